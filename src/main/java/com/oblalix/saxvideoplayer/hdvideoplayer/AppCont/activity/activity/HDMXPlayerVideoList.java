/*
 * Shows the videos of one folder, named by the launching intent, in a list or a two-column grid,
 * and runs actions on them one at a time or on a ticked selection: play, share, rename, delete,
 * properties and lock (hide). On create, readIntentExtras scans every video and keeps this
 * folder's files, loadFiles turns them into VideoItem rows sorted by the saved choice, and
 * setupRecyclerView binds them to a new VideoListAdapter2 that reports clicks back here. Files on
 * the SD card volume are changed through a granted document tree. When no grant exists, the action
 * is recorded in pending flags and fields, the tree picker opens, and onActivityResult replays the
 * action through handlePickedUri. Renames rebuild the list after a one-second delay, while a
 * single delete from a row's menu restarts the activity.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.HDMXPlayerFloatingService;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.VideoScanner;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.VideoItemBottomSheet;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.service.SortComparators;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.SdcardUriChecker;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import app.videolist.VideoListAdapter2;

import listeners.ColorChangeCallback;

import androidx.documentfile.provider.DocumentFile;

import media.MediaEntry;

import model.HiddenFolderStore;
import model.VideoItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Passed to the adapter as its click listener, and implements the listeners of the bottom sheet
 * and the popup menus, so user actions on this screen come back through the overridden callbacks
 * below.
 */
@SuppressLint("WrongConstant")
public class HDMXPlayerVideoList extends AppCompatActivity implements ColorChangeCallback,
        VideoItemBottomSheet.VideoOptionListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * dialog and dialog2 hold the single and multi properties dialogs so that their OK buttons can
     * dismiss them; sdcardDialog and lockDialog are kept for their own buttons in the same way.
     */
    private AlertDialog dialog, dialog2, sdcardDialog, lockDialog;
    private LinearLayout ll_proDiaMul_layout, ll_propDialog_video;
    private View view_prop;
    private TextView tv_propDialog_valueName, tv_propDialog_valueContain, tv_propDialog_valueLocation, tv_propDialog_valueDate, tv_propDialog_file_type, tv_propDialog_title, tv_propMultiDialog_title, tv_propDialMultiValueContain, tv_propDialMultiValueSize,
            tv_videoList_selected, toolbar_title;
    private RelativeLayout rl_toolBarVideoList, rl_toolBarVideoList_actionMode;
    /**
     * Kept in step with selectedItems by toggleSelection and reset to 0 by exitSelectionMode; it
     * drives the selected-count text.
     */
    private int selectedCount = 0;
    /**
     * al_mediaFiles receives every scanned video on the device; al_mediaFiles_org keeps only this
     * folder's files that still exist.
     */
    private ArrayList<MediaEntry> al_mediaFiles;
    private ArrayList<VideoItem> videoItems;
    public ArrayList<VideoItem> selectedItems;
    private ArrayList<String> al_room_files, selectedPaths;
    /**
     * 1 means the grid layout and 0 the list layout; it is read from ContextHelper and saved back
     * to it, so the choice survives restarts.
     */
    private int viewMode;
    private ImageView img_videoList_viewType, img_videoList_actionDelete, img_videoList_actionMore, img_videoList_more, img_videoList_actionClose, img_videoList_back, img_videoList_hideMultiple;
    private FileHider fileHider;
    private HiddenFolderStore lockedStore;
    private SdcardUriChecker uriChecker;
    /**
     * pendingPath and pendingName hold a rename on the SD volume that waits for the tree grant;
     * handlePickedUri replays it.
     */
    private String pendingPath;
    private String pendingName;
    public boolean selectionMode = false;
    /**
     * Set by the bottom sheet's hide option so that lockItem locks that one row instead of the
     * ticked selection; it is cleared before each use.
     */
    private boolean hideRequested;
    private LinearLayoutManager layoutManager;
    SharedPreferences prefs;
    /**
     * Items that a lock has hidden on disk; refreshAdapterDelayed later removes them from the
     * adapter.
     */
    private ArrayList<VideoItem> pendingItems;
    /**
     * When a tree grant comes back, only one of these three flags is acted on; the No button of
     * the hint dialog clears all three.
     */
    private boolean pendingDeleteSd;
    private boolean pendingLockSd;
    private boolean pendingRenameSd;
    /**
     * The file whose direct delete failed, handed to the SD card delete once a matching grant
     * exists.
     */
    private String pendingFilePath;
    // the selection that a lock or delete waiting for the grant was asked for
    private ArrayList<VideoItem> pendingSdItems;
    /**
     * Grows by the whole rebuilt list on each loadFiles call; findIndexInAll searches it by path.
     */
    private ArrayList<VideoItem> allVideos;
    private ArrayList<VideoItem> lockItems;
    /**
     * Target file of the latest rename, set by buildRenamedFile or renameFileOnDisk and rescanned
     * after a successful rename.
     */
    private File filesNew;
    private ArrayList<MediaEntry> al_mediaFiles_org;
    private String folderName;
    private ProgressBar pb_videoList;
    private ContextHelper mCtxHelper;
    private RecyclerView rv_videoList;
    private VideoListAdapter2 adapter;
    private Toolbar toolbar;
    /**
     * Taken from the launching intent's parcelable list and passed straight to the adapter.
     */
    private ArrayList<Object> ad_data;
    private String parentPath;
    /**
     * hiddenPath is the dot-prefixed path of the latest locked file, set by hideFile or
     * hideDocument and read right after. sVolume is the name segment of the SD volume, and it
     * stays null without an SD card.
     */
    private String hiddenPath, sVolume;

    private boolean firstLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        firstLaunch = true;

        // The steps run in this order because each one uses what the earlier steps set up: views
        // before lists, the folder scan before loadFiles, videoItems and viewMode before the
        // adapter, and the adapter before the listeners that call it. An exception anywhere stops
        // the remaining steps and only shows a message.
        try {
            initToolbar();
            initViews();
            initLists();
            initializeLockVolume();
            setMoreClickListener();
            readIntentExtras();
            loadFiles();
            setupRecyclerView();
            initializeListeners();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(HDMXPlayerVideoList.this, "Some Error Occurs");
        }
    }

    /**
     * The properties layout is inflated once and reused by both the single and the multi
     * properties dialogs, which switch its two sections on and off.
     */
    private void inflateView() {
        view_prop = getLayoutInflater().inflate(R.layout.hdmxplayerdialog_properties, null);
        ll_proDiaMul_layout = view_prop.findViewById(R.id.ll_proDiaMul_layout);
        ll_propDialog_video = view_prop.findViewById(R.id.ll_propDialog_video);
        tv_propDialog_valueName = view_prop.findViewById(R.id.tv_propDialog_valueName);
        tv_propDialog_valueLocation = view_prop.findViewById(R.id.tv_propDialog_valueLocation);
        tv_propDialog_valueDate = view_prop.findViewById(R.id.tv_propDialog_valueDate);
        tv_propDialog_valueContain = view_prop.findViewById(R.id.tv_propDialog_valueSize);
        tv_propDialog_title = view_prop.findViewById(R.id.tv_propDialog_title);
        tv_propDialog_file_type = view_prop.findViewById(R.id.tv_propDialog_file_type);
        tv_propMultiDialog_title = view_prop.findViewById(R.id.tv_propDialogMultiple_title);
        tv_propDialMultiValueContain = view_prop.findViewById(R.id.tv_propDialMultiValueContain);
        tv_propDialMultiValueSize = view_prop.findViewById(R.id.tv_propDialMultiValueSize);

    }

    /**
     * True only when the first persisted tree grant equals the tree URI saved by
     * saveSdcardPermission. The size check comes first because hasMatchingPermission reads index
     * 0.
     */
    private boolean hasSdcardPermission() {
        List<UriPermission> perms = getContentResolver().getPersistedUriPermissions();
        return perms.size() > 0 && hasMatchingPermission(perms);
    }

    private void initializeListeners() {
        // Toggles between list (viewMode 0) and grid (viewMode 1). The item view types are
        // switched first, then the mode is saved, the icon changes, and a new layout manager is
        // set before the full rebind.
        img_videoList_viewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewMode == 1) {

                    setItemsToList();


                    viewMode = 0;

                    mCtxHelper.setViewMode(viewMode);
                    img_videoList_viewType.setImageResource(R.drawable.ic_view_list);

                    layoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
                    rv_videoList.setLayoutManager(layoutManager);
                } else {

                    setItemsToGrid();
                    viewMode = 1;

                    mCtxHelper.setViewMode(viewMode);
                    img_videoList_viewType.setImageResource(R.drawable.ic_view_grid);

                    final GridLayoutManager layoutManager = new GridLayoutManager(HDMXPlayerVideoList.this, 2);
                    // View types 2 and 3 ask for a span of 3, and every other type asks for a span
                    // of 1.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = adapter.getItemViewType(position);
                            return (viewType == 2 || viewType == 3) ? 3 : 1;
                        }
                    });
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_videoList.setLayoutManager(layoutManager);
                }
                adapter.notifyDataSetChanged();
            }
        });

        img_videoList_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The action-mode overflow icon shows the selection menu; showPopupMenu picks the menu
        // from the id of the clicked view.
        img_videoList_actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        img_videoList_actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteSelectedDialog();
            }
        });

        img_videoList_actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionMode();
            }
        });

        // Locks every ticked video after confirmation. Position 0 is passed, but lockItem does not
        // use it while hideRequested is false.
        img_videoList_hideMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRequested = false; // the ticked videos, not a row's earlier cancelled hide
                confirmLock(0);
            }
        });
    }

    /**
     * Empties the selection, resets the count and its text, swaps back to the normal toolbar, and
     * rebinds every row so that each one sees selectionMode as false.
     */
    private void exitSelectionMode() {
        selectedItems.clear();
        selectedCount = 0;
        updateSelectedCount(selectedCount);
        selectionMode = false;
        rl_toolBarVideoList.setVisibility(View.VISIBLE);
        rl_toolBarVideoList_actionMode.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds videoItems from al_mediaFiles_org, which readIntentExtras or a refresh must fill
     * first.
     */
    private void loadFiles() {
        videoItems.clear();
        lockedStore = new HiddenFolderStore(this);

        for (int i = 0; i < lockedStore.getAll().size(); i++) {
            al_room_files.add(lockedStore.getAll().get(i).getName());
        }

        al_room_files.clear();
        if (al_room_files.isEmpty()) {
            for (int i = 0; i < al_mediaFiles_org.size(); i++) {

                VideoItem entry = new VideoItem();

                // The name holds the full file path here. It is also used as the item path, and
                // loadFileWithFolderName checks it with new File(...).exists().
                entry.setName(al_mediaFiles_org.get(i).getPath());
                entry.setFolderPath(al_mediaFiles_org.get(i).getFolderPath());
                entry.setPath(al_mediaFiles_org.get(i).getPath());
                entry.setBucket(al_mediaFiles_org.get(i).getFolderName());
                entry.setDuration(al_mediaFiles_org.get(i).getDuration());
                entry.setResolution(al_mediaFiles_org.get(i).getResolution());
                // The resolution must be two integers joined by x: 1920x1080 gives a width of 1920
                // and a height of 1080. Any other form makes parseInt or the array index throw.
                String[] parts = al_mediaFiles_org.get(i).getResolution().split("x");

                int widht = Integer.parseInt(parts[0]);
                int height = Integer.parseInt(parts[1]);
                entry.setWidth(widht);
                entry.setHeight(height);

                entry.setDate(al_mediaFiles_org.get(i).getDateAdded());
                entry.setSize(al_mediaFiles_org.get(i).getSize());
                // View type 1 is the list row; setItemsToGrid turns it into 4 for the grid.
                entry.setViewType(1);
                videoItems.add(entry);
            }
        } else {

            for (int i = 0; i < al_mediaFiles_org.size(); i++) {
                VideoItem item = new VideoItem();
                if (al_room_files.contains(al_mediaFiles_org.get(i).getPath())) {

                    boolean found = false;
                    for (int j = 0; j < lockedStore.getAll().size(); j++) {
                        if (lockedStore.getAll().get(j).getName() != null) {
                            if (lockedStore.getAll().get(j).getName().equals(al_mediaFiles_org.get(i).getPath())) {

                                item.setDuration(lockedStore.getAll().get(j).getDuration());
                                item.setName(lockedStore.getAll().get(j).getName());
                                item.setPath(lockedStore.getAll().get(j).getName());
                                item.setSize(lockedStore.getAll().get(j).getSize());
                                item.setId(lockedStore.getAll().get(j).getId());

                                item.setFolderPath(al_mediaFiles_org.get(i).getFolderPath());
                                found = true;
                                break;
                            }
                        }
                    }
                    // a file without a stored lock entry is left out of the list
                    if (!found) {
                        continue;
                    }
                } else {

                    item.setName(al_mediaFiles_org.get(i).getPath());
                    item.setSize(0);
                    item.setId(0);
                    item.setPath(al_mediaFiles_org.get(i).getPath());
                    item.setFolderPath(al_mediaFiles_org.get(i).getFolderPath());
                    item.setDuration(0);
                }
                item.setViewType(1);
                videoItems.add(item);
            }

        }
        // The saved sort choice orders the rebuilt list, as it does when it is picked.
        sortFolders(videoItems, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("sort", "0")));
        addAllVideos(videoItems);
    }

    /**
     * Deletes each selected file by the path stored in its name, then leaves selection mode, also
     * when nothing was selected.
     */
    private void confirmDeleteSelected() {

        if (selectedItems.isEmpty()) {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();

        } else {
            for (int j = 0; j < selectedItems.size(); j++) {
                // A file that cannot be deleted directly goes on to the SD card route inside
                // deleteVideoFile.
                deleteVideoFile(selectedItems.get(j).getName());
            }
        }
        // This clears selectedItems, which is why the SD card routes copy the selection into
        // pendingSdItems before they wait for a grant.
        exitSelectionMode();

    }

    private void setMoreClickListener() {
        img_videoList_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    private void showMoreMenu() {
    }

    /**
     * Creates a fresh adapter over videoItems on each call, so callers that rebuild the list call
     * this again instead of only notifying the old adapter. Grid mode also converts the view types
     * first.
     */
    private void setupRecyclerView() {
        if (viewMode == 1) {

            setItemsToGrid();
            adapter = new VideoListAdapter2(videoItems, HDMXPlayerVideoList.this, false, ad_data);
            final GridLayoutManager layoutManager = new GridLayoutManager(HDMXPlayerVideoList.this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    return (viewType == 2 || viewType == 3) ? 3 : 1;
                }
            });
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_videoList.setLayoutManager(layoutManager);
        } else if (viewMode == 0) {
            adapter = new VideoListAdapter2(videoItems, HDMXPlayerVideoList.this, true, ad_data);
            layoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
            rv_videoList.setLayoutManager(layoutManager);
        }
        // Caches as many off-screen rows as there are items, so rows that scroll away are kept
        // instead of rebound.
        rv_videoList.setItemViewCacheSize(videoItems.size());
        rv_videoList.setAdapter(adapter);
        // Clicks and long clicks on rows come back to onItemClick and onItemLongClick here.
        adapter.setItemClickListener(this);

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_videoList);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        rv_videoList = findViewById(R.id.rv_videoList);
        img_videoList_viewType = findViewById(R.id.img_toolbar);
        toolbar_title = findViewById(R.id.tv_toolbar);
        img_videoList_more = findViewById(R.id.img_toolbarList_more);
        rl_toolBarVideoList = findViewById(R.id.rl_toolBarVideoList);
        rl_toolBarVideoList_actionMode = findViewById(R.id.rl_toolBarVideoList_actionMode);
        img_videoList_actionClose = findViewById(R.id.img_toolBarVideoList_actionClose);
        img_videoList_actionDelete = findViewById(R.id.img_tbVideoList_actionDelete);
        img_videoList_actionMore = findViewById(R.id.img_tbVideoList_actionMore);
        img_videoList_back = findViewById(R.id.img_tbList_back);
        tv_videoList_selected = findViewById(R.id.tv_tbSelected);
        img_videoList_hideMultiple = findViewById(R.id.img_tbVideoList_hideMultiple);
        pb_videoList = findViewById(R.id.pb_videoList);
        inflateView();
    }

    /**
     * viewMode is read from ContextHelper here, before setupRecyclerView chooses the layout from
     * it.
     */
    private void initLists() {
        mCtxHelper = new ContextHelper(this);
        new ArrayList<>();
        al_room_files = new ArrayList<>();
        videoItems = new ArrayList<>();
        al_mediaFiles_org = new ArrayList<>();
        al_mediaFiles = new ArrayList<>();
        selectedItems = new ArrayList<>();
        fileHider = new FileHider();
        lockItems = new ArrayList<>();
        uriChecker = new SdcardUriChecker();
        selectedPaths = new ArrayList<>();
        pendingItems = new ArrayList<>();
        viewMode = mCtxHelper.getViewMode();
        allVideos = new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Only a launch whose FROM extra is main_page loads a folder; mName is the folder name matched
     * against each video's folder name. If extras exist but FROM is missing, equalsIgnoreCase
     * throws, and onCreate catches it.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("FROM").equalsIgnoreCase("main_page")) {
                ad_data = new ArrayList<>();
                folderName = getIntent().getStringExtra("mName");
                // The parcelable list is cast through a wildcard list so that it can be held as a
                // list of Object for the adapter.
                ad_data = (ArrayList<Object>) (ArrayList<?>) getIntent().getParcelableArrayListExtra("ad_data");

                toolbar_title.setText(folderName);
                loadFileWithFolderName();
            }
        }
    }

    /**
     * One selected item shows full details. Two or more show the count and the summed size. For
     * example, files of 1000000 and 500000 bytes give a total of 1500000.
     */
    private void showSelectedProperties(){
        try {
            VideoItem videoItem;
            if(selectedItems!=null && !selectedItems.isEmpty()){
                if (selectedItems.size()<2){
                    videoItem = selectedItems.get(0);
                    String name = new File(videoItem.getName()).getName();
                    String contain = formatSize(videoItem.getPath());
                    String location = getAbsolutePathOf(videoItem.getPath());
                    String date = formatDate(videoItem.getPath());

                    // Order matters: fillSingleProperties reads index 0 as the name, 1 as the
                    // location, 2 as the date and 3 as the size.
                    showSinglePropertiesDialog(new String[]{name,location,date,contain});
                }else {

                    String size ;
                    long total = 0;
                    for (int m = 0;m<selectedItems.size(); m ++){
                        VideoItem videoItem1 = selectedItems.get(m);
                        File file = new File(videoItem1.getPath());
                        // The file length is turned into text and parsed back; a missing file
                        // counts as 0 bytes.
                        String size_ = String.valueOf(file.length());
                        String size_int = size_;

                        long size_to_int = Long.parseLong(size_int);

                        total = total+size_to_int;
                    }
                    // Formatter turns the byte total into a short human-readable size for the
                    // device's locale.
                    size = String.valueOf(Formatter.formatFileSize(this, total));
                    showMultiPropertiesDialog(new String[]{String.valueOf(selectedItems.size()), size});
                }

            }else {
                FileHider.showSnackbar(this, rv_videoList,"No Video Selected");
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
            FileHider.showMessage(this,getString(R.string.some_error));
        }

    }

    /**
     * The selectedPaths field is refilled with the selected paths and returned.
     */
    private ArrayList<String> collectSelectedPaths() {
        selectedPaths.clear();
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedPaths.add(selectedItems.get(i).getPath());
            }
        }
        return selectedPaths;
    }

    /**
     * Scans every video on the device into al_mediaFiles. Only those whose folder name equals
     * folderName, ignoring case, and whose file still exists are kept in al_mediaFiles_org.
     */
    private void loadFileWithFolderName() {
        al_mediaFiles.clear();
        al_mediaFiles_org.clear();
        VideoScanner scanner = new VideoScanner();
        scanner.scanVideos(HDMXPlayerVideoList.this, al_mediaFiles);
        if (al_mediaFiles != null && !al_mediaFiles.isEmpty()) {
            if (!folderName.isEmpty()) {
                for (int k = 0; k < al_mediaFiles.size(); k++) {


                    if (folderName.equalsIgnoreCase(al_mediaFiles.get(k).getFolderName())) {

                        al_mediaFiles_org.add(al_mediaFiles.get(k));
                    }
                }
                for (int l = 0; l < al_mediaFiles_org.size(); l++) {
                    File file = new File(al_mediaFiles_org.get(l).getPath());
                    if (!file.exists()) {
                        al_mediaFiles_org.remove(l);
                        // Stepping the index back re-checks the element that shifted into the
                        // removed slot. With A, a missing B and C, removing B at index 1 moves C
                        // to index 1; the index goes to 0, and the loop's increment brings it back
                        // to 1 for C.
                        l = l - 1;
                    }
                }

            }
        }
    }

    /**
     * The pending flag must already be set before this runs, so that handlePickedUri can replay
     * the action after the user picks the tree.
     */
    private void requestSdcardPermission() {
        showSdcardHintDialog();
    }

    /**
     * Request code 99 is the one onActivityResult waits for.
     */
    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        this.startActivityForResult(intent, 99);
    }

    private void shareSelected() {
        try {
            ArrayList<String> selectedPaths = collectSelectedPaths();
            if (selectedPaths != null) {
                shareFiles(selectedPaths);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error));
        }
    }

    /**
     * Only flips the flag and the toolbars; items join the selection later through toggleSelection
     * as their checkboxes change.
     */
    private void enterSelectionMode(){
        try{
            selectionMode = true;
            rl_toolBarVideoList.setVisibility(View.GONE);
            rl_toolBarVideoList_actionMode.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error));
        }
    }

    /**
     * Cancel also leaves selection mode, so the selection is dropped either way.
     */
    private void confirmDeleteSelectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int p) {
                confirmDeleteSelected();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int p) {
                exitSelectionMode();
            }
        });
        builder.create().show();
    }

    /**
     * Yes opens the system tree picker. No clears every pending SD flag, so a later grant does not
     * replay the abandoned action.
     */
    private void showSdcardHintDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tv_sdYes = inflate.findViewById(R.id.tv_sdcard_hint_yes);
        TextView tv_sdNo = inflate.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(inflate);
        tv_sdYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocumentTree();
                sdcardDialog.dismiss();
            }
        });
        tv_sdNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdcardDialog.dismiss();
                pendingDeleteSd = pendingLockSd = pendingRenameSd = false;
                Toast.makeText(HDMXPlayerVideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });

        sdcardDialog = builder.create();
        sdcardDialog.show();
    }

    /**
     * Keeps the old extension, taken as the text after the last dot: /storage/SD01/Movies/clip.mp4
     * with the name trip gives /storage/SD01/Movies/trip.mp4. The result is also stored in
     * filesNew, which renameDocument reads to rescan the new file.
     */
    private File buildRenamedFile(DocumentFile child, String path, String newName) {
        String[] ext = path.split("\\.");
        String string_extension = ext[ext.length - 1];
        File file = new File(path);
        String file_path = file.getParent();
        filesNew = new File(file_path, newName + "." + string_extension);
        return filesNew;
    }

    /**
     * The position indexes videoItems and is kept for the positive button, which passes the typed
     * text to renameSelected.
     */
    private void showRenameDialog(final int position, String name) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            EditText input = new EditText(this);
            input.setText(name);
            builder.setView(input);
            builder.setTitle("Rename to");
            builder.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int p) {
                    renameSelected(input.getText().toString(), position);
                }

            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int p) {
                    Toast.makeText(HDMXPlayerVideoList.this, "Cancel", Toast.LENGTH_SHORT).show();
                }

            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
            FileHider.showMessage(this,getString(R.string.some_error));
        }

    }

    /**
     * Writes the value under the Fields preference, which the Fields menu reads back as
     * colon-separated indexes.
     */
    public static void saveFieldsPref(Context context, String key, String value) {
        Log.e("Utils1", "Saving:" + key + ":" + value);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Fields", value);
        editor.apply();
        editor.commit();
    }

    /**
     * Runs after saveSdcardPermission, so getSdcardUri already returns the tree just picked. Only
     * the first set flag runs, and it is cleared before its action, so a later grant does not
     * replay the action.
     */
    private void handlePickedUri(Uri treeUri) {
        if (pendingDeleteSd) {
            pendingDeleteSd = false;
            // the delete runs again, now with the grant, on the selection that it was asked for
            selectedItems.addAll(pendingSdItems);
            confirmDeleteSelected();
        } else if (pendingLockSd) {
            pendingLockSd = false;
            lockVideos(pendingSdItems, treeUri);
        } else if (pendingRenameSd) {
            pendingRenameSd = false;
            renameViaDocumentFile(Uri.parse(mCtxHelper.getSdcardUri()), pendingPath, pendingName);
        }
    }

    /**
     * Maps a file path onto the granted tree by name. /storage/SD01/Movies/clip.mp4 splits into an
     * empty part, storage, SD01, Movies and clip.mp4, and from index 3 the walk finds Movies and
     * then clip.mp4. A missing segment leaves document null, and nothing is renamed.
     */
    private void renameViaDocumentFile(Uri treeUri, String path, String newName) {
        DocumentFile document = DocumentFile.fromTreeUri(this, treeUri);
        File folder = new File(path);
        String documentPath = folder.getPath();
        String[] result = documentPath.split("\\/");
        // walk down the granted tree, skipping the storage root segments
        for (int i = 3; i < result.length; i++) {
            if (document != null) {
                document = document.findFile(result[i]);
            }
        }
        if (document != null) {
            renameDocument(document, path, newName);
        }
    }

    /**
     * The toolbar's more icon gets the list menu and the action-mode icon gets the selection menu;
     * both send clicks to onMenuItemClick.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        if (view.getId() == R.id.img_toolbarList_more) {
            inflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
        } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
            inflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
        }
        popupMenu.show();
    }

    /**
     * Hides a file on the SD volume by renaming its document to the same name with a leading dot,
     * then records the new path in ContextHelper's locked list. On success the whole list is
     * rebuilt at once: the folder is scanned again, the items are rebuilt and a new adapter is
     * set.
     */
    private void hideDocument(File file, DocumentFile documentFile, String path, long size) {
        String parent = file.getParent();
        String name = file.getName();
        hiddenPath = new File(parent, "." + name).getPath();
        String hidden = hiddenPath;
        // DocumentFile.renameTo takes only the display name, so the part after the last slash is
        // passed: .clip.mp4 for /storage/SD01/Movies/.clip.mp4.
        if (documentFile.renameTo(hidden.substring(hidden.lastIndexOf("/") + 1))) {
            fileHider.scanMedia(path, this);
            VideoItem item = new VideoItem();
            item.setSize(size);
            item.setPath(hiddenPath);
            item.setName(new File(hiddenPath).getName());
            lockItems.clear();
            // The stored list is read again, extended by one entry and written back, so the
            // entries of earlier locks stay in it.
            lockItems = mCtxHelper.getLockedVideos();
            lockItems.add(item);
            mCtxHelper.setLockedVideos(lockItems);
            loadFileWithFolderName();
            loadFiles();
            setupRecyclerView();
            adapter.notifyDataSetChanged();
            FileHider.showSnackbar(this, tv_videoList_selected, "Video is locked");
        }
    }

    /**
     * Files on the SD card volume go through the tree grant. Any other path is renamed directly on
     * disk, and so is every path when no SD card was found, because sVolume is then null.
     */
    private void renameFile(String file_path, String newName) {
        if (getVolumeFromPath(file_path).equalsIgnoreCase(sVolume)) {
            handleSdcardRename(file_path, newName);
        } else {
            renameFolderItem(file_path, newName);
        }
    }

    /**
     * Each item is found again from the tree root with the same segment walk as
     * renameViaDocumentFile; items that are not found are skipped.
     */
    private void lockVideos(ArrayList<VideoItem> items, Uri treeUri) {
        for (int i = 0; i < items.size(); i++) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
            File file = new File(items.get(i).getPath());
            long size = Long.parseLong(String.valueOf(items.get(i).getSize()));
            String[] result = file.getPath().split("\\/");
            for (int j = 3; j < result.length; j++) {
                if (documentFile != null) {
                    documentFile = documentFile.findFile(result[j]);
                }
            }
            if (documentFile != null) {
                pendingItems.addAll(items);
                hideDocument(new File(items.get(i).getPath()), documentFile, items.get(i).getPath(), size);
            }
        }
    }

    /**
     * The first item's folder decides the route for the whole selection. An SD card folder sends
     * all of it through lockWithSdcard; any other folder sends each file through hideFile.
     */
    private void lockSelected(ArrayList<VideoItem> selectedItems) {
        pendingItems.clear();
        if (selectedItems == null || selectedItems.isEmpty()) return;
        parentPath = String.valueOf(new File(selectedItems.get(0).getPath()).getParentFile());
        if (getVolumeFromPath(parentPath).equalsIgnoreCase(sVolume)) {
            lockWithSdcard(selectedItems);
        } else {
            for (int i = 0; i < selectedItems.size(); i++) {
                File fold = new File(selectedItems.get(i).getPath());
                if (hideFile(fold)) {
                    pendingItems.addAll(selectedItems);
                    fileHider.scanMedia(selectedItems.get(i).getPath(),this);
                    VideoItem item = new VideoItem();
                    // getSize must hold plain digits here, because Long.parseLong throws on a
                    // formatted size.
                    item.setSize(Long.parseLong(selectedItems.get(i).getSize()));
                    item.setPath(hiddenPath);
                    item.setName(new File(hiddenPath).getName());
                    lockItems.clear();
                    lockItems = mCtxHelper.getLockedVideos();
                    lockItems.add(item);
                    mCtxHelper.setLockedVideos(lockItems);
                    // The progress bar stays visible until refreshAdapterDelayed removes the
                    // locked items a second later.
                    pb_videoList.setVisibility(View.VISIBLE);
                    refreshAdapterDelayed(pendingItems);

                    FileHider.showSnackbar(this, rv_videoList, "Videos is Locked, watch in at private folder");
                }
            }
        }
    }

    private String getAbsolutePathOf(String path) {
        File file = new File(path);
        return file.getAbsolutePath();
    }

    /**
     * Index 0 fills both the title and the name, 1 the location, 2 the date and 3 the size.
     */
    private void fillSingleProperties(String[] strs) {
        ll_propDialog_video.setVisibility(View.VISIBLE);
        ll_proDiaMul_layout.setVisibility(View.GONE);
        tv_propDialog_file_type.setText(R.string.file_type_prop);
        tv_propDialog_title.setText(strs[0]);
        tv_propDialog_valueName.setText(strs[0]);
        tv_propDialog_valueLocation.setText(strs[1]);
        tv_propDialog_valueDate.setText(strs[2]);
        tv_propDialog_valueContain.setText(strs[3]);
    }

    /**
     * Compares the class name of each running service with the floating service's class name, and
     * returns at the first match.
     */
    private boolean isServiceRunning(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A rename through the tree keeps the extension by way of buildRenamedFile. After success the
     * new file is rescanned and the list is rebuilt a second later.
     */
    private void renameDocument(DocumentFile file, String path, String newName) {
        File file_new = buildRenamedFile(file, path, newName);
        String file_name = file_new.getName();
        boolean isSuccess = file.renameTo(file_name);
        if (isSuccess) {
            fileHider.scanMedia(filesNew.getAbsolutePath(), this);
            pb_videoList.setVisibility(View.VISIBLE);
            refreshAfterRename();
        }
    }

    /**
     * Blank names, and names equal to the stored name ignoring case, are left alone; otherwise
     * renameFile picks the route from the file's volume.
     */
    private void renameSelected(String newName, int sv_position) {
        try {
            String file_path = videoItems.get(sv_position).getPath();
            String file_name = videoItems.get(sv_position).getName();
            if (newName.trim().length() != 0) {
                if (!newName.equalsIgnoreCase(file_name)) {
                    renameFile(file_path, newName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some error occurs");
        }
    }

    /**
     * The path and name are stored first, so that a rename that must wait for the grant can be
     * replayed from handlePickedUri.
     */
    private void handleSdcardRename(String path, String newName) {
        pendingPath = path;
        pendingName = newName;
        if (hasSdcardPermission()) {
            renameViaDocumentFile(Uri.parse(mCtxHelper.getSdcardUri()), path, newName);
        } else {
            pendingRenameSd = true;
            requestSdcardPermission();
        }
    }

    /**
     * Appends, so allVideos keeps the items of every earlier build as well.
     */
    private void addAllVideos(ArrayList<VideoItem> items) {
        allVideos.addAll(items);
    }

    /**
     * Index 0 is the item count and 1 the formatted total size.
     */
    private void fillMultiProperties(String[] strs) {
        ll_propDialog_video.setVisibility(View.GONE);
        ll_proDiaMul_layout.setVisibility(View.VISIBLE);
        tv_propMultiDialog_title.setText(R.string.prop_multi_dialog);
        tv_propDialMultiValueContain.setText(strs[0]);
        tv_propDialMultiValueSize.setText(strs[1]);
    }

    /**
     * The tree is stored as text in ContextHelper before the grant is taken; hasMatchingPermission
     * later compares the first persisted grant with this text.
     */
    private void saveSdcardPermission(Intent intent) {
        Uri treeUri = intent.getData();
        mCtxHelper.saveSdcardUri(treeUri.toString());
        // persist access permissions after device reboot
        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * On success the new path in filesNew is rescanned and the list is rebuilt a second later. On
     * failure, including a name that another file already has, a snackbar reports it.
     */
    private void renameFolderItem(String file_path, String newName) {
        boolean isSuccess = renameFileOnDisk(file_path, newName);
        if (isSuccess) {
            fileHider.scanMedia(filesNew.getAbsolutePath(), this);
            pb_videoList.setVisibility(View.VISIBLE);
            refreshAfterRename();
        } else {
            FileHider.showSnackbar(this,rv_videoList, "Some error occurs");
        }
    }

    /**
     * With no persisted grant the lock waits: the flag is set, the selection is copied because the
     * confirm dialog clears selectedItems right after, and the hint dialog opens. If a grant is
     * present but differs from the saved tree, no lock starts.
     */
    private void lockWithSdcard(ArrayList<VideoItem> selectedItems) {
        List<UriPermission> perms = getContentResolver().getPersistedUriPermissions();
        if (perms.size() <= 0) {
            pendingLockSd = true;
            pendingSdItems = new ArrayList<>(selectedItems);
            showSdcardHintDialog();
        } else if (hasMatchingPermission(perms)) {
            lockVideos(selectedItems, perms.get(0).getUri());
        }
    }

    /**
     * view_prop is reused, so it is detached from the previous dialog's content before setView,
     * because Android refuses to add a view that already has a parent.
     */
    private void showSinglePropertiesDialog(String[] items) {
        try {
            fillSingleProperties(items);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (view_prop.getParent() != null) {
                ((ViewGroup) view_prop.getParent()).removeView(view_prop);
            }
            builder.setView(view_prop);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int p) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
            FileHider.showMessage(HDMXPlayerVideoList.this,getString(R.string.some_error));
        }
    }

    /**
     * Reuses view_prop in the same way as the single dialog; dialog2 is kept so that OK can
     * dismiss it.
     */
    private void showMultiPropertiesDialog(String[] items) {
        fillMultiProperties(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (view_prop.getParent() != null) {
            ((ViewGroup) view_prop.getParent()).removeView(view_prop);
        }
        builder.setView(view_prop);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface d, int p) {
                dialog2.dismiss();
            }
        });
        dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * This uses the same extension rule as buildRenamedFile. filesNew is assigned only when the
     * source file exists. A name that another file in the folder already has is refused.
     */
    private boolean renameFileOnDisk(String file_path, String newName) {
        File file = null;
        String[] parts = file_path.split("\\.");
        String string_extension = parts[parts.length - 1];
        String string_path = newName + "." + string_extension;
        file = new File(file_path);
        if (file.exists())
            filesNew = new File(file.getParent(), string_path);
        // Comparing with the source lets a rename to the file's own name through, while a rename
        // onto a different existing file is refused.
        if (filesNew.exists() && !filesNew.equals(file)) return false;
        boolean isSuccess = file.renameTo(filesNew);
        return isSuccess;
    }

    /**
     * Only an existing regular file is deleted; a missing path or a folder does nothing. A failed
     * direct delete hands the path to requestDeletePermission.
     */
    private void deleteVideoFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                boolean isSuccess = file.delete();
                if (isSuccess) {
                    fileHider.scanMedia(filePath,this);
                    // Removes the whole current selection from the adapter, not only this one
                    // file.
                    adapter.removeItems(selectedItems);
                } else {
                    requestDeletePermission(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareFiles(ArrayList<String> paths) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setType("video/*");
            ArrayList<Uri> files = new ArrayList<>();
            for (String file : paths) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(file));
                files.add(uri);
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this,getString(R.string.some_error));
        }
    }

    /**
     * With no persisted grant, the delete waits for the picker and keeps a copy of the selection
     * for handlePickedUri. With a matching grant, it runs now on this one file.
     */
    private void requestDeletePermission(final String file_path) {
        pendingFilePath = file_path;
        List<UriPermission> perms = getContentResolver().getPersistedUriPermissions();
        if (perms.size() <= 0) {
            pendingDeleteSd = true;
            pendingSdItems = new ArrayList<>(selectedItems);
            showSdcardHintDialog();
        } else if (hasMatchingPermission(perms)) {
            deleteVideoFromSdcard(HDMXPlayerVideoList.this, perms.get(0).getUri(), pendingFilePath);
        }
    }

    /**
     * Uses the file's last-modified time in the default locale's date format; a missing file has
     * time 0, which shows as the epoch date.
     */
    private String formatDate(String path) {
        long addedSec = new File(path).lastModified();
        Date date = new Date(addedSec);
        DateFormat formatter = DateFormat.getDateInstance();
        String dateFormatted = formatter.format(date);
        return dateFormatted;
    }

    /**
     * The field order matches fillSingleProperties: name, absolute path, date and size.
     */
    private String[] buildPropertyFields(int position) {
        String name = new File(videoItems.get(position).getName()).getName();
        String contain = getAbsolutePathOf(videoItems.get(position).getPath());
        String location = formatDate(videoItems.get(position).getPath());
        String size = formatSize(videoItems.get(position).getPath());
        return new String[]{name, contain, location, size};
    }

    /**
     * The item name holds the full path, so the File wrapper takes its last segment before
     * SdcardUriChecker formats it for the rename box.
     */
    private String getDisplayName(int position) {
        return SdcardUriChecker.formatFileName(new File(videoItems.get(position).getName()).getName());
    }

    private String getItemPath(int position) {
        return videoItems.get(position).getPath();
    }

    /**
     * A missing file has length 0.
     */
    private String formatSize(String path) {
        String size = String.valueOf(new File(path).length());
        long size_to_int = Long.parseLong(size);
        String sizeText = String.valueOf(Formatter.formatFileSize(this, size_to_int));
        return sizeText;
    }

    /**
     * hideRequested marks a lock asked for from one row's menu, and the selection is then replaced
     * by that row. Otherwise the ticked items are locked, and an empty selection does nothing.
     */
    private void lockItem(int position) {
        try{
            if(hideRequested) {
                hideRequested = false;
                if (selectedItems != null) {
                    selectedItems.clear();
                    selectedItems.add(videoItems.get(position));
                    lockSelected(selectedItems);
                }
            }else {
                if(selectedItems!=null && !selectedItems.isEmpty())
                    lockSelected(selectedItems);
            }
        }catch (Exception e){
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error));
        }
    }

    /**
     * On OK the lock runs before exitSelectionMode, which clears selectedItems; either button
     * leaves selection mode.
     */
    private void confirmLock(final int position) {
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.lock_conform);
            dialog.setMessage(R.string.lock_conform_desc);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lockItem(position);
                    exitSelectionMode();
                }
            });

            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lockDialog.dismiss();
                    exitSelectionMode();
                }
            });

            lockDialog = dialog.create();
            lockDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            FileHider.showMessage(this,getString(R.string.some_error));
        }

    }

    /**
     * The whole current list and the tapped position are passed as extras, with FROM set to
     * videoList.
     */
    private void openPlayer(int position) {
        Intent intent = new Intent(HDMXPlayerVideoList.this, MXPlayerPlayer.class);
        intent.putExtra("video_list", videoItems);
        intent.putExtra("video_position", position);
        intent.putExtra("FROM", "videoList");
        startActivity(intent);
    }

    private void shareItem(int position) {
        ArrayList<String> paths = new ArrayList<>();
        String path = getItemPath(position);
        paths.add(path);
        shareFiles(paths);
    }

    /**
     * Uses the same tree walk as renameViaDocumentFile. After a successful delete, the whole
     * selection is removed from the adapter and the snackbar shows the number of selected items.
     */
    public void deleteVideoFromSdcard(Context context, Uri treeUri, String file_path) {
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        File folder = new File(file_path);
        String documentPath = folder.getPath();
        String[] result = documentPath.split("\\/");
        for (int i = 3; i < result.length; i++) {
            if (document != null) {
                document = document.findFile(result[i]);
            }
        }
        if (document != null && document.delete()) {
            fileHider.scanMedia(file_path,this);
            adapter.removeItems(selectedItems);
            adapter.notifyDataSetChanged();
            FileHider.showSnackbar(HDMXPlayerVideoList.this,rv_videoList, selectedItems.size() + " video is Deleted");
        }
    }

    /**
     * A row tap leaves selection mode, stops the floating player service if it is running, and
     * opens the player at that position. The row's more icon opens the option bottom sheet with
     * the item's name and position, and the choice returns through onVideoOptionSelected.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.cv_row_videoList) {
            findIndexInAll(position);
            exitSelectionMode();

            if (isServiceRunning(HDMXPlayerVideoList.this)) {
                stopService(new Intent(HDMXPlayerVideoList.this, HDMXPlayerFloatingService.class));
            }
            openPlayer(position);
        } else if (view.getId() == R.id.img_row_more_videoList) {
            Bundle bundle = new Bundle();
            VideoItemBottomSheet bottomSheet = new VideoItemBottomSheet();
            bundle.putString("FROM", "video_list");
            bundle.putString("name", videoItems.get(position).getName());
            bundle.putInt("click_position", position);
            bottomSheet.setArguments(bundle);
            bottomSheet.show(HDMXPlayerVideoList.this.getSupportFragmentManager(), "bottom_view_video_list");
        } else if (view.getId() == R.id.img_toolbarList_more) {
            showMoreMenu();
        }
    }

    /**
     * Removes the MediaStore Files row whose DATA column equals the file's canonical path. If no
     * row matched and the absolute path differs, as through a symbolic link, it tries again with
     * the absolute path. If getting the canonical path throws, the absolute path is used from the
     * start.
     */
    public void deleteFromMediaStore(File f) {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = f.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = f.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = f.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * The text keys come from the bottom sheet. hide sets hideRequested before the confirmation,
     * so that lockItem locks only that row; any other text does nothing.
     */
    @Override
    public void onVideoOptionSelected(String text, int position) {
        try {

            if (text.equalsIgnoreCase("hide")) {
                hideRequested = true;
                confirmLock(position);
            } else if (text.equalsIgnoreCase("properties")) {
                showSinglePropertiesDialog(buildPropertyFields(position));
            } else if (text.equalsIgnoreCase("rename_video_list")) {
                showRenameDialog(position, getDisplayName(position));
            }else if (text.equalsIgnoreCase("share_video")) {
                shareItem(position);
            }else if (text.equalsIgnoreCase("del_video")){
                confirmDelete(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this,getString(R.string.some_error));
        }
    }

    /**
     * The Handler posts to the calling thread's looper, so the removal happens one second later
     * while the progress bar shows; the bar is then hidden.
     */
    public void refreshAdapterDelayed(final ArrayList<VideoItem> pendingItems) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeItems(pendingItems);
                adapter.notifyDataSetChanged();
                pb_videoList.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * 0 and 1 sort by name, ascending and descending; 2 and 3 sort by date; 4 and 5 sort by size.
     * Any other index leaves the order as it is. The index is the position in the sort_by list,
     * also saved under the sort preference.
     */
    public void sortFolders(ArrayList<VideoItem> fileList, int index) {
        if (index == 0) {
            Collections.sort(fileList, SortComparators.BY_NAME);
        } else if (index == 1) {
            Collections.sort(fileList, SortComparators.BY_NAME_DESC);
        } else if (index == 2) {
            Collections.sort(fileList, SortComparators.BY_DATE);
        } else if (index == 3) {
            Collections.sort(fileList, SortComparators.BY_DATE_DESC);
        } else if (index == 4) {
            Collections.sort(fileList, SortComparators.BY_SIZE);
        } else if (index == 5) {
            Collections.sort(fileList, SortComparators.BY_SIZE_DESC);
        }
    }

    /**
     * Reads index 0, so callers must first check that the list is not empty; only the first
     * persisted grant is compared with the saved tree text.
     */
    public boolean hasMatchingPermission(List<UriPermission> perms) {
        return (perms.get(0).getUri().toString().equals(mCtxHelper.getSdcardUri()));
    }

    /**
     * A long press only enters selection mode; it does not select the pressed row.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        enterSelectionMode();
    }

    /**
     * Hides a file by renaming it to the same name with a leading dot in the same folder, for
     * example clip.mp4 to .clip.mp4, and records that path in hiddenPath for the caller.
     */
    public boolean hideFile(File filefrom) {
        String file_path;
        File lock = null;
        if (filefrom.exists()) {
            file_path = filefrom.getParent();
            String name = filefrom.getName();
            lock = new File(file_path, "." + name);
            hiddenPath = lock.getPath();
        }
        boolean isMovingSuccess = filefrom.renameTo(lock);
        return isMovingSuccess;
    }

    /**
     * The view must be a CheckBox. Its checked state after the click decides whether the row's
     * item is added or removed, and the counter moves with it.
     */
    public void toggleSelection(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            selectedItems.add(videoItems.get(position));
            selectedCount++;
        } else {
            selectedItems.remove(videoItems.get(position));
            selectedCount--;
        }

        updateSelectedCount(selectedCount);
    }

    public void removeFromMediaStore(String path) {
        deleteFromMediaStore(new File(path));
    }

    /**
     * Returns the third slash-separated segment of the canonical parent. For /storage/SD01/Movies
     * the parent is /storage/SD01, which splits into an empty part, storage and SD01, giving SD01;
     * this is the same segment that initializeLockVolume stores in sVolume. If getting the
     * canonical file throws, the value from the previous call is returned.
     */
    public String getVolumeFromPath(String parentPath) {
        try {
            volume = new File(parentPath).getCanonicalFile().getParent().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return volume;
    }

    /**
     * Written by getVolumeFromPath and returned from it.
     */
    private String volume;

    /**
     * Yes removes the row's MediaStore entry, drops the row from videoItems and restarts the
     * activity so that the folder is scanned again. A missing file or a folder does nothing.
     */
    public void confirmDelete(final int position) {
        AlertDialog.Builder isburrbier = new AlertDialog.Builder(this);
        isburrbier.setTitle("Delete");
        isburrbier.setMessage("Are you sure you want to delete this video?");
        isburrbier.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int p) {
                try{
                    File f = new File(videoItems.get(position).getPath());
                    if (f.exists()) {
                        if (f.isFile()) {
                            removeFromMediaStore(videoItems.get(position).getPath());
                            videoItems.remove(position);

                            adapter.notifyDataSetChanged();
                            restartActivity();
                        }
                    }
                }catch (Exception e){
                    FileHider.showMessage(HDMXPlayerVideoList.this, getString(R.string.some_error));
                }
            }
        });
        isburrbier.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int p) {
                d.cancel();
            }
        });

        isburrbier.create().show();
    }

    /**
     * Matches the row's path, ignoring case, against allVideos and returns the first index. A
     * position out of range uses an empty path, and no match gives 0.
     */
    public int findIndexInAll(int position) {
        String path = "";
        if (videoItems != null && !videoItems.isEmpty() && position < videoItems.size()) {
            path = videoItems.get(position).getPath();
        }
        if (allVideos != null) {
            for (int i = 0; i < allVideos.size(); i++) {
                if (path.equalsIgnoreCase(allVideos.get(i).getPath())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A count of 3 gives the text "3  items selected", with two spaces as in the pattern; 0 uses
     * the zero_item string.
     */
    public void updateSelectedCount(int selectedCount) {
        if (selectedCount == 0) {
            tv_videoList_selected.setText(R.string.zero_item);
        } else {
            tv_videoList_selected.setText(MessageFormat.format("{0}  items selected", selectedCount));
        }
    }

    /**
     * Only code 99, from openDocumentTree, is handled. A tree that uriChecker does not accept as
     * the SD card reopens the picker at once, and the pending flags stay set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 99:
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();
                    if (treeUri == null) {
                        return;
                    }
                    if (uriChecker.isSdcardUri(treeUri)) {
                        // The tree is saved before handlePickedUri runs, because the rename replay
                        // reads it back from ContextHelper.
                        saveSdcardPermission(data);
                        handlePickedUri(treeUri);
                    } else {
                        openDocumentTree();
                        FileHider.showSnackbar(this,rv_videoList, "please select SDCARD");
                    }
                }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fields and Sort by build a dialog and fall through to builder.show(); the other items return
     * early. The Fields preference holds colon-separated indexes, 0:1 by default.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        MaterialDialog.Builder builder = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        switch (item.getItemId()) {
            case R.id.fields:
                item.getItemId();
                String s = PreferenceManager.getDefaultSharedPreferences(this).getString("Fields", "0:1");
                String[] data = s.split(":");
                Integer[] selected = new Integer[data.length];
                for (int i = 0; i < data.length; i++) {
                    if (data[i] != null) {
                        selected[i] = Integer.parseInt(data[i]);
                    }
                }
                builder = new MaterialDialog.Builder(this);
                builder.title("Fields");
                builder.items(R.array.fields);
                // The callback runs on each change because of alwaysCallMultiChoiceCallback.
                // Ticking 0 and 2 saves 0:2:, and the later split drops the trailing empty part,
                // giving 0 and 2; an empty choice saves 0:1.
                builder.itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] integers, CharSequence[] items) {
                        StringBuilder sb = new StringBuilder();
                        if (integers.length > 0) {
                            for (Integer x : integers) {
                                sb.append(x);
                                sb.append(":");
                                saveFieldsPref(HDMXPlayerVideoList.this, "multiselected_index", sb.toString());
                            }
                        } else {
                            saveFieldsPref(HDMXPlayerVideoList.this, "multiselected_index", "0:1");
                        }

                        return true;
                    }
                });
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // OK restarts the activity with the same intent, so the screen is built
                        // again from the saved preferences.
                        restartActivity();
                    }
                });
                builder.cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                builder.alwaysCallMultiChoiceCallback();
                builder.positiveText("Ok");
                builder.negativeText("Cancel");
                break;
            case R.id.sort_by:
                builder = new MaterialDialog.Builder(this);
                builder.title("Sort by");
                builder.items(R.array.sort_by);
                // The saved index preselects the current choice. Picking an option saves it, sorts
                // videoItems at once and reattaches the adapter so the new order shows.
                builder.itemsCallbackSingleChoice(Integer.parseInt(prefs.getString("sort", "0")), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HDMXPlayerVideoList.this).edit();
                        editor.putString("sort", String.valueOf(which));
                        editor.apply();
                        editor.commit();
                        sortFolders(videoItems, which);
                        rv_videoList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                });
                break;
            case R.id.action_list_action_all:
                return true;
            case R.id.action_list_select:
                enterSelectionMode();
                return true;
            case R.id.action_list_action_properties:
                showSelectedProperties();
                return true;
            case R.id.action_list_action_share:
                shareSelected();
                return true;
            default:
                return false;
        }
        builder.show();
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Colors the toolbar with the saved color. The status bar, and the navigation bar when checked
     * is set, get a darker shade: each channel is multiplied by 0.9 and rounded, so red 200
     * becomes 180.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int color = sharedPreferences.getInt("color", Color.BLACK);

        toolbar.setBackgroundColor(color);
        int colorDark = Color.argb(
                Color.alpha(color),
                Math.min(Math.round(Color.red(color) * .9f), 255),
                Math.min(Math.round(Color.green(color) * .9f), 255),
                Math.min(Math.round(Color.blue(color) * .9f), 255)
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorDark);
            if (sharedPreferences.getBoolean("checked", false)) {
                getWindow().setNavigationBarColor(colorDark);
            }
        }

        if (firstLaunch) {
            firstLaunch = false;
        }

        // The layout manager follows the orientation: portrait uses a two-column grid or a list,
        // and landscape uses a four-column grid, or a two-column grid in list mode.
        if (adapter != null) {
            LinearLayoutManager manager;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                manager = viewMode == 1 ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this);
            } else {
                manager = viewMode == 1 ? new GridLayoutManager(this, 4) : new GridLayoutManager(this, 2);
            }
            rv_videoList.setLayoutManager(manager);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * View type 4 is the grid form of a row and 1 the list form; other types, such as 2 and 3, are
     * left as they are.
     */
    public void setItemsToList() {
        for (int j = 0; j < videoItems.size(); j++) {
            if (videoItems.get(j).getViewType() == 4) {
                videoItems.get(j).setViewType(1);
            }
        }
    }

    public void setItemsToGrid() {
        for (int j = 0; j < videoItems.size(); j++) {
            if (videoItems.get(j).getViewType() == 1) {
                videoItems.get(j).setViewType(4);
            }
        }
    }


    /**
     * Takes the third slash-separated segment of the first storage volume path; for a path like
     * /storage/SD01 that is SD01. Without an SD card, sVolume stays null and every path counts as
     * internal.
     */
    public void initializeLockVolume() {
        if (FileHider.hasSdcard(this)) {
            String volumePath = MXPlayerMainActivity.getStorageVolumes(this)[0];
            String volume = volumePath.split(Pattern.quote("/"))[2];
            sVolume = volume;
        }
    }

    /**
     * Finishes and relaunches with the same intent and no animation, so onCreate scans the folder
     * again.
     */
    @SuppressLint("WrongConstant")
    public void restartActivity() {
        Intent intent = getIntent();
        this.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        this.overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * After one second the folder is scanned again, the items are rebuilt and a new adapter is
     * set; then the progress bar hides and a snackbar confirms the rename.
     */
    public void refreshAfterRename() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFileWithFolderName();
                loadFiles();
                setupRecyclerView();
                adapter.notifyDataSetChanged();
                pb_videoList.setVisibility(View.GONE);
                FileHider.showSnackbar(HDMXPlayerVideoList.this,rv_videoList, "Video is Renamed");
            }
        }, 1000);

    }
}
