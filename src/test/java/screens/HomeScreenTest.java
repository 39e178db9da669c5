/*
 * Drives the launcher activity under Robolectric against media copied into a simulated storage
 * root, checking each use of the folder list through what is on screen, on disk, in preferences
 * and in the intents it starts. Tests call start(), or build the activity directly when the
 * storage prompt must be answered another way; start() can run again mid-test to check that a
 * choice survives a fresh launch. Most helpers idle the main looper so posted work runs before the
 * next assertion.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.HDMXPlayerVideoList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.LauncherActivity;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.MXPlayerPlayer;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.PlayerPrivateFolder;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.HDMXPlayerSettings;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.VideoItem;
import start.DeviceSetup;

/** The home screen (LauncherActivity and its folder list), each use from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Root of the simulated shared storage; every file assertion is built from it.
     */
    private File storage;
    /**
     * Replaced by every launch, so helpers always act on the latest one.
     */
    private LauncherActivity activity;

    /**
     * Runs before each test, giving every test Clips with portrait.mp4 and Trips with beach.mp4
     * and mountain.mp4, as the assertions rely on.
     */
    @Before
    public void phone() throws Exception {
        storage = DeviceSetup.copyToStorage(DeviceSetup.testMedia());
        DeviceSetup.registerMediaStore();
    }

    /** Starts the app; the user taps Allow at the storage prompt when there is one. */
    private void start() {
        // Idles before answering so the work the activity posted during setup has run; the
        // answer's result is ignored, so the helper still works on later launches.
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        DeviceSetup.answerPermissionPrompt(activity, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        // Looks ids up under rl_container_main, so views outside that container are not found
        // here.
        return activity.findViewById(R.id.rl_container_main).findViewById(id);
    }

    private List<View> rows() {
        // Only the rows the RecyclerView has attached are returned, in screen order; with the few
        // folders here every row is attached.
        RecyclerView list = view(R.id.rv_main);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of the view with this id in each row. */
    private List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows()) texts.add(text(row, id));
        return texts;
    }

    private List<String> folderNames() {
        return column(R.id.tv_row_main);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void tap(View v) {
        // Idling after the click lets handlers' posted work finish before the caller checks
        // anything.
        v.performClick();
        idle();
    }

    private Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The toolbar's ⋮ menu, and a tap on the item. */
    private void menu(int itemId) {
        // The listener is called with the found item directly, running the same handler that a tap
        // on the popup row would.
        tap(view(R.id.img_toolbar_main));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The row's ⋮ button, then a tap on the sheet's option. */
    private void sheetOption(int row, int optionId) {
        tap(rows().get(row).findViewById(R.id.img_row_more));
        tap(ShadowDialog.getLatestDialog().findViewById(optionId));
    }

    /**
     * Depth-first with the root before its children, so matches come in layout order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartWithoutPermission_denialShowsOneSnackbarWhoseOkAsksAgain_grantBuildsListAndAppFolder() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        // Before any answer the list is empty, and it stays empty after the denial.
        assertTrue(rows().isEmpty());
        denyWithRationale();
        assertEquals(1, okButtons().size());
        assertTrue(rows().isEmpty());

        // OK removes the snackbar and asks for permission again, which the grant then answers.
        tap(okButtons().get(0));
        assertTrue(okButtons().isEmpty());
        assertTrue(DeviceSetup.answerPermissionPrompt(activity, true));
        assertEquals(Arrays.asList("Clips", "Trips"), folderNames());
        // A granted start also creates the hidden .MyVideoPlayer directory at the storage root.
        assertTrue(new File(storage, ".MyVideoPlayer").isDirectory());
    }

    @Test
    public void startAfterADenial_showsTheSnackbar() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        denyWithRationale();
        // A fresh launch with the rationale flags still set shows the snackbar again without a new
        // denial.
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        assertEquals(1, okButtons().size());
    }

    /** The user taps Deny; the host then reports a rationale due for both, as a phone does. */
    private void denyWithRationale() {
        // Both flags are set before the answer, so whichever permission the activity checks
        // reports a rationale as due.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertTrue(DeviceSetup.answerPermissionPrompt(activity, false));
    }

    /** The snackbars' OK buttons now on screen, each below the storage request text. */
    private List<Button> okButtons() {
        List<Button> found = new ArrayList<>();
        for (Button b : find(activity.getWindow().getDecorView(), Button.class)) if (b.getText().toString().equals("OK")) found.add(b);
        // Each call also asserts that the buttons and the req_perm text appear together, so a
        // stray OK button elsewhere would fail.
        assertEquals(!found.isEmpty(), DeviceSetup.visibleTexts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.req_perm)));
        return found;
    }

    @Test
    public void folderListShowsOneRowPerFolderWithVideos() throws Exception {
        // A folder holding only a text file must not get a row.
        new File(storage, "Empty").mkdirs();
        Files.write(new File(storage, "Empty/notes.txt").toPath(), "no video".getBytes());
        start();
        assertEquals(Arrays.asList("Clips", "Trips"), folderNames());
        assertEquals(Arrays.asList("1 videos", "2 videos"), column(R.id.tv_row_main_videoCount));
        View trips = rows().get(1);
        // Size and path texts stay hidden until they are chosen in the Fields menu.
        assertEquals(View.GONE, trips.findViewById(R.id.tv_size).getVisibility());
        assertEquals(View.GONE, trips.findViewById(R.id.tv_path).getVisibility());
        assertFalse(((RecyclerView) view(R.id.rv_main)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(View.GONE, view(R.id.tv_main_noVideo).getVisibility());
    }

    @Test
    public void tapOnFolderOpensItsVideoList() {
        start();
        // Row 1 is Trips, because folders are listed by name.
        tap(rows().get(1));
        Intent intent = nextActivity();
        assertEquals(HDMXPlayerVideoList.class.getName(), intent.getComponent().getClassName());
        assertEquals("Trips", intent.getStringExtra("mName"));
        assertEquals("main_page", intent.getStringExtra("FROM"));
    }

    @Test
    public void pullToRefreshShowsVideoAddedOnDisk() throws Exception {
        start();
        // Added after the list was built, so only a refresh can reveal it.
        new File(storage, "New").mkdirs();
        Files.copy(new File(storage, "Trips/beach.mp4").toPath(), new File(storage, "New/sea.mp4").toPath());
        View refresh = view(R.id.srl_main);
        long t = SystemClock.uptimeMillis();
        // A drag straight down from y 10 to 300 over 150 ms, sent as touch events so the refresh
        // layout's own gesture handling starts the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 300, 0));
        idle();
        assertEquals(Arrays.asList("Clips", "New", "Trips"), folderNames());
    }

    @Test
    public void gridListButtonSwitchesEachTapAndIsKeptForNextStart() {
        start();
        View toggle = view(R.id.img_toolbar);
        // The list starts in list mode, so the taps give grid, list and then grid.
        boolean[] expectGrid = {true, false, true};
        for (boolean grid : expectGrid) {
            tap(toggle);
            assertEquals(grid, ((RecyclerView) view(R.id.rv_main)).getLayoutManager() instanceof GridLayoutManager);
            assertEquals(2, rows().size());
        }
        // The third tap left grid mode, and a fresh launch must restore it.
        start();
        assertTrue(((RecyclerView) view(R.id.rv_main)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Clips", "Trips"), folderNames());
    }

    @Test
    public void searchFiltersByTitleIgnoringCase_resultPlays_backClosesSearch() {
        start();
        tap(view(R.id.img_tbMain_OpenSearch));
        EditText input = view(R.id.et_tbMainSearch);
        shadowOf(activity).setCurrentFocus(input);
        // An upper-case query against a lower-case title shows that case is ignored; the shown
        // title has no extension.
        input.setText("BEA");
        idle();
        RecyclerView results = view(R.id.rv_search_main);
        assertEquals(1, results.getChildCount());
        assertEquals("beach", text(results.getChildAt(0), R.id.tv_row_videoList_name));
        tap(results.getChildAt(0));
        Intent intent = nextActivity();
        assertEquals(MXPlayerPlayer.class.getName(), intent.getComponent().getClassName());
        // The player receives the full file path in video_url_search.
        assertEquals(new File(storage, "Trips/beach.mp4").getPath(), intent.getStringExtra("video_url_search"));

        tap(view(R.id.img_tbMainSearch_back));
        assertEquals(View.GONE, view(R.id.rl_tbMainSearch).getVisibility());
        // The results view was fetched before back was tapped and is still the same view.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rv_main).getVisibility());
    }

    @Test
    public void nowPlayingPanelShowsLastVideoAndOpensPlayer() {
        // These values are written before launch, so the panel reads them when the activity
        // starts.
        ContextHelper saved = new ContextHelper(RuntimeEnvironment.getApplication());
        saved.setLastPlayedPath(new File(storage, "Trips/beach.mp4").getPath());
        saved.setLastPlayedPosition("00:01");
        saved.setLastPlayedDuration("00:02");
        start();
        View panel = view(R.id.rl_player);
        assertTrue(panel.isShown());
        assertEquals("beach", text(panel, R.id.tv_videoTitle_main));
        assertEquals("00:01/00:02", text(panel, R.id.tv_duration_main));
        tap(panel);
        Intent intent = nextActivity();
        assertEquals(MXPlayerPlayer.class.getName(), intent.getComponent().getClassName());
        // The panel starts the player with no extras at all.
        assertNull(intent.getExtras());

        saved.setLastPlayedPath(new File(storage, "Trips/beach").getPath()); // played from another app, a name with no dot
        start();
        // The title drops the extension, and a name with no dot is kept whole.
        assertEquals("beach", text(view(R.id.rl_player), R.id.tv_videoTitle_main));
    }

    @Test
    public void privateFolderButtonOpensPinScreen() {
        start();
        tap(view(R.id.img_tbMainPrivateFolder));
        assertEquals(PlayerPrivateFolder.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensSettings_themeColourTintsToolbarAndBars() {
        start();
        menu(R.id.action_main_settings);
        assertEquals(HDMXPlayerSettings.class.getName(), nextActivity().getComponent().getClassName());

        menu(R.id.theme_color);
        Dialog theme = ShadowDialog.getLatestDialog();
        // Ticks the navigation-bar option, then opens the primary colour palette.
        tap(theme.findViewById(R.id.checkBox_navtheme));
        tap(theme.findViewById(R.id.imageView_primarycolor));
        List<Button> palette = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class);
        int blue = 0xff2196f3;
        // Taps whichever palette button is filled with that blue.
        for (Button colour : palette) if (((ColorDrawable) colour.getBackground()).getColor() == blue) tap(colour);
        // Choosing a colour finishes the activity and launches it again.
        assertTrue(activity.isFinishing());
        assertEquals(LauncherActivity.class.getName(), nextActivity().getComponent().getClassName());

        start();
        assertEquals(blue, ((ColorDrawable) view(R.id.tb_main).getBackground()).getColor());
        int darker = 0xff1e87db; // each channel of the colour times 0.9
        // Worked through per channel: 0x21 (33) becomes 29.7, which rounds to 30 (0x1e); 0x96
        // (150) becomes 135 (0x87); 0xf3 (243) becomes 218.7, which rounds to 219 (0xdb).
        assertEquals(darker, activity.getWindow().getStatusBarColor());
        assertEquals(darker, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void menuSortByReordersFolders_rowActionsFollow_choiceKept() {
        start();
        // tv_new shows 1 and 2 in name order before sorting.
        assertEquals(Arrays.asList("1", "2"), column(R.id.tv_new));
        menu(R.id.sort_by);
        shadowOf(latestAlert()).clickOnItem(1); // Name (Z-A)
        idle();
        assertEquals(Arrays.asList("Trips", "Clips"), folderNames());
        // The tv_new values move with their folders, so they belong to the folder rather than to
        // the row position.
        assertEquals(Arrays.asList("2", "1"), column(R.id.tv_new));
        tap(rows().get(0).findViewById(R.id.img_row_more));
        // The sheet opened from the new first row names Trips, so row actions follow the sorted
        // order.
        assertEquals("Trips", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_bottomScreen_name));

        start();
        assertEquals(Arrays.asList("Trips", "Clips"), folderNames());
    }

    @Test
    public void menuFieldsChoosesRowTexts() {
        start();
        menu(R.id.fields);
        shadowOf(latestAlert()).clickOnItem(0); // Size
        shadowOf(latestAlert()).clickOnItem(1); // Path
        confirm();
        // Stored as the checked indexes, each followed by a colon; index 2 was not tapped, so it
        // was already checked.
        assertEquals("0:1:2:", prefs().getString("Fields_main", null));
        // Confirming finishes the activity, so the chosen fields appear only after the next start.
        assertTrue(activity.isFinishing());

        start();
        View trips = rows().get(1);
        assertTrue(trips.findViewById(R.id.tv_size).isShown());
        // 14941 bytes divided by 1024 is 14.59, which is shown to one decimal.
        assertEquals("14.6 KB", text(trips, R.id.tv_size)); // 8972 + 5969 bytes
        assertEquals(new File(storage, "Trips").getPath(), text(trips, R.id.tv_path));
    }

    @Test
    public void folderSheetHidesRenamesAndDeletesFolder() {
        start();
        tap(rows().get(1).findViewById(R.id.img_row_more));
        assertEquals(Arrays.asList("Trips", activity.getString(R.string.lock), activity.getString(R.string.rename),
                activity.getString(R.string.delete)), DeviceSetup.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lv_hide_bottom_main));
        confirm();
        // Hiding renames each video with a leading dot and records the new path in the locked
        // list.
        assertTrue(new File(storage, "Trips/.beach.mp4").exists());
        assertTrue(new File(storage, "Trips/.mountain.mp4").exists());
        List<String> locked = new ArrayList<>();
        for (VideoItem v : new ContextHelper(activity).getLockedVideos()) locked.add(v.getPath());
        assertTrue(locked.contains(new File(storage, "Trips/.beach.mp4").getPath()));
        assertTrue(locked.contains(new File(storage, "Trips/.mountain.mp4").getPath()));
        // A folder whose videos are all hidden gets no row.
        assertEquals(Arrays.asList("Clips"), folderNames());

        sheetOption(0, R.id.lv_bottomSheet_rename);
        find(latestAlert().getWindow().getDecorView(), EditText.class).get(0).setText("Shorts");
        confirm();
        // Advances the clock a second so delayed work posted by the rename runs before the file
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new File(storage, "Shorts/portrait.mp4").exists());
        assertEquals(Arrays.asList("Shorts"), folderNames());

        // Confirming the lv_share_vList option removes the folder's video from disk and its row
        // from the list.
        sheetOption(0, R.id.lv_share_vList);
        confirm();
        assertFalse(new File(storage, "Shorts/portrait.mp4").exists());
        assertTrue(folderNames().isEmpty());
    }

    @Test
    public void longPressSelectsFolders_hideAndDeleteSelected_closeLeaves() {
        start();
        // A long press opens selection mode, with a checkbox on every row.
        rows().get(0).performLongClick();
        idle();
        assertTrue(view(R.id.rl_tbMain_actionMode).isShown());
        assertTrue(rows().get(1).findViewById(R.id.ckb_row_main).isShown());
        tap(view(R.id.img_tbMainAction_Close));
        assertFalse(view(R.id.rl_tbMain_actionMode).isShown());
        assertFalse(rows().get(1).findViewById(R.id.ckb_row_main).isShown());

        rows().get(0).performLongClick();
        // The long press selects nothing by itself, so only the tapped checkbox counts and only
        // Trips is hidden.
        tap(rows().get(1).findViewById(R.id.ckb_row_main));
        assertEquals("1  items selected", ((TextView) view(R.id.tv_tbMainSelected)).getText().toString());
        tap(view(R.id.img_tbMain_hideMultiple));
        confirm();
        assertTrue(new File(storage, "Trips/.beach.mp4").exists());
        // Both Trips videos are now locked.
        assertEquals(2, new ContextHelper(activity).getLockedVideos().size());
        assertEquals(Arrays.asList("Clips"), folderNames());

        rows().get(0).performLongClick();
        tap(rows().get(0).findViewById(R.id.ckb_row_main));
        tap(view(R.id.img_tbMain_actionDelete));
        confirm();
        assertFalse(new File(storage, "Clips/portrait.mp4").exists());
        assertTrue(folderNames().isEmpty());
        // With every folder gone, the no-video text shows and selection mode closes.
        assertTrue(view(R.id.tv_main_noVideo).isShown());
        assertFalse(view(R.id.rl_tbMain_actionMode).isShown());
    }

    @Test
    public void cardFoldersAskForTheCardOnce_cancelDropsTheWaitingAction_internalFoldersNeverAsk() throws Exception {
        // The card folders are copies, so Camera holds beach and mountain, while Shows and Old
        // each hold portrait.
        File card = DeviceSetup.insertSdCard();
        DeviceSetup.copy(new File(storage, "Trips"), new File(card, "Camera"));
        DeviceSetup.copy(new File(storage, "Clips"), new File(card, "Shows"));
        DeviceSetup.copy(new File(storage, "Clips"), new File(card, "Old"));
        start();
        assertEquals(Arrays.asList("Camera", "Clips", "Old", "Shows", "Trips"), folderNames());

        // The first card action asks for card access; the denial drops the hide, as the plain
        // Camera/beach.mp4 shows later.
        sheetOption(folderNames().indexOf("Camera"), R.id.lv_hide_bottom_main);
        confirm();
        assertTrue(DeviceSetup.answerSdcardPrompt(activity, false));
        // The next card action asks again, and the grant runs the rename that was waiting.
        sheetOption(folderNames().indexOf("Shows"), R.id.lv_bottomSheet_rename);
        find(latestAlert().getWindow().getDecorView(), EditText.class).get(0).setText("Films");
        confirm();
        assertTrue(DeviceSetup.answerSdcardPrompt(activity, true));
        assertTrue(new File(card, "Films/portrait.mp4").exists());
        assertTrue(new File(card, "Camera/beach.mp4").exists());

        // After the grant, card hides, a delete, a multi-select hide and an internal hide all run
        // with no further prompt, which a false answerSdcardPrompt confirms.
        sheetOption(folderNames().indexOf("Camera"), R.id.lv_hide_bottom_main);
        confirm();
        sheetOption(folderNames().indexOf("Old"), R.id.lv_share_vList);
        confirm();
        rows().get(0).performLongClick();
        tap(rows().get(folderNames().indexOf("Films")).findViewById(R.id.ckb_row_main));
        tap(view(R.id.img_tbMain_hideMultiple));
        confirm();
        sheetOption(folderNames().indexOf("Trips"), R.id.lv_hide_bottom_main);
        confirm();
        assertFalse(DeviceSetup.answerSdcardPrompt(activity, true));
        // Old is gone entirely, and only dotted files remain on the card.
        assertEquals(Arrays.asList("Camera/.beach.mp4", "Camera/.mountain.mp4", "Films/.portrait.mp4"), DeviceSetup.filesUnder(card));
        assertTrue(new File(storage, "Trips/.beach.mp4").exists());
        List<String> locked = new ArrayList<>();
        for (VideoItem v : new ContextHelper(activity).getLockedVideos()) locked.add(v.getPath());
        assertTrue(locked.containsAll(Arrays.asList(new File(card, "Camera/.beach.mp4").getPath(), new File(card, "Films/.portrait.mp4").getPath())));
        assertEquals(Arrays.asList("Clips"), folderNames());
    }

    @Test
    public void notificationPromptAllowOpensListenerSettings() {
        start();
        // After start, the notification-access prompt is the latest dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.btn_notification_alert_allow));
        // Allow opens the system notification listener settings and closes the prompt.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextActivity().getAction());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void bannerAdCardHiddenWhenNoAd() {
        start();
        assertEquals(View.GONE, view(R.id.cv_native_ad).getVisibility());
        // With no ad loaded, the ad card stays gone and no extra row appears beside the two
        // folders.
        assertEquals(2, rows().size());
    }
}
