/*
 * Shows the hidden videos in a list or a three-column grid and lets the user play, delete or
 * unlock (un-hide) them. onCreate builds displayList from the locked videos kept by ContextHelper,
 * merging entries from HiddenFolderStore. It then splices ad placeholder rows (view types 2 and 3)
 * into that list and hands it to VideoListAdapter. Deleting tries File.delete and falls back to a
 * document-tree route when that fails; unlocking picks the route by comparing each path's volume
 * with the SD-card volume name. When no persisted tree grant exists, the items are parked in
 * pendingItems, a static awaiting flag is set and the tree picker opens, and onActivityResult
 * resumes the action. Each success is saved back through setLockedVideos and passed to
 * FileHider.scanMedia.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.HDMXPlayerFloatingService;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.VideoItemBottomSheet;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.SdcardUriChecker;

import app.videolist.VideoListAdapter;
import androidx.documentfile.provider.DocumentFile;
import model.HiddenFolderStore;
import model.VideoItem;
import listeners.ColorChangeCallback;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("WrongConstant")
public class PlayerPrivateList extends AppCompatActivity
        implements PopupMenu.OnMenuItemClickListener, ColorChangeCallback, VideoItemBottomSheet.VideoOptionListener {

    private ArrayList<String> knownNames;
    /**
     * Names taken from HiddenFolderStore entries, which refreshVideoList compares with video
     * paths; the list is only appended to.
     */
    private ArrayList<String> hiddenPaths;
    /**
     * The rows the adapter shows: videos plus ad placeholder items, in display order. Each adapter
     * is built over this same list object, and this is the list saved as the locked videos after
     * an unlock or a delete.
     */
    private ArrayList<VideoItem> displayList;
    /**
     * The locked videos loaded from ContextHelper; refreshVideoList builds rows from them and
     * removeFromStored drops deleted ones.
     */
    private ArrayList<VideoItem> hiddenVideos;
    /**
     * Set by renameToVisible and unlockFile to the name without its first character, and read
     * right after a successful rename to scan the new path.
     */
    private File renamedFile;
    private FileHider fileHider;
    /**
     * Copy of the items an SD-card delete or unlock waits on; it has to be a copy because
     * exitActionMode clears selectedItems before the picker result arrives.
     */
    private ArrayList<VideoItem> pendingItems;
    /**
     * Set by deleteVideo or deleteFromSdcard when a file is removed during the deleteAfterConfirm
     * loop, and cleared by deleteAfterConfirm once it has acted on it.
     */
    public static boolean deleteCompleted = false;
    /**
     * Buffers filled by splitAndUnlock, one per storage route.
     */
    private ArrayList<VideoItem> sdcardItems;
    private ArrayList<VideoItem> internalItems;
    private SdcardUriChecker uriChecker;
    /**
     * 1 means a three-column grid and 0 means a list. The value is loaded from and saved to
     * ContextHelper; any other value leaves setupAdapter without an adapter.
     */
    private int viewMode;
    private LinearLayoutManager linearLayoutManager;
    private HiddenFolderStore hiddenFolderStore;
    /**
     * Last value computed by resolveVolumeName, returned again when canonicalising a path fails.
     */
    private String volumeName;
    /**
     * Third slash-separated segment of the first storage volume path. It stays null without an SD
     * card, and then every path counts as internal.
     */
    private String sdcardRootName;
    /**
     * These flags record which action waits for the document-tree picker result. They are consumed
     * and cleared in handleSdcardUri, or dropped when the prompt or the picker is cancelled.
     */
    public static boolean awaitingSdcardUnlock = false;
    public static boolean awaitingSdcardDelete = false;
    private AlertDialog sdcardHintDialog;
    /**
     * Path handed on to deleteFromSdcard by requestSdcardAccess.
     */
    private String pendingPath;
    private VideoListAdapter videoAdapter;
    /**
     * Tracks the checked boxes through toggleItemSelection; exitActionMode resets it.
     */
    private int selectionCount = 0;
    /**
     * True between enterActionMode and exitActionMode.
     */
    public boolean actionMode = false;
    private RecyclerView recyclerView;
    private RelativeLayout normalToolbar;
    private RelativeLayout actionModeBar;
    private ContextHelper contextHelper;
    /**
     * Videos picked in action mode, or the single video chosen from the bottom sheet. Their
     * indexes here are what deleteVideo and removeFromStored receive as position.
     */
    public ArrayList<VideoItem> selectedItems;
    private AlertDialog unlockDialog;
    /**
     * Videos as first built by refreshVideoList, passed to the player; findOriginalIndex trims
     * this list to the rows still shown.
     */
    private ArrayList<VideoItem> allItems;

    /**
     * Parcelables from the intent extra ad_list, passed through to every VideoListAdapter.
     */
    private ArrayList<Object> adList;
    /**
     * Counts the interstitial placeholders inserted by either ad helper. It is static, so the
     * count accumulates across instances and is never reset here.
     */
    public static int adSlotCount = 0;
    /**
     * Set when the bottom sheet asks to unlock one video, so that confirmUnlock unlocks that row
     * and not the whole selection; enterActionMode clears it.
     */
    public static boolean awaitingSingleUnlock = false;

    private Toolbar toolbar;
    private TextView titleText;
    private ImageView viewToggleButton;
    private ImageView moreButton;
    private ImageView actionCloseButton;
    private ImageView actionDeleteButton;
    private ImageView actionMoreButton;
    private ImageView backButton;
    private ImageView unlockButton;
    private TextView selectedCountText;

    /**
     * Inserts ad placeholder items into the displayList for the grid layout.
     */
    private void insertAdsForGrid() {
        // Counts loop steps since the last interstitial, placeholder rows included.
        int videoSinceAd = 0;
        // Old placeholders are removed first, so a repeated call such as a layout toggle does not
        // stack ads.
        removeAdItems();
        if (displayList == null || displayList.size() <= 1) return;
        boolean isFirstAd = true;
        // The bound is re-read each step because inserts lengthen the list. After an insert at
        // index i, the next step looks at the row that was pushed from i to i+1.
        for (int i = 0; i < displayList.size(); i++) {
            // The native placeholder (type 2) goes before the fourth entry; a list of three or
            // fewer entries never reaches index 3 and gets none.
            if (i == 3) {
                VideoItem nativeAd = new VideoItem();
                nativeAd.setViewType(2);
                displayList.add(3, nativeAd);
            }
            videoSinceAd++;
            if (isFirstAd) {
                // The first interstitial (type 3) comes after 23 steps, which inserts it at index
                // 22; each later one comes 22 steps after the previous one.
                if (videoSinceAd != 23) continue;
                adSlotCount++;
                VideoItem interstitialAd = new VideoItem();
                interstitialAd.setViewType(3);
                displayList.add(i, interstitialAd);
                isFirstAd = false;
            } else {
                if (videoSinceAd != 22) continue;
                adSlotCount++;
                VideoItem interstitialAd = new VideoItem();
                interstitialAd.setViewType(3);
                displayList.add(i, interstitialAd);
            }
            videoSinceAd = 0;
        }
    }

    private void setupClickListeners() {
        try {
            // A toggle rebuilds the placeholders for the new layout and swaps the row types (1 for
            // list, 4 for grid) before the layout manager is replaced; the choice is saved through
            // ContextHelper.
            viewToggleButton.setOnClickListener(view -> {
                if (viewMode == 1) {
                    // Switch to list layout
                    insertAdsForList();
                    resetSelectionState();
                    viewMode = 0;
                    contextHelper.setViewMode(0);
                    viewToggleButton.setImageResource(R.drawable.ic_view_list);
                    linearLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {
                    // Switch to grid layout
                    insertAdsForGrid();
                    setSelectableState();
                    viewMode = 1;
                    contextHelper.setViewMode(1);
                    viewToggleButton.setImageResource(R.drawable.ic_view_grid);
                    GridLayoutManager gridManager = new GridLayoutManager(this, 3);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int type = videoAdapter.getItemViewType(position);
                            return (type == 2 || type == 3) ? 3 : 1; // ads span 3 columns
                        }
                    });
                    gridManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                }
                // videoAdapter is null when setupAdapter found no rows, hence the guard.
                if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
            });
            backButton.setOnClickListener(view -> onBackPressed());
            actionMoreButton.setOnClickListener(view -> showPopupMenu(view));
            // The toolbar delete and unlock buttons act on the current selection; the position 0
            // goes unused on these multi-item paths.
            actionDeleteButton.setOnClickListener(view -> showDeleteDialog(false, 0));
            actionCloseButton.setOnClickListener(view -> exitActionMode());
            unlockButton.setOnClickListener(view -> showUnlockDialog(0));
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Clears the selection along with the toolbar state, so any work that needs the selection
     * later must copy it before this runs.
     */
    private void exitActionMode() {
        selectedItems.clear();
        selectionCount = 0;
        updateSelectedCount(0);
        actionMode = false;
        normalToolbar.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds displayList from hiddenVideos. Name, id, flag and state come from the
     * HiddenFolderStore entry whose name equals the video's path, and defaults are used otherwise.
     */
    private void refreshVideoList() {
        displayList.clear();
        hiddenFolderStore = new HiddenFolderStore(this);
        for (int i = 0; i < hiddenFolderStore.getAll().size(); i++) {
            hiddenPaths.add(hiddenFolderStore.getAll().get(i).getName());
        }
        // With no store entries, every locked video becomes a plain row of type 1.
        if (hiddenPaths.isEmpty()) {
            if (hiddenVideos != null && !hiddenVideos.isEmpty()) {
                for (int i = 0; i < hiddenVideos.size(); i++) {
                    VideoItem item = new VideoItem();
                    item.setName(hiddenVideos.get(i).getName());
                    item.setPath(hiddenVideos.get(i).getPath());
                    item.setVideoIdText(String.valueOf(hiddenVideos.get(i).getVideoId()));
                    item.setViewType(1);
                    displayList.add(item);
                }
            }
        } else if (hiddenVideos != null && !hiddenVideos.isEmpty()) {
            nextVideo:
            for (int j = 0; j < hiddenVideos.size(); j++) {
                VideoItem item;
                // The matching stored entry supplies the row's name, so such rows carry the path
                // as their name.
                if (hiddenPaths.contains(hiddenVideos.get(j).getPath())) {
                    Iterator<VideoItem> it = hiddenFolderStore.getAll().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            VideoItem stored = it.next();
                            if (stored.getName() != null && stored.getName().equals(hiddenVideos.get(j).getPath())) {
                                item = new VideoItem();
                                item.setHiddenFlag(stored.getHiddenFlag());
                                item.setName(stored.getName());
                                item.setVideoId(stored.getVideoId());
                                item.setHiddenState(stored.getHiddenState());
                                item.setPath(hiddenVideos.get(j).getPath());
                                item.setVideoIdText(String.valueOf(hiddenVideos.get(j).getVideoId()));
                                break;
                            }
                        } else {
                            // no stored entry matches this path: skip the video
                            continue nextVideo;
                        }
                    }
                } else {
                    // Videos without a store entry get hidden state 0 and flag 0.
                    item = new VideoItem();
                    item.setName(hiddenVideos.get(j).getName());
                    item.setHiddenState(0);
                    item.setPath(hiddenVideos.get(j).getPath());
                    item.setVideoIdText(String.valueOf(hiddenVideos.get(j).getVideoId()));
                    item.setHiddenFlag(0);
                }
                item.setViewType(1);
                displayList.add(item);
            }
        }
        // This runs before setupAdapter inserts any placeholders.
        addToAllItems(displayList);
        for (int i3 = 0; i3 < displayList.size(); i3++) {
        }
        for (int i4 = 0; i4 < hiddenFolderStore.getAll().size(); i4++) {
            knownNames.contains(hiddenFolderStore.getAll().get(i4).getName());
        }
    }

    private void setupMoreButton() {
        moreButton.setOnClickListener(view -> showPopupMenu(view));
    }

    private void loadIntentData() {
        if (getIntent().getExtras() != null) {
            // Unchecked cast: the extra is read as parcelables and kept as plain objects for the
            // adapter.
            adList = (ArrayList<Object>) (ArrayList<?>) getIntent().getExtras().getParcelableArrayList("ad_list");
        }
        // The stored hidden list can contain ad placeholders, because displayList is saved back
        // through setLockedVideos after an unlock or a delete. They are stripped here before the
        // rows are built.
        hiddenVideos = contextHelper.getLockedVideos();
        removeAdItemsFromHidden();
    }

    /**
     * Must run before loadIntentData and refreshVideoList, which use contextHelper and the lists
     * created here.
     */
    private void initFields() {
        contextHelper = new ContextHelper(this);
        knownNames       = new ArrayList<>();
        hiddenPaths      = new ArrayList<>();
        displayList      = new ArrayList<>();
        hiddenVideos     = new ArrayList<>();
        selectedItems    = new ArrayList<>();
        fileHider        = new FileHider();
        new ArrayList<>();
        new ArrayList<>();
        sdcardItems      = new ArrayList<>();
        internalItems    = new ArrayList<>();
        uriChecker       = new SdcardUriChecker();
        pendingItems     = new ArrayList<>();
        viewMode         = contextHelper.getViewMode();
        adList           = new ArrayList<>();
    }

    /**
     * Needs bindViews to have run first, because titleText is bound there.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        titleText.setText(R.string.private_video);
    }

    private void bindViews() {
        recyclerView      = (RecyclerView)    findViewById(R.id.rv_PrivateVideoList);
        viewToggleButton  = (ImageView)       findViewById(R.id.img_toolbar);
        titleText         = (TextView)        findViewById(R.id.tv_toolbar);
        moreButton        = (ImageView)       findViewById(R.id.img_toolbarList_more);
        normalToolbar     = (RelativeLayout)  findViewById(R.id.rl_toolBarVideoList);
        actionModeBar     = (RelativeLayout)  findViewById(R.id.rl_toolBarVideoList_actionMode);
        actionCloseButton = (ImageView)       findViewById(R.id.img_toolBarVideoList_actionClose);
        actionDeleteButton= (ImageView)       findViewById(R.id.img_tbVideoList_actionDelete);
        actionMoreButton  = (ImageView)       findViewById(R.id.img_tbVideoList_actionMore);
        backButton        = (ImageView)       findViewById(R.id.img_tbList_back);
        selectedCountText = (TextView)        findViewById(R.id.tv_tbSelected);
        allItems          = new ArrayList<>();
        unlockButton      = (ImageView)       findViewById(R.id.img_tbVideoList_hideMultiple);
    }

    /**
     * Grid mode inserts placeholders and switches rows to type 4 before the empty check, while
     * list mode checks for rows first. With no rows, no adapter is attached and videoAdapter stays
     * null.
     */
    private void setupAdapter() {
        if (viewMode == 1) {
            // Grid layout
            insertAdsForGrid();
            setSelectableState();
            if (displayList == null || displayList.isEmpty()) return;

            // The adapter is built with false in grid mode and with true in list mode.
            videoAdapter = new VideoListAdapter(displayList, this, false, adList);
            GridLayoutManager gridManager = new GridLayoutManager(this, 3);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = videoAdapter.getItemViewType(position);
                    return (type == 2 || type == 3) ? 3 : 1; // ads span 3 columns
                }
            });
            gridManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The view cache holds as many views as there are rows, so offscreen rows stay cached
            // instead of being rebound.
            recyclerView.setItemViewCacheSize(displayList.size());
            recyclerView.setLayoutManager(gridManager);

        } else {
            // List layout
            if (viewMode != 0) return;
            if (displayList == null || displayList.isEmpty()) return;
            insertAdsForList();
            videoAdapter = new VideoListAdapter(displayList, this, true, adList);
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setItemViewCacheSize(displayList.size());
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        recyclerView.setAdapter(videoAdapter);
        // Row taps and long presses come back to this activity through onItemClick and
        // onItemLongClick.
        videoAdapter.setOnItemClickListener(this);
    }

    private void removeAdItemsFromHidden() {
        try {
            if (hiddenVideos == null || hiddenVideos.size() < 1) return;
            for (int i = 0; i < hiddenVideos.size(); i++) {
                if (hiddenVideos.get(i).getViewType() == 2) {
                    hiddenVideos.remove(i);
                } else if (hiddenVideos.get(i).getViewType() == 3) {
                    hiddenVideos.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Removes placeholder rows of types 2 and 3 from displayList; lists with one entry or none are
     * left as they are.
     */
    private void removeAdItems() {
        try {
            if (displayList == null || displayList.size() <= 1) return;
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).getViewType() == 2) {
                    displayList.remove(i);
                } else if (displayList.get(i).getViewType() == 3) {
                    displayList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    private void openDocumentTree() {
        // Request code 99 is what onActivityResult matches to resume the waiting SD-card action.
        startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 99);
    }

    /**
     * Action mode needs rows to work on. It also clears the single-unlock flag so that the toolbar
     * unlock acts on the whole selection.
     */
    private void enterActionMode() {
        if (displayList.isEmpty()) {
            FileHider.showMessage(this, "No Folder available");
            return;
        }
        actionMode = true;
        awaitingSingleUnlock = false;
        normalToolbar.setVisibility(View.GONE);
        actionModeBar.setVisibility(View.VISIBLE);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is kept in sdcardHintDialog so both button handlers can dismiss it; Yes leaves
     * the caller's awaiting flag set for the picker result.
     */
    private void showSdcardHintDialog() {
        try {
            View dialogView = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, (ViewGroup) null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView yesButton = (TextView) dialogView.findViewById(R.id.tv_sdcard_hint_yes);
            TextView noButton  = (TextView) dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
            builder.setView(dialogView);
            yesButton.setOnClickListener(view -> {
                openDocumentTree();
                sdcardHintDialog.dismiss();
            });
            noButton.setOnClickListener(view -> {
                sdcardHintDialog.dismiss();
                awaitingSdcardDelete = awaitingSdcardUnlock = false;
                Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
            });
            sdcardHintDialog = builder.create();
            sdcardHintDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    private void handleSdcardUri(Uri uri) {
        // A pending delete takes precedence over a pending unlock. Each flag is cleared before
        // acting, so a repeated result does not run the action twice. The delete runs again on
        // the selection it was asked for, which exitActionMode has cleared since.
        if (awaitingSdcardDelete) {
            awaitingSdcardDelete = false;
            selectedItems.addAll(pendingItems);
            // The grant was saved just before this call. When File.delete fails again,
            // requestSdcardAccess therefore finds a matching persisted grant and deletes through
            // deleteFromSdcard instead of prompting.
            deleteAfterConfirm(false, 0);
            return;
        }
        if (awaitingSdcardUnlock) {
            awaitingSdcardUnlock = false;
            // The unlock uses the picked tree URI directly.
            unlockListWithUri(pendingItems, uri);
        }
    }

    /**
     * The anchor decides the menu: the toolbar more button and the action-mode more button each
     * have their own, and any other anchor shows an empty menu. Item clicks arrive in
     * onMenuItemClick.
     */
    private void showPopupMenu(final View anchorView) {
        try {
            PopupMenu popupMenu = new PopupMenu(
                    new ContextThemeWrapper(this, R.style.PopupMenu),
                    anchorView);
            popupMenu.setOnMenuItemClickListener(this);
            MenuInflater inflater = popupMenu.getMenuInflater();
            if (anchorView.getId() == R.id.img_toolbarList_more) {
                inflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
            } else if (anchorView.getId() == R.id.img_tbVideoList_actionMore) {
                inflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
            }
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Renames the matched DocumentFile to the file name without its first character. Only on
     * success is the row dropped, the shortened list saved as locked and a new adapter attached;
     * position indexes items, not displayList.
     */
    private void unlockFile(File file, DocumentFile sdcardRoot, String originalPath, int position, ArrayList<VideoItem> items) {
        try {
            String parentDir = file.getParent();
            String newName   = file.getName().substring(1); // strip leading '.'
            renamedFile = new File(parentDir, "" + newName);

            if (sdcardRoot.renameTo(renamedFile.getName())) {
                fileHider.scanMedia(renamedFile.getAbsolutePath(), this);
                displayList.remove(items.get(position));
                contextHelper.setLockedVideos(displayList);

                videoAdapter = new VideoListAdapter(displayList, this, true, adList);
                recyclerView.setItemViewCacheSize(displayList.size());
                recyclerView.setAdapter(videoAdapter);
                videoAdapter.setOnItemClickListener(this);
                videoAdapter.notifyDataSetChanged();
                FileHider.showSnackbar(this, recyclerView, "Video is unlock");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    private void unlockListWithUri(ArrayList<VideoItem> items, Uri sdcardUri) {
        for (int i = 0; i < items.size(); i++) {
            try {
                DocumentFile sdRoot = DocumentFile.fromTreeUri(this, sdcardUri);
                File videoFile = new File(items.get(i).getPath());
                // The parsed value is discarded. An id that does not parse as an int throws and
                // ends the loop for the remaining items.
                Integer.parseInt(String.valueOf(items.get(i).getVideoId()));

                DocumentFile currentNode = sdRoot;
                String[] pathSegments = videoFile.getPath().split("\\/");
                // The walk starts at segment 3. For example, /storage/CARD/Movies/.a.mp4 splits
                // into "", storage, CARD, Movies, .a.mp4, and findFile is applied to Movies and
                // then to .a.mp4, so the tree root stands for the volume root.
                for (int seg = 3; seg < pathSegments.length; seg++) {
                    if (currentNode != null) currentNode = currentNode.findFile(pathSegments[seg]);
                }
                // A segment that is not found leaves currentNode null, and the item is skipped
                // without a message.
                if (currentNode != null) {
                    // items itself is not changed, so index i stays valid while unlockFile removes
                    // the row from displayList.
                    unlockFile(new File(items.get(i).getPath()), currentNode, items.get(i).getPath(), i, items);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showErrorToast();
                return;
            }
        }
    }

    /**
     * In single mode the selection is replaced by the row at position. Each selected path is
     * deleted together with its index in selectedItems, which removeFromStored reads back.
     */
    private void deleteAfterConfirm(boolean isSingle, int position) {
        try {
            if (isSingle) {
                if (selectedItems != null && hiddenVideos != null && !hiddenVideos.isEmpty()) {
                    selectedItems.clear();
                    selectedItems.add(displayList.get(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
            return;
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < selectedItems.size(); i++) {
                deleteVideo(selectedItems.get(i).getPath(), i);
            }
            // deleteVideo and deleteFromSdcard set the flag synchronously inside the loop above,
            // so it tells whether any file went away during this call.
            if (deleteCompleted) {
                deleteCompleted = false;
                // Only the videos whose files are gone leave the list; one that waits for the
                // SD-card grant stays.
                selectedItems.removeIf(item -> new File(item.getPath()).exists());
                videoAdapter.removeItems(selectedItems);
                contextHelper.setLockedVideos(displayList);
                FileHider.showSnackbar(this, recyclerView, "Video is deleted");
            }
        }
        exitActionMode();
    }

    /**
     * Looks for HDMXPlayerFloatingService among the running services by class name; a
     * SecurityException is reported and treated as not running.
     */
    private boolean isServiceRunning(Context appContext) {
        try {
            for (ActivityManager.RunningServiceInfo serviceInfo
                    : ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (HDMXPlayerFloatingService.class.getName().equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            FileHider.showMessage(getApplicationContext(), "Some Error Occurs");
            return false;
        }
    }

    /**
     * Strips the first character of the name and renames in place with File.renameTo, so
     * /x/.clip.mp4 becomes /x/clip.mp4. renamedFile keeps the target for the caller's media scan.
     */
    private boolean renameToVisible(File file) {
        String parentDir = file.getParent();
        String newName = file.getName().substring(1);
        renamedFile = new File(parentDir, "" + newName);
        return file.renameTo(renamedFile);
    }

    /**
     * Directories are ignored. When File.delete fails, the file is assumed to need document-tree
     * access.
     */
    private void deleteVideo(String path, int position) {
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                if (file.delete()) {
                    // position is the index in selectedItems, used to find the matching stored
                    // entry.
                    removeFromStored(position);
                    fileHider.scanMedia(path, this);
                    deleteCompleted = true;
                } else {
                    requestSdcardAccess(path, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToAllItems(ArrayList<VideoItem> items) {
        try {
            allItems.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Confirm deletes through deleteAfterConfirm; Cancel only leaves action mode.
     */
    private void showDeleteDialog(final boolean isSingle, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", (dialog, which) -> deleteAfterConfirm(isSingle, position));
        builder.setNegativeButton("Cancel", (dialog, which) -> exitActionMode());
        builder.create().show();
    }

    /**
     * Flag 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION (2). The
     * URI string is also kept in ContextHelper for hasMatchingPermission. A missing URI throws and
     * ends in the error toast.
     */
    private void saveSdcardPermission(Intent intent) {
        try {
            Uri uri = intent.getData();
            contextHelper.saveSdcardUri(uri.toString());
            getContentResolver().takePersistableUriPermission(uri, 3);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * With no persisted grant, the selection is copied and the SD-card prompt is shown. With a
     * grant whose URI matches the saved one, the file is deleted through the tree; otherwise
     * nothing is done here.
     */
    private void requestSdcardAccess(String path, int position) {
        try {
            pendingPath = path;
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            if (permissions.size() <= 0) {
                awaitingSdcardDelete = true;
                pendingItems = new ArrayList<>(selectedItems);
                showSdcardHintDialog();
            } else if (hasMatchingPermission(permissions)) {
                deleteFromSdcard(this, permissions.get(0).getUri(), pendingPath, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Renames each item back to its visible name. For each success, the row is dropped from
     * displayList, the list is saved as locked, and the adapter is told a second later through
     * refreshAdapter; items whose rename fails stay.
     */
    private void unlockInternalItems(ArrayList<VideoItem> items) {
        try {
            pendingItems.clear();
            for (int i = 0; i < items.size(); i++) {
                if (renameToVisible(new File(items.get(i).getPath()))) {
                    pendingItems.addAll(items);
                    fileHider.scanMedia(renamedFile.getAbsolutePath(), this);
                    displayList.remove(items.get(i));
                    contextHelper.setLockedVideos(displayList);
                    // A one-item copy, so later changes to items do not reach the delayed removal.
                    refreshAdapter(new ArrayList<>(items.subList(i, i + 1)));
                    FileHider.showSnackbar(this, recyclerView, "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Uses the first persisted grant if there is one. Otherwise the items are copied, because the
     * caller's list is cleared afterwards, and the picker prompt is shown.
     */
    private void unlockSdcardItems(ArrayList<VideoItem> items) {
        try {
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            if (permissions.size() > 0) {
                unlockListWithUri(items, permissions.get(0).getUri());
                return;
            }
            pendingItems = new ArrayList<>(items);
            awaitingSdcardUnlock = true;
            showSdcardHintDialog();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    private void unlockItems(ArrayList<VideoItem> items) {
        if (items == null || items.isEmpty()) return;
        // The volume of the first item decides the route for the whole batch.
        if (resolveVolumeName(items.get(0).getPath()).equalsIgnoreCase(sdcardRootName)) {
            unlockSdcardItems(items);
        } else {
            unlockInternalItems(items);
        }
    }

    /**
     * Single mode appends the chosen row to the selection and unlocks by the first item's volume;
     * otherwise the selection is split by volume.
     */
    private void confirmUnlock(int position) {
        if (awaitingSingleUnlock) {
            awaitingSingleUnlock = false;
            if (selectedItems != null) {
                selectedItems.add(displayList.get(position));
                unlockItems(selectedItems);
            }
            return;
        }
        splitAndUnlock(selectedItems);
    }

    /**
     * Internal items are unlocked first, then SD-card items, which may need the picker.
     */
    private void splitAndUnlock(ArrayList<VideoItem> items) {
        sdcardItems.clear();
        internalItems.clear();
        for (int i = 0; i < items.size(); i++) {
            String volume = resolveVolumeName(items.get(i).getPath());
            if (volume.equalsIgnoreCase(sdcardRootName)) {
                sdcardItems.add(items.get(i));
            } else {
                internalItems.add(items.get(i));
            }
        }
        if (internalItems != null && !internalItems.isEmpty()) {
            unlockInternalItems(internalItems);
        }
        if (sdcardItems != null && !sdcardItems.isEmpty()) {
            unlockSdcardItems(sdcardItems);
        }
    }

    /**
     * OK unlocks and then clears the selection; anything the unlock must keep past that point is
     * copied by the unlock helpers.
     */
    private void showUnlockDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unLock);
        builder.setMessage(R.string.unlock_des);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            confirmUnlock(position);
            exitActionMode();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            unlockDialog.dismiss();
            exitActionMode();
        });
        unlockDialog = builder.create();
        unlockDialog.show();
    }

    /**
     * position indexes selectedItems, and stored videos with the same path, compared ignoring
     * case, are removed. An out-of-range position or a null path ends the scan with the error
     * toast.
     */
    private void removeFromStored(int position) {
        for (int i = 0; i < hiddenVideos.size(); i++) {
            try {
                if (hiddenVideos.get(i).getPath().equalsIgnoreCase(selectedItems.get(position).getPath())) {
                    hiddenVideos.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
                return;
            }
        }
    }

    /**
     * Inserts ad placeholder items into the displayList for the list layout.
     */
    private void insertAdsForList() {
        // Counts loop steps since the last interstitial, placeholder rows included.
        int videoSinceAd = 0;
        removeAdItems();
        if (displayList == null || displayList.size() <= 1) return;
        for (int i = 0; i < displayList.size(); i++) {
            // The native placeholder goes before the second entry; a list of one entry has already
            // returned above.
            if (i == 1) {
                VideoItem nativeAd = new VideoItem();
                nativeAd.setViewType(2);
                displayList.add(1, nativeAd);
            }
            videoSinceAd++;
            // Every 15 steps an interstitial goes in at the current index; the first lands at
            // index 14.
            if (videoSinceAd == 15) {
                adSlotCount++;
                VideoItem interstitialAd = new VideoItem();
                interstitialAd.setViewType(3);
                displayList.add(i, interstitialAd);
                videoSinceAd = 0;
            }
        }
    }

    /**
     * Finds the file under the tree the same way unlockListWithUri does, from path segment 3 on,
     * and deletes it. Only a successful delete updates the stored list and sets deleteCompleted;
     * position indexes selectedItems.
     */
    public void deleteFromSdcard(Context context, Uri sdcardUri, String videoPath, int position) {
        DocumentFile sdRoot    = DocumentFile.fromTreeUri(context, sdcardUri);
        DocumentFile currentNode = sdRoot;
        String[] pathSegments = new File(videoPath).getPath().split("\\/");
        for (int seg = 3; seg < pathSegments.length; seg++) {
            if (currentNode != null) currentNode = currentNode.findFile(pathSegments[seg]);
        }
        if (currentNode != null && currentNode.delete()) {
            fileHider.scanMedia(videoPath, this);
            removeFromStored(position);
            deleteCompleted = true;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // A row tap stops the floating player if it is running, leaves action mode and opens
            // the player; the more icon opens the options sheet with the row's name and position.
            if (view.getId() == R.id.cv_row_videoList) {
                // Close floating window if open
                if (isServiceRunning(this)) stopService(new Intent(this, HDMXPlayerFloatingService.class));
                exitActionMode();

                Intent intent = new Intent(this, MXPlayerPlayer.class);
                // allItems holds the videos without placeholders, the list that findOriginalIndex
                // trims to the shown rows and indexes.
                intent.putExtra("video_list_private", allItems);
                // position counts placeholder rows too, so it is mapped to an index in allItems by
                // path.
                intent.putExtra("video_position_private", findOriginalIndex(position));
                intent.putExtra("FROM", "private_list");
                startActivity(intent);

            } else if (view.getId() == R.id.img_row_more_videoList) {
                Bundle bundle = new Bundle();
                VideoItemBottomSheet sheet = new VideoItemBottomSheet();
                bundle.putString("FROM", "private");
                bundle.putString("name", displayList.get(position).getName());
                bundle.putInt("click_position", position);
                sheet.setArguments(bundle);
                sheet.show(getSupportFragmentManager(), "bottom_view_video_list");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    @Override
    public void onVideoOptionSelected(String tag, int position) {
        // Unlock sets the single-unlock flag before the dialog, so confirmUnlock acts on this row
        // only.
        switch (tag) {
            case "delete_private":
                showDeleteDialog(true, position);
                break;
            case "properties_private":
                switch (String.valueOf(2)) {
                    case "":
                        break;
                    case "1":
                        break;
                }
                break;
            case "unlock_private":
                awaitingSingleUnlock = true;
                showUnlockDialog(position);
                return;
            default:
                break;
        }
    }

    /**
     * Removes the given items from the adapter after a one second delay.
     */
    public void refreshAdapter(final ArrayList<VideoItem> items) {
        // new Handler() binds to the calling thread's Looper, so the removal runs on that thread
        // one second later, after displayList has already been changed.
        new Handler().postDelayed(() -> {
            VideoListAdapter adapter = videoAdapter;
            Log.d("zzz", "run: " + items);
            adapter.removeItems(items);
        }, 1000);
    }

    /**
     * Compares only the first persisted grant with the URI saved by saveSdcardPermission. Callers
     * make sure the list is not empty, because get(0) would throw on an empty list.
     */
    public boolean hasMatchingPermission(List<UriPermission> persistedPermissions) {
        return persistedPermissions.get(0).getUri().toString().equals(contextHelper.getSdcardUri());
    }

    @Override
    public void onItemLongClick(View view, int position) {
        enterActionMode();
    }

    /**
     * Returns the third slash-separated segment of the canonical parent:
     * /storage/CARD/Movies/a.mp4 gives CARD, while /storage/emulated/0/a.mp4 gives emulated. On
     * IOException the previous result, or null, is returned.
     */
    public String resolveVolumeName(String videoPath) {
        try {
            volumeName = new File(videoPath)
                    .getCanonicalFile()
                    .getParent()
                    .split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return volumeName;
    }

    /**
     * Called with a CheckBox after its state has changed. Checked adds the row to the selection
     * and unchecked removes it, and the counter shown in the toolbar follows.
     */
    public void toggleItemSelection(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            selectedItems.add(displayList.get(position));
            selectionCount++;
        } else {
            selectedItems.remove(displayList.get(position));
            selectionCount--;
        }
        updateSelectedCount(selectionCount);
    }

    /**
     * Example: displayList [v0, ad, v1] at position 2 gives v1's path, and allItems trimmed to
     * [v0, v1] yields 1. A position past the end, or a path that is not found, gives 0.
     */
    public int findOriginalIndex(int position) {
        String videoPath = (displayList != null && !displayList.isEmpty() &&
                position < displayList.size())
                ? displayList.get(position).getPath() : "";
        if (allItems == null) return 0;
        allItems.retainAll(displayList); // drops unlocked and deleted videos
        for (int i = 0; i < allItems.size(); i++) {
            try {
                if (videoPath.equalsIgnoreCase(allItems.get(i).getPath())) return i;
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
                return 0;
            }
        }
        return 0;
    }

    public void updateSelectedCount(int count) {
        if (count == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker drops the waiting action, as Cancel on the SD-card prompt does.
        if (requestCode == 99 && resultCode != RESULT_OK) awaitingSdcardDelete = awaitingSdcardUnlock = false;
        // The URI must pass SdcardUriChecker; otherwise the picker opens again, repeating until an
        // SD-card tree is chosen or the picker is cancelled.
        if (resultCode == RESULT_OK && requestCode == 99 && data != null) {
            try {
                Uri sdcardUri = data.getData();
                if (sdcardUri == null) return;
                if (uriChecker.isSdcardUri(sdcardUri)) {
                    // The grant is saved before the waiting action runs, so that a retried delete
                    // finds it.
                    saveSdcardPermission(data);
                    handleSdcardUri(sdcardUri);
                } else {
                    FileHider.showSnackbar(this, recyclerView, "Please select SDCARD");
                    openDocumentTree();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);
        try {
            // Order matters: views before the toolbar title, fields and contextHelper before the
            // intent data, hiddenVideos before the rows, rows before the adapter. An exception
            // skips the remaining steps and shows a message.
            bindViews();
            initFields();
            initSdcardRoot();
            setupToolbar();
            loadIntentData();
            setupMoreButton();
            refreshVideoList();
            setupAdapter();
            setupClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_list_select:
                enterActionMode();
                return true;
            case R.id.action_list_action_share:
            case R.id.action_list_action_properties:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns grid rows (type 4) back into list rows (type 1); placeholders keep their types.
     */
    public void resetSelectionState() {
        for (int i = 0; i < displayList.size(); i++) {
            if (displayList.get(i).getViewType() == 4) {
                displayList.get(i).setViewType(1);
            }
        }
    }

    /**
     * Turns list rows (type 1) into the type 4 used in grid mode; placeholders keep their types.
     */
    public void setSelectableState() {
        for (int i = 0; i < displayList.size(); i++) {
            if (displayList.get(i).getViewType() == 1) {
                displayList.get(i).setViewType(4);
            }
        }
    }

    /**
     * Takes the first entry of getStorageVolumes and uses its third slash-separated segment as the
     * SD-card volume name; without an SD card the field stays null.
     */
    public void initSdcardRoot() {
        try {
            if (FileHider.hasSdcard(this)) {
                sdcardRootName = MXPlayerMainActivity.getStorageVolumes(this)[0]
                        .split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    public void showErrorToast() {
        FileHider.showMessage(this, "Some error occurs ");
    }

}
