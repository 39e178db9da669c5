/*
 * Scans the device's videos, groups them into folders and shows those folders in a grid or list
 * where the user can open, search, sort, rename, delete or hide them. Setup runs either in
 * onCreateView when read access is already granted or in onRequestPermissionsResult once it is. It
 * binds views, builds the lists, then calls loadFolders to fill the parallel folder lists and
 * setupVideoList to display them, and refreshAll repeats load and display after each change. Paths
 * on the removable volume named by storageVolumeId are changed through a DocumentFile tree URI
 * granted in the system picker, and an action waiting on that grant is kept in the pending flags
 * until onActivityResult replays it. Other paths are changed directly with java.io.File, and
 * hidden videos get a leading dot and are recorded in ContextHelper's locked-video list.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ColorPickerDialog;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.HDMXPlayerFloatingService;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.VideoScanner;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.HDMXPlayerSettings;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.MainItemBottomSheet;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.service.FolderSortComparators;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.SdcardUriChecker;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.videolist.FolderAdapter;
import app.videolist.PrivateVideoAdapter;
import androidx.documentfile.provider.DocumentFile;
import listeners.ColorChangeCallback;
import listeners.ColorSelectedListener;
import media.FolderInfo;
import media.MediaEntry;
import model.HiddenFolderStore;
import model.VideoItem;

/**
 * Implements the adapter, bottom-sheet, popup-menu and check-box callbacks itself, so this one
 * instance receives every click on the screen and routes each by view id, menu id or option
 * string.
 */
@SuppressLint("WrongConstant")
public class MXPlayerMainActivity extends Fragment implements ColorChangeCallback, MainItemBottomSheet.MainOptionListener, PopupMenu.OnMenuItemClickListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the LinearLayoutManager built for list mode or for search results; the grid branches
     * of setupVideoList and the view toggle build their GridLayoutManager as a local instead of
     * storing it here.
     */
    private RecyclerView.LayoutManager layoutManager;
    ImageView viewToggle;
    /**
     * Only onMenuItemClick and showThemeDialog assign prefs and prefsEditor. onCheckedChanged uses
     * both, which works because its check box exists only inside the dialog that showThemeDialog
     * builds.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private TextView titleText, durationText;
    private ImageView thumbnail;
    private TextView selectedCountText;
    private TextView noVideoText;
    private ImageView toolbarIcon;
    private ImageView moreButton;
    private ImageView searchButton;
    private RecyclerView videoList;
    /**
     * Last result of getVolumeName; when the canonical path lookup throws IOException, the value
     * left from the previous call is returned again.
     */
    private String volumeName;
    private Toolbar toolbar;
    private ImageView closeButton, deleteButton;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Count shown in the action bar. toggleSelection moves it by one per check or uncheck and
     * clearSelection resets it to zero.
     */
    private int selectedCount;
    private AlertDialog themeDialog;
    private FileHider fileUtils;
    /**
     * Dot-prefixed path produced by the latest renameToHidden or lockFile call, read immediately
     * afterwards to build the locked-video record.
     */
    private String lastPath;
    /**
     * Flags for an SD card action waiting on the folder grant, replayed by handlePickedUri.
     * pendingRename replays renameViaDocumentFile with pendingRenamePath and newName,
     * pendingDelete replays lockVideos on sdcardVideos, and pendingLock replays
     * deleteVideoFromSdcard on pendingDeletePath.
     */
    private boolean pendingRename, pendingDelete, pendingLock;
    private ProgressBar progressBar;
    /**
     * sdcardVideos and internalVideos split the videos chosen for hiding by whether their volume
     * matches storageVolumeId; folderVideos holds the videos of the single folder picked from the
     * bottom sheet.
     */
    private ArrayList<MediaEntry> sdcardVideos, folderVideos;
    private AlertDialog sdcardDialog;
    private RelativeLayout nowPlayingLayout, searchLayout, actionModeLayout, toolbarMain, searchLayoutHolder;
    private boolean storageGranted;
    private EditText searchInput;
    private ImageView searchClearButton, searchBackButton;
    /**
     * selectedPaths holds full folder paths taken from folders. splitVideosByStorage rewrites
     * them in place to bare folder names.
     */
    private ArrayList<String> folderNames, selectedPaths, folderPaths;
    /**
     * allVideos is the scan result from loadFolders with missing files removed; folder grouping,
     * search, hiding and the now-playing lookup all read it.
     */
    private ArrayList<MediaEntry> allVideos, selectedVideos, searchResults, internalVideos;
    public boolean isSelectionMode = false;
    private FolderAdapter videoAdapter;
    private RecyclerView searchResultList;
    private PrivateVideoAdapter searchAdapter;
    private ArrayList<VideoItem> lockedFolders;
    private SdcardUriChecker uriChecker;
    private AlertDialog lockDialog;
    private ContextHelper prefManager;
    private ImageView privateFolderButton, hideButton;
    /**
     * One count string per entry of folderNames at the same index, appended by countFolderVideos
     * in the same pass that builds folders.
     */
    private ArrayList<String> folderVideoCounts;

    /**
     * Summed durations per folder, at the same index as folderNames and folderVideoCounts.
     */
    private ArrayList<Integer> folderDurations;
    private HiddenFolderStore hiddenFolderStore;
    View rootView;
    private ArrayList<Object> adData;
    private String newName, pendingRenamePath, pendingDeletePath;
    private DividerItemDecoration dividerDecoration;
    private boolean viewInitialized, hasNowPlaying;
    private boolean searchMode;
    /**
     * Request code for the storage permission request; onActivityResult separately compares
     * against the literal 100 for the write-settings check.
     */
    private int permissionRequestCode = 100;
    private AlertDialog notificationDialog;
    private String currentFolderPath;

    /**
     * Volume segment of the first removable storage, for example "1234-ABCD". It stays null
     * without an SD card, and since equalsIgnoreCase(null) returns false every path then takes the
     * java.io.File route.
     */
    private String storageVolumeId;

    /**
     * Per-folder records given to the adapter. Clicks and bottom-sheet positions index this list,
     * and sortFolders reorders only it, so folderNames and folderVideoCounts stay in scan order.
     */
    private ArrayList<FolderInfo> folders;
    /**
     * Counts permission results that arrive with a request code other than permissionRequestCode;
     * the snackbar appears only on the first.
     */
    private int permissionDenials = 0;
    private FolderInfo currentFolder;
    private File renamedFile;
    /**
     * 1 selects the grid layout and 0 the list layout; initLists replaces this default with the
     * stored ContextHelper value.
     */
    private int viewMode = 1;

    /**
     * Builds a fresh adapter over the folder lists and attaches it with the layout manager for
     * viewMode. If there are no folders it shows the empty text and returns before any adapter
     * work, so the previous adapter stays attached.
     */
    private void setupVideoList() {
        int viewMode = this.viewMode;
        try {
            boolean isEmpty = folderNames == null || folderNames.isEmpty();
            if (isEmpty) {
                progressBar.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
                return;
            } else {
                noVideoText.setVisibility(View.GONE);
            }

            // Grid mode uses 3 spans: rows of view type 2 or 3 take all 3 so they fill a whole
            // row, and every other row takes 1 so three folders sit side by side.
            if (viewMode == 1) {
                videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "g", folders);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = videoAdapter.getItemViewType(position);
                        return (viewType == 2 || viewType == 3) ? 3 : 1;
                    }
                });
                videoList.setLayoutManager(gridLayoutManager);
            } else if (viewMode == 0) {
                videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "l", folders);
                layoutManager = new LinearLayoutManager(getActivity());
                videoList.setLayoutManager(layoutManager);

            }

            videoList.setAdapter(videoAdapter);
            videoAdapter.setOnItemClickListener(MXPlayerMainActivity.this);
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attaching again after the try also covers the case where the try threw partway; on the
        // first run with a viewMode other than 0 or 1, videoAdapter is still unassigned at this
        // point.
        videoList.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(MXPlayerMainActivity.this);
    }

    /**
     * Wires the now-playing bar, the action-mode delete, close and more buttons, and the
     * private-folder and hide buttons. Each handler forwards to the flow it names; delete and hide
     * both act on selectedPaths.
     */
    private void setupClickListeners() {
        try {
            // The floating player service is stopped, when isServiceRunning finds it, before the
            // full-screen player is started for the last played video.
            nowPlayingLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolean running = isServiceRunning(getActivity());
                    if (running) {
                        getActivity().stopService(new Intent(getActivity(), HDMXPlayerFloatingService.class));
                    }
                    startActivity(new Intent(getActivity(), MXPlayerPlayer.class));
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDelete("action", 0);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearSelection();

                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(v);

                }
            });
            privateFolderButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), PlayerPrivateFolder.class);

                    // The "ad_list" extra is attached only when adData holds entries, so the
                    // private-folder screen receives no extra at all when it is null or empty.
                    if (adData != null && !adData.isEmpty()) {
                        intent.putParcelableArrayListExtra("ad_list", (ArrayList) adData);
                    }

                    startActivity(intent);
                }

            });
            hideButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLockDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 10");
        }
    }

    /**
     * Hides every video inside the selected folders. It turns selectedPaths into bare folder
     * names, collects matching videos from allVideos, and splits them by volume. SD card videos go
     * through processWithPermission, which may wait for the tree grant, and the rest are renamed
     * directly by lockListedVideos.
     */
    private void splitVideosByStorage() {
        try {
            selectedVideos.clear();
            int j = 0;

            // Each pass appends the last path segment of the head entry and removes the head. For
            // ["/a/x", "/b/y"] the list becomes ["/b/y", "x"] and then ["x", "y"]. A third pass
            // re-adds "y" and removes it again, so the result is unchanged because bare names
            // contain no "/".
            for (int i = 0; i < selectedPaths.size(); i++) {
                j++;
                selectedPaths.add(selectedPaths.get(i).substring(selectedPaths.get(i).lastIndexOf("/") + 1));
                selectedPaths.remove(i);
                if (j < selectedPaths.size()) {
                    i--;
                }
            }
            for (int i = 0; i < allVideos.size(); i++) {
                // Matching is by exact bare folder name, so two selected folders with the same
                // name on different paths both pull in every video carrying that name.
                if (selectedPaths.contains(allVideos.get(i).getFolderName())) {
                    selectedVideos.add(allVideos.get(i));
                    String path = String.valueOf(new File(allVideos.get(i).getPath()).getParentFile());
                }
            }
            // Both lists are cleared so earlier results do not mix in; initLists creates both, so
            // the check passes once setup has run.
            if (internalVideos != null && sdcardVideos != null) {
                sdcardVideos.clear();
                internalVideos.clear();
            }

            for (int k = 0; k < selectedVideos.size(); k++) {
                String path1 = selectedVideos.get(k).getPath();
                // getVolumeName("/storage/1234-ABCD/Movies/a.mp4") gives "1234-ABCD"; if that
                // equals storageVolumeId ignoring case, the video goes to sdcardVideos.
                if (getVolumeName(path1).equalsIgnoreCase(storageVolumeId)) {
                    sdcardVideos.add(selectedVideos.get(k));
                } else {
                    internalVideos.add(selectedVideos.get(k));
                }
            }

            // The two groups run independently, so internal videos are hidden at once even when
            // the SD card group is still waiting for the picker.
            if (sdcardVideos != null && !sdcardVideos.isEmpty()) {
                processWithPermission(sdcardVideos);
            }
            if (internalVideos != null && !internalVideos.isEmpty()) {
                lockListedVideos(internalVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 11");
        }
    }

    /**
     * Creates every list and helper that loadFolders, setupVideoList and the click handlers write
     * into, so it must run before them; it also loads viewMode from stored preferences.
     */
    private void initLists() {

        fileUtils = new FileHider();
        allVideos = new ArrayList<>();
        folderPaths = new ArrayList<>();
        prefManager = new ContextHelper(getActivity());
        selectedPaths = new ArrayList<>();
        folderVideos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        lockedFolders = new ArrayList<>();
        internalVideos = new ArrayList<>();
        sdcardVideos = new ArrayList<>();
        dividerDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        uriChecker = new SdcardUriChecker();
        folderVideoCounts = new ArrayList<>();
        folderDurations = new ArrayList<>();
        folderNames = new ArrayList<>();
        viewMode = prefManager.getViewMode();
        folders = new ArrayList<>();

    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked; onCreateView runs the full setup when it is granted,
     * even if WRITE is not.
     */
    private boolean hasReadPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * loadFolders must come before setupVideoList because the adapter is built over the lists it
     * refills; updateNowPlaying then searches the fresh allVideos.
     */
    private void refreshAll() {
        videoList.removeItemDecoration(dividerDecoration);
        loadFolders();
        setupVideoList();
        updateNowPlaying();
        try {
            // videoAdapter stays unassigned until folders were found once; when the last folder
            // goes, the attached adapter must still drop its rows.
            if(videoAdapter!=null){
                videoAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for WRITE and READ together, in that order. The result handler reads grantResults[0] as
     * WRITE and grantResults[1] as READ. When a rationale is due, showPermissionSnackbar is shown
     * instead, and its OK asks.
     */
    private void requestStoragePermission() {
        // Nothing is requested once WRITE is granted, even if READ is not; the rationale check is
        // also done for WRITE only.
        int permission = ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                askStoragePermissions();
            } else {
                showPermissionSnackbar();
            }

        }
    }

    private void askStoragePermissions() {
        requestPermissions(new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"},
                permissionRequestCode);
    }

    /**
     * Searches on every text change, but only while searchInput holds focus. Text set from code
     * when the field has no focus, such as a clear from closeSearch, does not trigger a search.
     */
    private void setupSearchWatcher() {
        try {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    View currentFocus = getActivity().getCurrentFocus();
                    boolean isFocused = currentFocus == searchInput;
                    if (isFocused) {
                        String query = s.toString();
                        searchVideos(query);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 22");
        }
    }

    /**
     * Request code 99 is the one onActivityResult matches to treat the result as the SD card tree
     * pick.
     */
    private void openDocumentTree() {
        try {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            startActivityForResult(intent, 99);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 17");
        }
    }

    private void showError() {
        FileHider.showMessage(getActivity(), "Some error occurs 2");
    }

    /**
     * Walks every running service the ActivityManager reports, with Integer.MAX_VALUE as the cap,
     * and compares class names with HDMXPlayerFloatingService; it returns false when the list runs
     * out without a match.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningServiceInfo> services = am.getRunningServices(2147483647).iterator();
        ActivityManager.RunningServiceInfo service;
        do {
            if (!services.hasNext()) {
                return false;
            }
            service = services.next();
        } while (!HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName()));
        return true;
    }

    /**
     * The snackbar stays until dismissed and is anchored on searchLayoutHolder, so bindContainer
     * must run first; onCreateView binds it before any permission request.
     */
    private void showPermissionSnackbar() {
        try {
            Snackbar snackbar = Snackbar.make(searchLayoutHolder, R.string.req_perm, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    askStoragePermissions();
                }
            });
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every toolbar, search and list view from the inflated layout; all later setup steps
     * read these fields, so this must run before them.
     */
    private void bindViews(View v) {
        videoList = v.findViewById(R.id.rv_main);
        swipeRefresh = v.findViewById(R.id.srl_main);
        toolbarIcon = v.findViewById(R.id.img_toolbar_main);
        viewToggle = v.findViewById(R.id.img_toolbar);
        nowPlayingLayout = v.findViewById(R.id.rl_player);
        titleText = v.findViewById(R.id.tv_videoTitle_main);
        durationText = v.findViewById(R.id.tv_duration_main);
        thumbnail = v.findViewById(R.id.img_videoThumb_main);
        noVideoText = v.findViewById(R.id.tv_main_noVideo);
        actionModeLayout = v.findViewById(R.id.rl_tbMain_actionMode);
        toolbarMain = v.findViewById(R.id.rl_tbMain);
        moreButton = v.findViewById(R.id.img_tbMain_actionMore);
        closeButton = v.findViewById(R.id.img_tbMainAction_Close);
        deleteButton = v.findViewById(R.id.img_tbMain_actionDelete);
        selectedCountText = v.findViewById(R.id.tv_tbMainSelected);
        searchButton = v.findViewById(R.id.img_tbMain_OpenSearch);
        searchBackButton = v.findViewById(R.id.img_tbMainSearch_back);
        searchClearButton = v.findViewById(R.id.img_tbMainSearch_close);
        searchLayout = v.findViewById(R.id.rl_tbMainSearch);
        searchInput = v.findViewById(R.id.et_tbMainSearch);
        searchResultList = v.findViewById(R.id.rv_search_main);
        privateFolderButton = v.findViewById(R.id.img_tbMainPrivateFolder);
        hideButton = v.findViewById(R.id.img_tbMain_hideMultiple);
    }

    /**
     * Swipe refresh is disabled so a pull cannot reload the folders while results are shown. The
     * now-playing bar is hidden, and closeSearch undoes each of these steps.
     */
    private void showSearchBar() {
        try {
            searchMode = true;
            swipeRefresh.setEnabled(false);
            searchInput.requestFocus();

            toolbarMain.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            nowPlayingLayout.setVisibility(View.GONE);

            FileHider.showKeyboard(getActivity(), searchInput);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 24");
        }
    }

    private void openSettings() {
        try {

            startActivity(new Intent(getActivity(), HDMXPlayerSettings.class));

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    private void requestSdcardAccess() {
        showSdcardDialog();
    }

    /**
     * Uses the persisted tree grant when one exists and the first grant equals the saved SD card
     * URI. With no grants at all it sets pendingDelete and opens the picker dialog, so
     * handlePickedUri replays lockVideos on sdcardVideos. When grants exist but the first one
     * differs, neither branch acts.
     */
    private void processWithPermission(final ArrayList<MediaEntry> videos) {
        try {
            List<UriPermission> persistedPermissions = getActivity().getContentResolver().getPersistedUriPermissions();
            if (persistedPermissions.size() > 0) {
                if (hasMatchingPermission(persistedPermissions)) {
                    lockVideos(videos, persistedPermissions.get(0).getUri());
                }
            } else {
                pendingDelete = true;
                showSdcardDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 41");
        }
    }

    /**
     * The spinner is stopped at once and refreshAll runs synchronously on the UI thread, so the
     * list is rebuilt before the callback returns.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                refreshAll();
            }
        });
    }

    /**
     * Stores the tree URI string first, which hasMatchingPermission compares against later. It
     * then takes a persistable read and write grant so the URI appears in
     * getPersistedUriPermissions after restarts.
     */
    private void saveSdcardPermission(Intent intent) {
        try {
            Uri treeUri = intent.getData();
            prefManager.saveSdcardUri(treeUri.toString());
            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            getActivity().getContentResolver()
                    .takePersistableUriPermission(treeUri, takeFlags);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 47");
        }
    }

    /**
     * "action" deletes every path in selectedPaths. "Bottom" deletes the single folder at
     * folders[pos]. Both are matched ignoring case. The selection is cleared afterwards in
     * either case.
     */
    private void deleteSelected(String bottom_hint, int pos) {
        // The "Bottom" branch reads folders[pos], so pos must still index the same sorted list the
        // bottom sheet was opened from.
        try {
            String bottom = "Bottom";
            if (bottom_hint.equalsIgnoreCase("action")) {
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(getActivity(), "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        deleteItem(selectedPaths.get(i));
                    }
                }
            } else if (bottom_hint.equalsIgnoreCase(bottom)) {
                deleteItem(folders.get(pos).getPath());
            }
            clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 14");
        }
    }

    /**
     * Routes by volume: paths on storageVolumeId go through deleteOnSdcard and the tree URI, and
     * all others are deleted file by file and then followed by a posted refresh.
     */
    private void deleteItem(String path) {
        try {
            getVolumeName(path);
            if (getVolumeName(path).equalsIgnoreCase(storageVolumeId)) {
                deleteOnSdcard(path);
            } else {
                try {
                    deleteRecursively(new File(path));
                    refreshList();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 15");
        }
    }

    /**
     * Cancel also clears the selection and drops the action waiting on the grant.
     */
    private void showSdcardDialog() {
        // Yes opens the picker and leaves the pending flags set, so onActivityResult can replay
        // the waiting action once a tree is chosen.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView yesButton = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancelButton = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogView);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDocumentTree();
                sdcardDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdcardDialog.dismiss();
                clearSelection();
                pendingDelete = pendingLock = pendingRename = false;
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdcardDialog = builder.create();
        sdcardDialog.show();
    }

    /**
     * For each video it walks the tree from its root through the path segments after the volume,
     * then renames the found document with lockFile. Videos whose document is not found are
     * skipped. An id that is not an integer stops the loop, and the remaining videos are left as
     * they are.
     */
    private void lockVideos(ArrayList<MediaEntry> videos, Uri uri) {
        int i = 0;
        while (i < videos.size()) {
            try {
                DocumentFile documentFile = DocumentFile.fromTreeUri(getActivity(), uri);
                File file = new File(videos.get(i).getPath());
                int duration = Integer.parseInt(videos.get(i).getId());
                // "/storage/1234-ABCD/Movies/a.mp4" splits into ["", "storage", "1234-ABCD",
                // "Movies", "a.mp4"], so the walk starts at index 3 and visits "Movies" then
                // "a.mp4" under the granted tree root.
                String[] paths = file.getPath().split("\\/");
                for (int j = 3; j < paths.length; j++) {
                    if (documentFile != null) {
                        documentFile = documentFile.findFile(paths[j]);
                    }
                }
                if (documentFile != null) {
                    String originalPath = videos.get(i).getPath();
                    lockFile(new File(videos.get(i).getPath()), documentFile, originalPath, duration);
                }
                i++;
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                FileHider.showMessage(getActivity(), "Some Error Occurs 42");
                return;
            }
        }
    }

    /**
     * Renames the document to the file name with a dot prepended. On success it rescans the old
     * path, records a VideoItem carrying the entry's id, the new path and the new name, and posts
     * a refresh; on failure nothing is recorded.
     */
    private void lockFile(File sourceFile, DocumentFile documentFile, String originalPath, int duration) {
        try {
            String parentPath = sourceFile.getParent();
            String fileName = sourceFile.getName();
            File hiddenFile = new File(parentPath, "." + fileName);
            lastPath = hiddenFile.getPath();
            String newName = lastPath.substring(lastPath.lastIndexOf("/") + 1);
            if (documentFile.renameTo(newName)) {
                fileUtils.scanMedia(originalPath, getActivity());
                VideoItem video = new VideoItem();
                video.setVideoId((long) duration);
                video.setPath(lastPath);
                File file1 = new File(lastPath);
                video.setName(file1.getName());
                // Reads the stored list, appends one item and writes it back, once per file, so
                // records from earlier hides are kept.
                lockedFolders.clear();
                lockedFolders = prefManager.getLockedVideos();
                lockedFolders.add(video);
                prefManager.setLockedVideos(lockedFolders);
                FileHider.showSnackbar(getActivity(), videoList, "Folder is locked");
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 43");
        }
    }

    /**
     * A dialog that cannot be dismissed by back or outside touch: Allow opens the notification
     * listener settings screen and Cancel only closes it.
     */
    private void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customView = getActivity().getLayoutInflater().inflate(R.layout.hdmxplayeralert_notification, null);
        builder.setView(customView);
        builder.setCancelable(false);
        Button allowButton = customView.findViewById(R.id.btn_notification_alert_allow);
        Button cancelButton = customView.findViewById(R.id.btn_notification_alert_cancel);
        TextView messageText = customView.findViewById(R.id.tv_notification_alert_text);
        messageText.setText(getString(R.string.app_name)
                .concat(" " + getString(R.string.notification_dialog)));
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotificationSettings();
                notificationDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.dismiss();
            }
        });
        notificationDialog = builder.create();
        notificationDialog.show();
    }

    private void openNotificationSettings() {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Each app files dir is cut at "/Android" to get its volume root. For example,
     * "/storage/1234-ABCD/Android/data/x/files" gives "/storage/1234-ABCD". A root is kept only if
     * its volume is removable (API 21+), so the primary storage is left out and [0] names the SD
     * card. Results follow the order of getExternalFilesDirs.
     */
    public static String[] getStorageVolumes(Context context) {
        // detectSdcardVolume takes entry [0] of the result, so an empty array makes it throw into
        // its catch and leaves storageVolumeId unset.
        List<String> paths = new ArrayList<>();
        for (File path : context.getExternalFilesDirs(null)) {
            String[] volumePath = path.getPath().split("/Android");
            final String thisExtVol = volumePath[0];
            boolean isSDCardVolume = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(path));
            if (isSDCardVolume) {
                paths.add(thisExtVol);
            }
        }
        return paths.toArray(new String[0]);
    }

    /**
     * Builds the sibling name with a dot prepended, for example "/x/a.mp4" becomes "/x/.a.mp4",
     * and returns the rename result. lastPath is updated only when the source file exists.
     */
    public boolean renameToHidden(File file) {
        File hiddenFile = null;
        try {
            if (file.exists()) {
                String parentPath = file.getParent();
                String fileName = file.getName();
                hiddenFile = new File(parentPath, "." + fileName);
                try {
                    lastPath = hiddenFile.getPath();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FileHider.showMessage(getActivity(), "Some Error Occurs 44");
                    return file.renameTo(hiddenFile);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 45");
            return file.renameTo(hiddenFile);
        }
        return file.renameTo(hiddenFile);
    }

    /**
     * True only when there is at least one persisted grant and the first one is the saved SD card
     * URI; renameOnSdcard uses this to choose between acting now and asking.
     */
    private boolean hasSdcardPermission() {
        List<UriPermission> persistedPermissions = getActivity().getContentResolver().getPersistedUriPermissions();
        if (persistedPermissions.size() > 0) {
            return hasMatchingPermission(persistedPermissions);
        } else {
            return false;
        }
    }

    /**
     * Only the first persisted grant is compared, and the comparison is exact string equality with
     * the URI stored by saveSdcardPermission.
     */
    public boolean hasMatchingPermission(List<UriPermission> persistedPermissions) {
        return persistedPermissions.get(0).getUri().toString()
                .equals(prefManager.getSdcardUri());
    }

    /**
     * pendingDeletePath is kept before anything else so a delete that waits on the picker can be
     * replayed. With no grants, pendingLock is set, and handlePickedUri maps that flag to
     * deleteVideoFromSdcard.
     */
    private void deleteOnSdcard(String path) {
        try {
            pendingDeletePath = path;
            List<UriPermission> persistedPermissions = getActivity().getContentResolver().getPersistedUriPermissions();
            if (persistedPermissions.size() > 0) {
                if (hasMatchingPermission(persistedPermissions)) {
                    deleteVideoFromSdcard(getActivity(), persistedPermissions.get(0).getUri(), pendingDeletePath);
                }
            } else {
                pendingLock = true;
                showSdcardDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 16");
        }
    }

    /**
     * Walks the tree from segment 3 of the path, as lockVideos does, then deletes the found
     * document. The list is refreshed whether or not the delete succeeded. The toast number is
     * taken from selectedPaths.size().
     */
    public void deleteVideoFromSdcard(Context context, Uri treeUri, String fileFullName) {
        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
            String[] paths = new File(fileFullName).getPath().split("\\/");
            for (int j = 3; j < paths.length; j++) {
                if (documentFile != null) {
                    documentFile = documentFile.findFile(paths[j]);
                }
            }
            if (documentFile != null) {
                if (documentFile.delete()) {
                    Toast.makeText(getActivity(), selectedPaths.size() + " Video Is Deleted", Toast.LENGTH_SHORT).show();
                }
                refreshList();
                videoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the tree pick (code 99) with RESULT_OK. A URI that uriChecker does not accept
     * as the SD card shows a hint and reopens the picker, so the waiting action stays pending
     * until a matching tree is chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            if (data != null) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    if (uriChecker.isSdcardUri(treeUri)) {
                        saveSdcardPermission(data);
                        handlePickedUri(treeUri);
                    } else {
                        FileHider.showSnackbar(getActivity(), videoList,
                                "Please select SDCARD");
                        openDocumentTree();
                    }
                }
            }
        }

        // For request code 100 the write-settings state is queried and its result is discarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 100) {
                Settings.System.canWrite(getActivity());
            }
        }
    }

    /**
     * Replays at most one waiting action, checked in the order delete, lock, rename, and clears
     * that flag first so a later pick cannot replay it again. With no flag set, the grant is only
     * saved.
     */
    private void handlePickedUri(Uri uri) {
        if (pendingDelete) {
            pendingDelete = false;
            lockVideos(sdcardVideos, uri);
        } else if (pendingLock) {
            pendingLock = false;
            deleteVideoFromSdcard(getActivity(), uri, pendingDeletePath);
        } else if (pendingRename) {
            pendingRename = false;
            renameViaDocumentFile(
                    Uri.parse(prefManager.getSdcardUri()),
                    pendingRenamePath, newName);
        }
    }

    /**
     * Uses the same segment walk from index 3 as the other tree operations and renames only when
     * every segment is found; if any segment is missing, it does nothing.
     */
    private void renameViaDocumentFile(Uri treeUri,
                                       String oldPath,
                                       String newName) {
        try {
            DocumentFile document =
                    DocumentFile.fromTreeUri(getActivity(), treeUri);
            String[] parts = new File(oldPath)
                    .getPath()
                    .split("\\/");
            DocumentFile target = document;
            for (int i = 3; i < parts.length; i++) {
                if (target != null) {
                    target = target.findFile(parts[i]);
                }
            }
            if (target != null) {
                renameDocument(target, oldPath, newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 33");
        }
    }

    /**
     * grantResults[0] is WRITE and grantResults[1] is READ, matching askStoragePermissions. A
     * WRITE grant creates the app folder, and a READ grant marks storage as granted and runs the
     * full initViews setup. The rationale snackbar shows at most once per result, even if several
     * permissions need it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == permissionRequestCode) {
                for (String permission : permissions) {
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                    if (shouldShowRationale) {
                        showPermissionSnackbar();
                        break;
                    }
                }
                if (requestCode == permissionRequestCode && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                }
                if (requestCode == permissionRequestCode) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        showNotificationDialog();
                        storageGranted = true;
                        initViews();
                    }
                }
            } else {
                permissionDenials++;
                if (permissionDenials == 1) {
                    showPermissionSnackbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), getString(R.string.some_error) + "9");
        }
    }

    /**
     * Chooses the tree-URI rename for the SD card volume and a plain File rename for everything
     * else; the path is the folder's full path taken from folders.
     */
    private void renameFile(String path, String newName) {
        try {
            String volume = getVolumeName(path);
            if (volume.equalsIgnoreCase(storageVolumeId)) {
                renameOnSdcard(path, newName);
            } else {
                renameFolderItem(path, newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 31");
        }
    }

    /**
     * After a successful rename the new path is rescanned and the delayed refresh in
     * showRenameSuccess rebuilds the list; a failed rename only shows a snackbar.
     */
    private void renameFolderItem(String path, String newName) {
        String oldFilePath = path;

        boolean oldNew = renameFileOnDisk(oldFilePath, newName);
        if (oldNew) {
            fileUtils.scanMedia(renamedFile.getAbsolutePath(), getActivity());
            progressBar.setVisibility(View.VISIBLE);
            showRenameSuccess();
        } else {
            FileHider.showSnackbar(getActivity(), videoList, "Some error occurs 37");
        }
    }

    /**
     * The new name is placed beside the old file in the same parent. renamedFile is reassigned
     * only when the source exists, and otherwise keeps its previous value.
     */
    private boolean renameFileOnDisk(String path, String newName) {
        File oldFile = new File(path);
        if (oldFile.exists()) {
            File parent = oldFile.getParentFile();
            renamedFile = new File(parent, newName);
        }
        return oldFile.renameTo(renamedFile);
    }

    /**
     * Waits 1000 ms after the rename, with the progress bar showing, before refreshList rebuilds
     * the folders and the success snackbar appears.
     */
    public void showRenameSuccess() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                    progressBar.setVisibility(View.GONE);
                    FileHider.showSnackbar(getActivity(), videoList,
                            "Folder is Renamed");
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 36");
        }
    }

    /**
     * Path and name are kept before checking the grant so that, if the picker is needed,
     * handlePickedUri can replay the rename with the same values.
     */
    private void renameOnSdcard(String path, String newName) {
        try {
            pendingRenamePath = path;
            this.newName = newName;
            if (hasSdcardPermission()) {
                renameViaDocumentFile(
                        Uri.parse(prefManager.getSdcardUri()),
                        path, newName);
            } else {
                pendingRename = true;
                requestSdcardAccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 32");
        }
    }

    /**
     * buildRenamedFile also sets renamedFile, which the rescan right after the rename depends on.
     */
    private void renameDocument(DocumentFile document,
                                String oldPath,
                                String newName) {
        try {
            boolean renamed = document.renameTo(
                    buildRenamedFile(document, oldPath, newName).getName());
            if (renamed) {
                fileUtils.scanMedia(renamedFile.getAbsolutePath(), getActivity());
                progressBar.setVisibility(View.VISIBLE);
                showRenameSuccess();
            } else {
                FileHider.showSnackbar(getActivity(), videoList, "some Error occurs 34");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 35");
        }
    }

    /**
     * Only the parent path and the new name are used. For "/s/v/Old" and "New" this sets and
     * returns renamedFile "/s/v/New".
     */
    private File buildRenamedFile(DocumentFile document,
                                  String oldPath,
                                  String newName) {
        File pendingFile =
                new File(oldPath);
        renamedFile = new File(pendingFile.getParent(), newName);
        return renamedFile;
    }

    /**
     * Pre-fills the field with the folder's current name; Rename passes the edited text and the
     * same folder position to renameItem.
     */
    private void showRenameDialog(final int position, final String currentName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final EditText input = new EditText(getActivity());
            input.setText(currentName);
            builder.setView(input);
            builder.setTitle("Rename to");
            builder.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    renameItem(input.getText().toString(), position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 29");
        }
    }

    /**
     * Skips blank names and names equal to the current one ignoring case. Renaming "/s/Movies" to
     * "movies" does nothing, while "Films" goes on to renameFile.
     */
    private void renameItem(String rename, int position) {
        try {
            String im;
            String renameItem;
            im = folders.get(position).getPath();
            renameItem = new File(im).getName();
            if (rename.trim().length() != 0) {
                if (!rename.equalsIgnoreCase(renameItem)) {
                    renameFile(im, rename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 30");
        }
    }

    /**
     * Creates the ".MyVideoPlayer" folder directly under the external storage root if it is
     * absent; mkdir creates only this last level.
     */
    private void createAppFolder() {
        String rootPath = String.valueOf(Environment.getExternalStorageDirectory());
        File appFolder = new File(rootPath + "/.MyVideoPlayer");
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
    }

    /**
     * Runs the same setup chain as onCreateView's granted branch. bindProgressBar and bindViews
     * come before loadFolders and setupVideoList, which show and hide the progress bar and fill
     * videoList.
     */
    private void initViews() {

        FileHider.init(getActivity());
        bindProgressBar(rootView);
        hiddenFolderStore = new HiddenFolderStore(getActivity());
        viewInitialized = false;
        bindToolbar(rootView);
        bindViews(rootView);
        initLists();
        setupClickListeners();
        setupToolbarMenu();
        loadFolders();
        setupVideoList();
        updateNowPlaying();
        syncLockedFolders();
        setupSwipeRefresh();
        detectSdcardVolume();
        setupSearchListeners();
        setupViewToggle();
    }

    /**
     * Recurses into directories and deletes only the files; the directories walked are left in
     * place. Each deleted file is rescanned and the adapter notified.
     */
    private void deleteRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        } else {
            if (file.delete()) {
                fileUtils.scanMedia(file.getAbsolutePath(), getActivity());
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the bar only when the last played path is stored and some scanned video's path
     * contains it. Title, Glide thumbnail and position/duration text come from the stored values.
     * Each non-matching entry hides the bar until a match breaks the loop, and an empty stored
     * path leaves the bar as it was.
     */
    private void updateNowPlaying() {
        if (!prefManager.getLastPlayedPath().equalsIgnoreCase("")) {
            hasNowPlaying = true;
            final String f = prefManager.getLastPlayedPath();
            for (int i = 0; i < allVideos.size(); i++) {
                if (allVideos.get(i).getPath() != null && allVideos.get(i).getPath().contains(f)) {
                    searchResultList.getVisibility();
                    nowPlayingLayout.setVisibility(View.VISIBLE);
                    String path = new File(prefManager.getLastPlayedPath()).getName();
                    // The title is the file name up to its first dot, so "clip.final.mp4" shows as
                    // "clip". A name with no dot is shown whole.
                    int temp = path.indexOf(".");
                    path = temp >= 0 ? path.substring(0, temp) : path;
                    titleText.setText(path);
                    com.bumptech.glide.Glide.with(getActivity()).load(prefManager.getLastPlayedPath()).into(thumbnail);
                    String durr = String.format("%s/%s", prefManager.getLastPlayedPosition(), prefManager.getLastPlayedDuration());
                    durationText.setText(durr);
                    break;
                } else {
                    hasNowPlaying = false;
                    nowPlayingLayout.setVisibility(View.GONE);
                    continue;
                }
            }
        }
    }

    private void bindContainer(View v) {
        searchLayoutHolder = v.findViewById(R.id.rl_container_main);
    }

    private void bindProgressBar(View v) {
        progressBar = v.findViewById(R.id.pb_main);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void bindToolbar(View v) {
        toolbar = v.findViewById(R.id.tb_main);
    }

    /**
     * Returns the id of the first item whose path equals the given one, or 0 when none does.
     */
    public int findPositionByPath(ArrayList<VideoItem> items, String path) {
        for (VideoItem item : items) {
            if (item.getPath().equals(path)) {
                return item.getId();
            }
        }
        return 0;
    }

    /**
     * Removes from the hidden-folder store every entry whose path no longer appears among the
     * scanned videos. For example, a stored "/s/v/a.mp4" with no scanned match is removed by its
     * id. A single VideoItem is reused and only its id is set before each remove.
     */
    private void syncLockedFolders() {
        ArrayList<VideoItem> storedVideos = hiddenFolderStore.getAll();
        ArrayList<String> storedPaths = new ArrayList<>();
        ArrayList<String> currentPaths = new ArrayList<>();
        for (MediaEntry video : allVideos) {
            currentPaths.add(video.getPath());
        }
        for (VideoItem video : storedVideos) {
            storedPaths.add(video.getPath());
        }
        VideoItem videoItem = new VideoItem();
        for (int i = 0; i < storedPaths.size(); i++) {
            if (!currentPaths.contains(storedPaths.get(i))) {
                int id = findPositionByPath(storedVideos, storedPaths.get(i));
                videoItem.setId(id);
                hiddenFolderStore.remove(videoItem);
            }
        }
    }

    /**
     * Matches titles case-insensitively by substring, so an empty query matches every video. A new
     * adapter over the results replaces the folder list until closeSearch restores it.
     */
    private void searchVideos(String query) {
        searchResults = new ArrayList<>();
        try {
            for (MediaEntry video : allVideos) {
                if (video.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 23");
        }
        layoutManager = new LinearLayoutManager(getActivity());
        searchAdapter = new PrivateVideoAdapter(searchResults, getActivity());
        searchResultList.setVisibility(View.VISIBLE);
        nowPlayingLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setLayoutManager(layoutManager);
        searchAdapter.setOnItemClickListener(MXPlayerMainActivity.this);
    }

    /**
     * Requests one native banner ad and, when it loads, inflates its layout into container, fills
     * the title, social context, sponsored label and call-to-action text, and registers the title
     * and button as clickable. On error the ad card is hidden.
     */
    private void loadNativeBannerAd(final View parentView, final NativeAdLayout container) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.fb_banner_native));
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("diversity", "onError: " + error.getErrorMessage());
                CardView adCard = parentView.findViewById(R.id.cv_native_ad);
                adCard.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                CardView adCard = parentView.findViewById(R.id.cv_native_ad);
                adCard.setVisibility(View.VISIBLE);
                // Callbacks for any ad object other than the one created here are ignored after
                // the card is made visible.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                nativeBannerAd.unregisterView();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, container, false);
                container.removeAllViews();
                container.addView(adView);
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, container);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };
        nativeBannerAd.setAdListener(listener);
        nativeBannerAd.loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad request starts before the permission check, so it runs whether or not storage
        // access is granted.
        rootView = inflater.inflate(R.layout.hdmxplayeractivity_main, container, false);
        NativeAdLayout nativeBannerAdContainer = rootView.findViewById(R.id.native_banner_ad_container);
        loadNativeBannerAd(rootView, nativeBannerAdContainer);
        try {
            bindContainer(rootView);
            if (hasReadPermission()) {
                showNotificationDialog();
                createAppFolder();
                FileHider.init(getActivity());
                storageGranted = true;
                bindProgressBar(rootView);
                hiddenFolderStore = new HiddenFolderStore(getActivity());
                viewInitialized = false;
                bindToolbar(rootView);
                bindViews(rootView);
                initLists();
                setupClickListeners();
                setupToolbarMenu();
                loadFolders();
                setupVideoList();
                updateNowPlaying();
                syncLockedFolders();
                setupSwipeRefresh();
                detectSdcardVolume();
                setupSearchListeners();
                setupViewToggle();
            }
            // storageGranted ends false here even after the granted branch above set it; only
            // onRequestPermissionsResult sets it true again when READ is granted.
            // requestStoragePermission then asks only if WRITE is still missing.
            storageGranted = false;
            requestStoragePermission();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public void loadFolders() {
        try {
            // Every list is cleared first so a reload does not append to the previous scan; the
            // parallel lists must stay the same length.
            folders.clear();
            allVideos.clear();
            folderNames.clear();
            folderPaths.clear();
            folderVideoCounts.clear();
            folderDurations.clear();
            progressBar.setVisibility(View.VISIBLE);

            new VideoScanner().scanVideos(getActivity(), allVideos);


            // Drops entries whose file no longer exists; i-- makes the entry shifted into slot i
            // get checked as well.
            for (int i = 0; i < allVideos.size(); i++) {
                File file1 = new File(allVideos.get(i).getPath());
                if (!file1.exists()) {
                    allVideos.remove(i);
                    i--;
                }
            }

            // One entry per distinct folder name, with the folder's path
            for (int i = 0; i < allVideos.size(); i++) {
                int position;
                for (position = 0; position < folderNames.size(); position++) {
                    if (folderNames.get(position).equalsIgnoreCase(allVideos.get(i).getFolderName())) {
                        break;
                    }
                }
                // Folder names are compared ignoring case and the path comes from the first video
                // seen, so two "Camera" folders on different paths become one entry with the first
                // path.
                if (position == folderNames.size()) {
                    folderNames.add(allVideos.get(i).getFolderName());
                    folderPaths.add(String.valueOf(new File(allVideos.get(i).getPath()).getParentFile()));
                }
            }


            // j walks folderNames, folderPaths, folderVideoCounts and folderDurations together,
            // which all hold one entry per folder in the same order.
            Iterator<String> iterator = folderNames.iterator();
            int j = 0;
            if (folderNames.size() > 0) {
                while (iterator.hasNext()) {

                    String folder = iterator.next();
                    // Appends this folder's count and total duration and returns its size. Index j
                    // in folderVideoCounts and folderDurations therefore lines up with folderNames
                    // and folderPaths.
                    long size = countFolderVideos(folder);

                    currentFolder = new FolderInfo();
                    File file1 = new File(folderPaths.get(j));
                    // The date is the folder's last-modified time as Date.toString(); a folder
                    // that no longer exists reports 0, which gives the epoch date.
                    Date lastModDate = new Date(file1.lastModified());
                    currentFolder.setDate(lastModDate.toString());
                    currentFolder.setName(folderNames.get(j));
                    currentFolder.setVideoCount(folderVideoCounts.get(j));
                    currentFolder.setPath(folderPaths.get(j));
                    currentFolder.setDuration(folderDurations.get(j));
                    currentFolder.setSize(size);
                    folders.add(currentFolder);
                    j++;
                }

            }
            // The saved Sort by choice also orders every rebuilt list.
            sortFolders(folders, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("sort_main", "0")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the videos whose folder name matches, ignoring case, sums their durations and returns
     * their total file size. A non-integer duration throws out to loadFolders' catch. The int sum
     * wraps past 2147483647.
     */
    private long countFolderVideos(String folderName) {
        // countStr stays empty only if no video matches, which cannot happen here because each
        // name passed in came from allVideos.
        int count = 0;
        long size = 0;

        int duration = 0;
        String countStr = "";
        for (int i = 0; i < allVideos.size(); i++) {
            if (folderName.equalsIgnoreCase(allVideos.get(i).getFolderName())) {
                count++;

                countStr = String.valueOf(count);
                duration += Integer.parseInt(allVideos.get(i).getDuration());
                size += allVideos.get(i).getSize();
            }
        }

        folderVideoCounts.add(countStr);
        folderDurations.add(duration);
        return size;
    }

    /**
     * Zero shows the zero_item string resource and any other count is formatted, so 3 shows as "3
     * items selected".
     */
    public void updateSelectedCount(int count) {
        if (count == 0) {
            try {
                selectedCountText.setText(R.string.zero_item);
            } catch (Exception e) {
                e.printStackTrace();
                FileHider.showMessage(getActivity(), "Some Error Occurs 20");
            }
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    /**
     * Leaves selection mode, restores the normal toolbar, empties selectedPaths and redraws the
     * adapter so row check boxes clear; videoAdapter must already exist.
     */
    public void clearSelection() {
        selectedCount = 0;
        isSelectionMode = false;
        selectedCountText.setText(R.string.zero_item);
        toolbarMain.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        selectedPaths.clear();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * p indexes folders. Unchecking removes the first matching path. The count moves by one
     * each way and is not recomputed from the list.
     */
    public void toggleSelection(View view, int p) {
        try {
            boolean isSelected = ((CheckBox) view).isChecked();
            if (isSelected) {
                selectedPaths.add(folders.get(p).getPath());
                selectedCount++;
                updateSelectedCount(selectedCount);
            } else {
                selectedPaths.remove(folders.get(p).getPath());
                selectedCount--;
                updateSelectedCount(selectedCount);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 19");
        }
    }

    /**
     * Restores every view that showSearchBar and searchVideos changed. The now-playing bar returns
     * only if it was showing before, and its state is recomputed only after the first resume has
     * set viewInitialized.
     */
    private void closeSearch() {
        searchResults = new ArrayList<>();
        searchMode = false;
        swipeRefresh.setEnabled(true);
        searchInput.setText("");
        searchResults.clear();
        videoList.setVisibility(View.VISIBLE);
        toolbarMain.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        FileHider.hideKeyboard(getActivity());
        if (hasNowPlaying) {
            nowPlayingLayout.setVisibility(View.VISIBLE);
        }
        if (viewInitialized) {
            updateNowPlaying();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A posted refresh runs on each resume once views are bound; on the very first resume
        // swipeRefresh is null only when storage setup has not run.
        if (swipeRefresh != null) refreshList();
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int selectedColor = s.getInt("color", 0xffe91e63);
        try {
            toolbar.setBackgroundColor(selectedColor);
        } catch (Exception e) {
        }
        // Darkens the stored colour by 10% per channel for the status bar. The default 0xffe91e63
        // gives red 233 to 210, green 30 to 27 and blue 99 to 89, with alpha kept.
        float factor = 0.9f;
        int a = Color.alpha(selectedColor);
        int r = Math.round(Color.red(selectedColor) * factor);
        int g = Math.round(Color.green(selectedColor) * factor);
        int b = Math.round(Color.blue(selectedColor) * factor);
        int darker = Color.argb(a, Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getActivity().getWindow();
            w.setStatusBarColor(darker);
            if (s.getBoolean("checked", false)) {
                w.setNavigationBarColor(darker);
            }
        }

        // The first resume only marks views as initialised; later resumes refresh the now-playing
        // bar unless a search is open or storage was not granted.
        try {
            if (!viewInitialized) {
                viewInitialized = true;
            } else if (!searchMode && storageGranted) {
                updateNowPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Portrait uses 3 grid spans or a plain list, and landscape uses 6 spans for grid or 2 for
        // list. Only the videoAdapter field is reassigned here; setAdapter is not called.
        if (folders != null) {
            if (viewMode == 1)
                videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "g", folders);
            else
                videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "l", folders);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (viewMode == 1)
                    videoList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                else
                    videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                if (viewMode == 1)
                    videoList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
                else
                    videoList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupToolbarMenu() {
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    /**
     * Gathers the videos of the folder at folders[position], matching its name ignoring case.
     * currentFolderPath is taken from the last match's parent, missing files are dropped, and the
     * result is handed to showFolderContents for hiding.
     */
    private void loadFolderVideos(int position) {
        try {
            folderVideos.clear();
            String folderString = folders.get(position).getName();
            if (allVideos != null && !allVideos.isEmpty() && !folderString.isEmpty()) {
                for (int i = 0; i < allVideos.size(); i++) {
                    if (folderString.equalsIgnoreCase(allVideos.get(i).getFolderName())) {
                        folderVideos.add(allVideos.get(i));
                        String path = String.valueOf(new File(allVideos.get(i).getPath()).getParentFile());
                        currentFolderPath = path;
                    }
                }
                for (int i = 0; i < folderVideos.size(); i++) {
                    File file1 = new File(folderVideos.get(i).getPath());
                    if (!file1.exists()) {
                        folderVideos.remove(i);
                        i--;
                    }
                }
            }
            showFolderContents(folderVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting defers the work until the current UI work finishes; refreshAll then runs
     * synchronously between showing and hiding the spinner.
     */
    public void refreshList() {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshAll();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The key argument is only logged; the value is always stored under "Fields_main", and apply
     * followed by commit writes it twice.
     */
    public static void saveFieldsPref(Context context, String key, String value) {
        Log.e("Utils1", "Saving:" + key + ":" + value);
        SharedPreferences defPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defPrefs.edit();
        editor.putString("Fields_main", value);
        editor.apply();
        editor.commit();
    }

    /**
     * Saves the navigation-bar choice and recolours the status bar at once. The navigation bar
     * changes only when the box is checked, and unchecking does not restore its earlier colour
     * here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkBox_navtheme) {
            int selectedColor = prefs.getInt("color", 0xffe91e63);
            prefsEditor.putBoolean("checked", isChecked);
            prefsEditor.apply();
            float factor = 0.9f;
            int a = Color.alpha(selectedColor);
            int r = Math.round(Color.red(selectedColor) * factor);
            int g = Math.round(Color.green(selectedColor) * factor);
            int b = Math.round(Color.blue(selectedColor) * factor);
            int darker = Color.argb(a, Math.min(r, 255),
                    Math.min(g, 255),
                    Math.min(b, 255));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getActivity().getWindow();
                w.setStatusBarColor(darker);
                if (isChecked) {
                    w.setNavigationBarColor(darker);
                }
            }
        }
    }

    /**
     * Finishes the host activity and starts it again with its own intent and no transition
     * animation, so onResume re-reads the colour and field preferences.
     */
    @SuppressLint("WrongConstant")
    public void recreateActivity() {
        Intent intent = getActivity().getIntent();
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(intent);

    }

    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(getActivity(), R.style.PopupMenu), v);
        popup.setOnMenuItemClickListener(MXPlayerMainActivity.this);
        // The toolbar icon opens the main menu; any other anchor, such as the action-mode more
        // button, opens the action menu.
        int menu = v.getId() == R.id.img_toolbar_main ? R.menu.hdmxplayermenu_main : R.menu.hdmxplayermenu_action;
        popup.getMenuInflater().inflate(menu, popup.getMenu());
        popup.show();
    }

    /**
     * Both buttons end with the selection cleared: Delete runs deleteSelected, which clears it
     * afterwards, and Cancel clears it directly.
     */
    private void confirmDelete(final String bottom_hint, final int pos) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelected(bottom_hint, pos);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearSelection();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        MaterialDialog.Builder mMaterialDialogBuilder;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        switch (item.getItemId()) {
            // The first three ids are consumed with no action.
            case R.id.action_main_:

                return true;
            case R.id.action_list_action_share:

                return true;
            case R.id.action_list_action_properties:

                return true;
            case R.id.action_main_settings:
                try {
                    openSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileHider.showMessage(getActivity(),"Some Error Occurs 46");
                }

                return true;
            case R.id.theme_color:
                showThemeDialog(getActivity());
                return true;
            case R.id.sort_by:
                mMaterialDialogBuilder = new MaterialDialog.Builder(getActivity());
                mMaterialDialogBuilder.title("Sort by");
                mMaterialDialogBuilder.items(R.array.sort_by_main);
                // The stored "sort_main" string marks the current choice; a non-numeric value
                // throws out of this method.
                int index = Integer.parseInt(prefs.getString("sort_main", "0"));
                mMaterialDialogBuilder.itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MXPlayerMainActivity.this.getActivity());
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("sort_main", String.valueOf(which));
                        editor.apply();
                        editor.commit();
                        // The choice is saved before sorting, and the adapter is reattached and
                        // notified so the reordered folders list is drawn.
                        sortFolders(folders, which);
                        videoList.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
                mMaterialDialogBuilder.show();
                return false;
            case R.id.fields:
                int id_ = item.getItemId();
                // The stored value is colon-separated indexes, such as "0:2:", which splits into
                // ["0", "2"] because split drops trailing empty strings; the default "2"
                // preselects index 2.
                String[] selectedFieldIndexedString = PreferenceManager
                        .getDefaultSharedPreferences(getActivity())
                        .getString("Fields_main", "2").split(":");
                Integer[] selectedFieldIndexed = null;
                selectedFieldIndexed = new Integer[selectedFieldIndexedString.length];
                for (int i = 0; i < selectedFieldIndexedString.length; i++) {
                    if (selectedFieldIndexedString[i] != null)
                        selectedFieldIndexed[i] = Integer
                                .parseInt(selectedFieldIndexedString[i]);
                }
                mMaterialDialogBuilder = new MaterialDialog.Builder(
                        getActivity());
                mMaterialDialogBuilder.title("Fields_main");
                mMaterialDialogBuilder.items(R.array.fields_main);
                mMaterialDialogBuilder.itemsCallbackMultiChoice(selectedFieldIndexed,
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                             Integer[] which, CharSequence[] text) {
                                if (which.length > 0) {

                                    StringBuilder concatenatedIndex = new StringBuilder();
                                    // Rebuilds the string cumulatively and saves after each index,
                                    // so the last save holds all indexes; for [0, 2] it ends as
                                    // "0:2:". With nothing checked "2" is saved.
                                    for (Integer indexVal : which) {
                                        concatenatedIndex.append(indexVal).append(":");
                                        saveFieldsPref(MXPlayerMainActivity.this.getActivity(), "multiselected_index",
                                                concatenatedIndex.toString());
                                    }
                                } else {

                                    saveFieldsPref(MXPlayerMainActivity.this.getActivity(), "multiselected_index", "2");
                                }
                                return true;

                            }

                        });
                // OK recreates the activity so the saved fields take effect; because
                // alwaysCallMultiChoiceCallback is set, each change in the dialog has already been
                // saved before this point.
                mMaterialDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        recreateActivity();
                    }
                });
                mMaterialDialogBuilder.cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                mMaterialDialogBuilder.alwaysCallMultiChoiceCallback();
                mMaterialDialogBuilder.positiveText("Ok");
                mMaterialDialogBuilder.negativeText("Cancel");
                mMaterialDialogBuilder.show();
        }
        return false;
    }

    /**
     * 0 and 1 sort by name ascending or descending, and 2 and 3 by date ascending or descending;
     * any other value leaves the order unchanged.
     */
    public void sortFolders(ArrayList<FolderInfo> folders, int sortBy) {
        if (sortBy == 0) {
            Collections.sort(folders,
                    FolderSortComparators.BY_NAME);
        } else if (sortBy == 1) {
            Collections.sort(folders,
                    FolderSortComparators.BY_NAME_DESC);
        } else if (sortBy == 2) {
            Collections.sort(folders,
                    FolderSortComparators.BY_DATE);
        } else if (sortBy == 3) {
            Collections.sort(folders,
                    FolderSortComparators.BY_DATE_DESC);
        }
    }

    public String getVolumeName(String folderPath) {
        try {
            // For "/storage/1234-ABCD/Movies/a.mp4" the canonical parent
            // "/storage/1234-ABCD/Movies" splits into ["", "storage", "1234-ABCD", "Movies"],
            // giving "1234-ABCD".
            File file = new File(folderPath);
            // Third segment of the canonical parent path names the storage volume
            volumeName = file.getCanonicalFile().getParent().split(Pattern
                    .quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return volumeName;
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // The more icon opens the bottom sheet with the position and folder name, a folder
            // card opens that folder's video list, and a search-result row plays
            // searchResults[position].
            if (view.getId() == R.id.img_row_more) {
                Fragment bottomSheetFragment = new MainItemBottomSheet();
                Bundle arguments = new Bundle();
                arguments.putInt("pos", position);
                arguments.putString("name_file", folders.get(position).getName());
                bottomSheetFragment.setArguments(arguments);
                ((MainItemBottomSheet) bottomSheetFragment).show(getChildFragmentManager(), "main_item");
            } else if (view.getId() == R.id.cv_roe_main) {
                clearSelection();
                try {
                    String mName = folders.get(position).getName();
                    Intent intent = new Intent(getActivity(), HDMXPlayerVideoList.class);
                    intent.putExtra("FROM", "main_page");
                    intent.putExtra("mName", mName);

                    if (adData != null && !adData.isEmpty()) {
                        intent.putParcelableArrayListExtra("ad_data", (ArrayList) adData);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.cv_row_videoList) {

                Intent intent = new Intent(getActivity(), MXPlayerPlayer.class);
                intent.putExtra("FROM", "main_search");
                intent.putExtra("video_url_search", searchResults.get(position).getPath());
                startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 25");
        }
    }

    /**
     * Switches the toolbar into action mode without checking the pressed row; rows are then
     * selected through their check boxes and toggleSelection.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        isSelectionMode = true;
        toolbarMain.setVisibility(View.GONE);
        actionModeLayout.setVisibility(View.VISIBLE);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMainOptionSelected(String option, int pos) {

        try {
            // Option strings match ignoring case; "for_hide" asks before hiding the folder at pos,
            // and the rest open properties, the rename dialog or the delete confirmation.
            if (option.equalsIgnoreCase("for_hide")) {
                confirmLock(pos);
            } else if (option.equalsIgnoreCase("properties_main")) {
                showProperties(pos);
            } else if (option.equalsIgnoreCase("rename_main")) {
                showRenameDialog(pos, getFolderName(pos));
            } else if (option.equalsIgnoreCase("delete_main")) {
                deleteAt(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 28");
        }
    }

    private void deleteAt(int index) {
        confirmDelete("Bottom", index);
    }

    /**
     * OK gathers and hides the folder's videos through loadFolderVideos; Cancel only dismisses the
     * dialog.
     */
    private void confirmLock(final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadFolderVideos(position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lockDialog.dismiss();
                }
            });
            lockDialog = builder.create();
            lockDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 38");
        }
    }

    /**
     * Confirms hiding every selected folder. OK hides them through splitVideosByStorage before
     * clearSelection empties selectedPaths, so the order matters, and Cancel just clears the
     * selection.
     */
    private void showLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                splitVideosByStorage();
                clearSelection();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lockDialog.dismiss();
                clearSelection();
            }
        });
        lockDialog = builder.create();
        lockDialog.show();
    }

    private void showProperties(final int fileName) {

    }

    private String getFolderName(int pos) {

        return folders.get(pos).getName();
    }

    /**
     * Routes the folder's videos by the volume of currentFolderPath. SD card videos are copied
     * into sdcardVideos first so a replay after the picker finds them, then processWithPermission
     * runs; others are hidden directly.
     */
    private void showFolderContents(ArrayList<MediaEntry> videos) {

        try {
            getVolumeName(currentFolderPath);
            String volumeId = getVolumeName(currentFolderPath);
            if (volumeId.equalsIgnoreCase(storageVolumeId)) {
                if (videos != null && sdcardVideos != null) {
                    sdcardVideos.clear();
                    sdcardVideos.addAll(videos);
                }
                processWithPermission(videos);
            } else {
                lockListedVideos(videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 39");
        }
    }

    /**
     * Hides each video by renaming it with a leading dot, then rescans the old path, appends a
     * locked record and posts a refresh. A failed rename skips the video. A non-numeric id stops
     * the loop, leaving the remaining videos untouched.
     */
    private void lockListedVideos(ArrayList<MediaEntry> videos) {
        int k = 0;
        while (k < videos.size()) {
            try {
                File file = new File(videos.get(k).getPath());
                boolean result = renameToHidden(file);
                if (result) {
                    fileUtils.scanMedia(videos.get(k).getPath(), getActivity());
                    VideoItem videoItem = new VideoItem();
                    videoItem.setVideoId(Long.valueOf(videos.get(k).getId()));
                    videoItem.setPath(lastPath);
                    File file1 = new File(lastPath);
                    videoItem.setName(file1.getName());
                    lockedFolders.clear();
                    lockedFolders = prefManager.getLockedVideos();
                    lockedFolders.add(videoItem);
                    prefManager.setLockedVideos(lockedFolders);
                    FileHider.showSnackbar(getActivity(), videoList, "Folder is locked");
                    refreshList();
                }
                k++;
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                FileHider.showMessage(getActivity(), "Some Error Occurs 40");
                return;
            }
        }
    }

    /**
     * Search opens the bar, clear empties the text, which re-runs the search while the field has
     * focus, and back closes the search; setupSearchWatcher adds the text listener.
     */
    private void setupSearchListeners() {
        try {


            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchBar();
                }
            });

            searchClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText("");
                }
            });

            searchBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSearch();
                }
            });

            setupSearchWatcher();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 21");
        }
    }

    public void detectSdcardVolume() {
        try {
            boolean hasPermission = FileHider.hasSdcard(getActivity());
            if (hasPermission) {
                // "/storage/1234-ABCD" splits into ["", "storage", "1234-ABCD"], so index 2 gives
                // the same segment getVolumeName returns for paths on that volume.
                String volumePath = getStorageVolumes(getActivity())[0];
                storageVolumeId = volumePath.split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(getActivity(), "Some Error Occurs 3");
        }
    }

    private void setupViewToggle() {
        viewToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // viewMode and the stored preference hold the layout being shown; a tap switches
                // to the other one. In landscape, full-width view types take 3 of 6 spans, so two
                // fit per row.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait list mode uses a LinearLayoutManager and portrait grid uses 3
                    // spans, the same layout setupVideoList builds.
                    if (viewMode == 1) {
                        viewMode = 0;
                        prefManager.setViewMode(0);
                        viewToggle.setImageResource(R.drawable.ic_view_list);
                        videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "l", folders);
                        layoutManager = new LinearLayoutManager(getActivity());
                        videoList.setLayoutManager(layoutManager);
                    } else {
                        viewMode = 1;
                        prefManager.setViewMode(1);
                        viewToggle.setImageResource(R.drawable.ic_view_grid);
                        videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "g", folders);
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = videoAdapter.getItemViewType(position);
                                return (viewType == 2 || viewType == 3) ? 3 : 1;
                            }
                        };

                        layoutManager.setSpanSizeLookup(spanSizeLookup);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        videoList.setLayoutManager(layoutManager);

                    }
                } else {
                    if (viewMode == 1) {
                        viewMode = 0;
                        prefManager.setViewMode(0);
                        viewToggle.setImageResource(R.drawable.ic_view_list);
                        videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "l", folders);
                        videoList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    } else {
                        viewMode = 1;
                        prefManager.setViewMode(1);
                        viewToggle.setImageResource(R.drawable.ic_view_grid);
                        videoAdapter = new FolderAdapter(folderNames, folderVideoCounts, getActivity(), "g", folders);

                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
                        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = videoAdapter.getItemViewType(position);
                                return (viewType == 2 || viewType == 3) ? 3 : 1;
                            }
                        };

                        layoutManager.setSpanSizeLookup(spanSizeLookup);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        videoList.setLayoutManager(layoutManager);
                    }
                }
                // The new adapter replaces the old one; it is attached and given this fragment as
                // listener after the layout manager is set.
                videoAdapter.notifyDataSetChanged();
                videoList.setAdapter(videoAdapter);
                videoAdapter.setOnItemClickListener(MXPlayerMainActivity.this);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the theme dialog from stored preferences. The navigation-bar box reflects "checked"
     * and reports to onCheckedChanged, and the colour button opens a picker that saves "color" and
     * recreates the activity.
     */
    private void showThemeDialog(final FragmentActivity activity) {
        int selectedColor;
        View layout = getLayoutInflater().inflate(R.layout.hdmxplayertheme_dialog, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        CheckBox checkBox1 = layout.findViewById(R.id.checkBox_navtheme);
        if (prefs.getBoolean("checked", false)) {
            checkBox1.setChecked(true);
        } else {
            checkBox1.setChecked(false);
        }
        CheckBox checkBox2 = layout.findViewById(R.id.checkBox_inverttheme);
        checkBox1.setOnCheckedChangeListener(MXPlayerMainActivity.this);
        final ImageButton button = layout.findViewById(R.id.imageView_primarycolor);
        LinearLayout primaryColorLayout = layout.findViewById(R.id.linear_primarycolor);
        selectedColor = prefs.getInt("color", 0xffe91e63);
        button.setBackgroundColor(selectedColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorCalendar = new ColorPickerDialog(activity);
                Window dialogWindow = colorCalendar.getWindow();
                dialogWindow.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.setting_colordialog));
                colorCalendar.setTitle(R.string.app_name);
                colorCalendar.setOnColorSelectedListener(new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(View view, int color) {
                        // The colour is saved before recreateActivity so the restarted screen's
                        // onResume reads it for the toolbar and status bar.
                        prefsEditor.putInt("color", color);
                        prefsEditor.apply();
                        recreateActivity();
                        button.setBackgroundColor(color);

                    }

                });
                colorCalendar.show();
            }

        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        themeDialog = builder.create();
        themeDialog.show();
    }


}
