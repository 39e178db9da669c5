/*
 * Runs the folder video list under Robolectric, starting from a tap on a folder on the launcher,
 * and checks what the list shows and what its actions do to files, stored settings and started
 * activities. openFolder sets up the device, finds the folder row by its visible text and hands
 * the launched intent to open. open keeps the controller, the activity and the RecyclerView in
 * fields that every helper reads, and reopen rebuilds the screen from a copy of the current
 * intent. Step helpers (menu, sortBy, sheet, press) drain the main looper after each click, so
 * posted work and dialogs settle before assertions read dialogs, files or recorded intents.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.HDMXPlayerVideoList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.LauncherActivity;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.MXPlayerPlayer;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.PlayerPrivateList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.HDMXPlayerFloatingService;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.VideoItem;
import start.DeviceSetup;

/** The folder video list (home screen, tap folder Trips: beach.mp4 8972 bytes 2 s, mountain.mp4 5969 bytes 1 s). */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * Replaced on every open, so after reopen or after a screen restarts itself, the helpers read
     * the newest activity and list.
     */
    private HDMXPlayerVideoList screen;
    private ActivityController<HDMXPlayerVideoList> controller;
    private RecyclerView list;
    /**
     * Trips on external storage; files() lists only this folder, so tests on another folder check
     * their files with DeviceSetup.filesUnder.
     */
    private final File trips = new File(Environment.getExternalStorageDirectory(), "Trips");

    @Test
    public void listShowsTheFolderVideosWithTheDefaultFieldsAndNoAdRow() throws Exception {
        openFolder("Trips");
        // With the default fields each video shows its name and duration, beach first; 2 s shows
        // as 00:02 and 1 s as 00:01.
        assertEquals(Arrays.asList("beach", "00:02", "mountain", "00:01"), texts());
        assertTrue(row(0).findViewById(R.id.img_row_videoList_thumb).isShown());
        // List child 0 is the ad row: it is present but not shown.
        assertFalse(list.getChildAt(0).isShown());
    }

    @Test
    public void tappingAVideoStopsTheFloatingPlayerAndPlaysTheFolderInOrder() throws Exception {
        openFolder("Trips");
        // Registers a running floating-player service with the shadow activity manager, so the tap
        // has a service to stop.
        ActivityManager.RunningServiceInfo popup = new ActivityManager.RunningServiceInfo();
        popup.service = new ComponentName(screen, HDMXPlayerFloatingService.class);
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(popup));
        row(1).findViewById(R.id.cv_row_videoList).performClick();
        // getNextStoppedService returns the intent the screen passed to stopService.
        assertEquals(HDMXPlayerFloatingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Tapping the second row sends the whole folder in displayed order, with the position
        // pointing at mountain.
        assertPlays("mountain.mp4", "beach.mp4", "mountain.mp4");
    }

    @Test
    public void gridButtonSwitchesToGridCellsAndTheChoiceIsKept() throws Exception {
        openFolder("Trips");
        screen.findViewById(R.id.img_toolbar).performClick();
        // The grid button stores view mode 1, and reopen reads it back.
        assertEquals(1, new ContextHelper(screen).getViewMode());
        assertGrid(true);
        reopen();
        assertGrid(true);
        screen.findViewById(R.id.img_toolbar).performClick();
        assertGrid(false);
        reopen();
        assertGrid(false);
    }

    @Test
    public void fieldsChooseTheDetailsAndSortOrdersTheVideos() throws Exception {
        openFolder("Trips");
        // Clicking items 0 to 4 toggles each field, as the trailing note says. The positive button
        // then finishes the screen, which starts a replacement that is opened from the recorded
        // intent.
        menu(R.id.img_toolbarList_more, R.id.fields);
        for (int item : new int[]{0, 1, 2, 3, 4}) shadowOf(dialog()).clickOnItem(item); // thumbnail, duration off; the rest on
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        open(shadowOf(screen).getNextStartedActivity());
        assertFalse(row(0).findViewById(R.id.img_row_videoList_thumb).isShown());
        List<String> beach = DeviceSetup.visibleTexts(row(0));
        // Size of beach: 8972 / 1024 is about 8.76, shown as 8.8 KB.
        assertEquals(Arrays.asList("beach", "160x90", "8.8 KB"), beach.subList(0, 3));
        // Only the shape of the date is checked (two digits in each of three slash-separated
        // groups), not its value.
        assertTrue(beach.get(3).matches("\\d\\d/\\d\\d/\\d\\d"));

        // Sort items by index: 1 puts mountain first; 5 puts beach (8972 bytes) before mountain
        // (5969); 4 puts mountain first.
        sortBy(1); // name Z-A
        assertEquals(Arrays.asList("mountain", "beach"), names());
        row(1).findViewById(R.id.cv_row_videoList).performClick();
        // After sorting, the play intent carries the videos in the displayed order, and its
        // position points at the tapped beach row.
        assertPlays("beach.mp4", "mountain.mp4", "beach.mp4");
        sortBy(5); // size, largest first
        assertEquals(Arrays.asList("beach", "mountain"), names());
        sortBy(4);
        assertEquals(Arrays.asList("mountain", "beach"), names());
        reopen();
        assertEquals(Arrays.asList("mountain", "beach"), names());
        menu(R.id.img_toolbarList_more, R.id.sort_by);
        // The sort choice survives reopen, and the sort dialog shows item 4 as checked.
        assertEquals(4, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void longPressOrSelectEntersSelectionAndTicksAreCounted() throws Exception {
        openFolder("Trips");
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        assertTrue(screen.findViewById(R.id.rl_toolBarVideoList_actionMode).isShown());
        tick(0);
        tick(1);
        // The label has two spaces while items are ticked but one at zero, as asserted here and
        // below.
        assertEquals("2  items selected", selectedLabel());
        tick(1);
        assertEquals("1  items selected", selectedLabel());
        // Pausing and resuming rebinds the rows; the ticks must survive the rebind.
        controller.pause().resume(); // back from another app: the rows are bound again
        idle();
        assertTrue(((CheckBox) row(0).findViewById(R.id.ckb_row_videoList)).isChecked());
        // Closing selection mode hides the checkboxes; the Select menu item shows them again with
        // a count of zero.
        screen.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        assertFalse(row(0).findViewById(R.id.ckb_row_videoList).isShown());
        menu(R.id.img_toolbarList_more, R.id.action_list_select);
        assertTrue(row(0).findViewById(R.id.ckb_row_videoList).isShown());
        assertEquals("0 items selected", selectedLabel());
    }

    @Test
    public void selectedVideosShowPropertiesAreSharedHiddenAndDeleted() throws Exception {
        openFolder("Trips");
        // Mountain becomes 3L << 30 = 3,221,225,472 bytes, so the sizes in the properties dialog
        // go past what an int can hold.
        grow(new File(trips, "mountain.mp4"));
        // A hide that is started from beach's sheet and cancelled, before any selection exists;
        // the hide further down shows that it does not carry over.
        sheet(0, R.id.lv_hide_bottom_main);
        press(AlertDialog.BUTTON_NEGATIVE);
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        tick(1);
        menu(R.id.img_tbVideoList_actionMore, R.id.action_list_action_properties);
        List<String> one = dialogTexts();
        assertTrue(one.contains("mountain.mp4") && one.contains(new File(trips, "mountain.mp4").getPath()));
        // The expected size is formatted by the platform Formatter with the screen as context.
        assertTrue(one.contains(Formatter.formatFileSize(screen, 3L << 30)));
        menu(R.id.img_tbVideoList_actionMore, R.id.action_list_action_share);
        assertShares("mountain.mp4");
        tick(0);
        menu(R.id.img_tbVideoList_actionMore, R.id.action_list_action_properties);
        // With both videos ticked, properties show a count of 2 and a total of 8972 + 3 GiB.
        assertTrue(dialogTexts().containsAll(Arrays.asList("2", Formatter.formatFileSize(screen, 8972 + (3L << 30)))));
        menu(R.id.img_tbVideoList_actionMore, R.id.action_list_action_share);
        // Shared items follow the order in which they were ticked: mountain first.
        assertShares("mountain.mp4", "beach.mp4");

        tick(0); // mountain stays ticked; the hide cancelled from beach's sheet is forgotten
        screen.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Hiding renames the file with a leading dot in the same folder and drops it from the
        // list. Sorting places the dot name before beach.mp4.
        assertEquals(Arrays.asList(".mountain.mp4", "beach.mp4"), files());
        assertEquals(Collections.singletonList("beach"), names());
        ArrayList<VideoItem> locked = new ContextHelper(screen).getLockedVideos();
        // The locked videos store the new dotted path, and the private list screen shows the video
        // by its plain name.
        assertEquals(new File(trips, ".mountain.mp4").getPath(), locked.get(0).getPath());
        PlayerPrivateList privateList = Robolectric.buildActivity(PlayerPrivateList.class).setup().get();
        assertTrue(DeviceSetup.visibleTexts(privateList.findViewById(R.id.rv_PrivateVideoList)).contains("mountain"));

        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        tick(0);
        screen.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting beach removes its file, and the list is left empty.
        assertEquals(Collections.singletonList(".mountain.mp4"), files());
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void moreSheetActsOnThatVideo() throws Exception {
        openFolder("Trips");
        sheet(1, R.id.lv_properties_main);
        assertTrue(dialogTexts().contains(new File(trips, "mountain.mp4").getPath()));
        sheet(1, R.id.lv_share_vList);
        assertShares("mountain.mp4");
        sheet(1, R.id.lv_bottomSheet_rename);
        findEditText((ViewGroup) dialog().getWindow().getDecorView()).setText("beach");
        // Renaming to the other video's name is refused, so both files keep their names.
        press(AlertDialog.BUTTON_POSITIVE); // the name of the other video: refused
        assertEquals(Arrays.asList("beach.mp4", "mountain.mp4"), files());
        sheet(1, R.id.lv_bottomSheet_rename);
        EditText name = findEditText((ViewGroup) dialog().getWindow().getDecorView());
        // The rename box is prefilled with the name without its extension.
        assertEquals("mountain", name.getText().toString());
        name.setText("summit");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("beach.mp4", "summit.mp4"), files());
        assertTrue(names().contains("summit") && !names().contains("mountain"));
        // The row is looked up by name because the rename may have changed the row order.
        sheet(names().indexOf("summit"), R.id.lv_hide_bottom_main);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(".summit.mp4", "beach.mp4"), files());
        assertEquals(".summit.mp4", new ContextHelper(screen).getLockedVideos().get(0).getName());
        sheet(0, R.id.lv_del_vList);
        // Deleting the last visible video finishes the screen and starts a new one that shows no
        // videos.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(".summit.mp4"), files());
        assertTrue(screen.isFinishing());
        open(shadowOf(screen).getNextStartedActivity());
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void cardVideosAskForTheCardOnceThenHideRenameAndDelete_internalNeverAsks() throws Exception {
        // The card folder Camera is a copy of the test media's Trips, with beach grown past 2 GiB.
        File camera = new File(DeviceSetup.insertSdCard(), "Camera");
        DeviceSetup.copy(new File(DeviceSetup.testMedia(), "Trips"), camera);
        grow(new File(camera, "beach.mp4"));
        openFolder("Camera");
        sheet(0, R.id.lv_hide_bottom_main);
        press(AlertDialog.BUTTON_POSITIVE);
        // The first action on a card file brings up the card-access prompt, answered here. Every
        // later answerSdcardPrompt returns false, so the prompt is not asked again.
        assertTrue(DeviceSetup.answerSdcardPrompt(screen, true));
        assertEquals(Arrays.asList(".beach.mp4", "mountain.mp4"), DeviceSetup.filesUnder(camera));
        assertEquals(Collections.singletonList("mountain"), names());
        assertEquals(new File(camera, ".beach.mp4").getPath(), new ContextHelper(screen).getLockedVideos().get(0).getPath());

        sheet(0, R.id.lv_bottomSheet_rename);
        findEditText((ViewGroup) dialog().getWindow().getDecorView()).setText("summit");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(".beach.mp4", "summit.mp4"), DeviceSetup.filesUnder(camera));
        assertEquals(Collections.singletonList("summit"), names());
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        tick(0);
        screen.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(".beach.mp4"), DeviceSetup.filesUnder(camera));
        assertEquals(Collections.emptyList(), names());
        assertFalse(DeviceSetup.answerSdcardPrompt(screen, true));

        // The same hide on internal storage brings up no prompt.
        openFolder("Trips");
        sheet(0, R.id.lv_hide_bottom_main);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(DeviceSetup.answerSdcardPrompt(screen, true));
        assertEquals(Arrays.asList(".beach.mp4", "mountain.mp4"), files());
    }

    // --- the user's steps

    /** Home screen, then a tap on the folder's row. */
    private void openFolder(String folder) throws Exception {
        DeviceSetup.setUpPhone();
        DeviceSetup.grantStoragePermissions();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        RecyclerView folders = home.findViewById(R.id.rv_main);
        // Clicks every row whose texts contain the folder name, without stopping at the first
        // match.
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (DeviceSetup.visibleTexts(folders.getChildAt(i)).contains(folder)) {
                folders.getChildAt(i).findViewById(R.id.cv_roe_main).performClick();
            }
        }
        open(shadowOf(home).getNextStartedActivity());
    }

    private void open(Intent intent) {
        // setup runs the activity through to resumed. The controller is kept so that tests can
        // pause and resume the same instance.
        controller = Robolectric.buildActivity(HDMXPlayerVideoList.class, intent).setup();
        screen = controller.get();
        idle();
        list = screen.findViewById(R.id.rv_videoList);
    }

    private void reopen() {
        // A copy of the current intent, so the new activity does not share the old activity's
        // intent object.
        open(new Intent(screen.getIntent()));
    }

    /** Row of the n-th video: with under 5 videos, row 0 is the only ad row. */
    private View row(int video) {
        // video is a position in the current displayed order, not in file order.
        return list.getChildAt(video + 1);
    }

    private void tick(int video) {
        row(video).findViewById(R.id.ckb_row_videoList).performClick();
    }

    private void menu(int button, int item) {
        screen.findViewById(button).performClick();
        // performIdentifierAction runs the item's action as if it had been chosen, without
        // touching the popup's views.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private void sortBy(int item) {
        menu(R.id.img_toolbarList_more, R.id.sort_by);
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    private void sheet(int video, int option) {
        row(video).findViewById(R.id.img_row_more_videoList).performClick();
        // The latest dialog of any type is the row's options sheet, and option is a view id inside
        // it.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        // idleFor also runs tasks delayed by up to two seconds after the click, not only tasks
        // that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The video grows past 2 GiB (a sparse file: no data is written). */
    private static void grow(File video) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // setLength extends the file without writing any data.
            file.setLength(3L << 30);
        }
    }

    // --- what the user sees

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> dialogTexts() {
        return DeviceSetup.visibleTexts(dialog().getWindow().getDecorView());
    }

    private List<String> texts() {
        return DeviceSetup.visibleTexts(list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_row_videoList_name);
            // Rows with no name view, such as the ad row, are skipped.
            if (name != null) names.add(DeviceSetup.visibleTexts(name).get(0));
        }
        return names;
    }

    private String selectedLabel() {
        return DeviceSetup.visibleTexts(screen.findViewById(R.id.tv_tbSelected)).get(0);
    }

    private List<String> files() {
        // The order of list() depends on the file system, so the names are sorted; dotted hidden
        // names sort before letters.
        List<String> files = new ArrayList<>(Arrays.asList(trips.list()));
        Collections.sort(files);
        return files;
    }

    private void assertGrid(boolean grid) {
        assertEquals(grid, list.getLayoutManager() instanceof GridLayoutManager);
        // Reads the thumbnail of the first video's row, not the ad row.
        int thumbWidth = row(0).findViewById(R.id.img_row_videoList_thumb).getLayoutParams().width;
        assertEquals(grid, thumbWidth == ViewGroup.LayoutParams.MATCH_PARENT); // a grid cell's thumbnail fills the cell
    }

    @SuppressWarnings("unchecked")
    private void assertPlays(String video, String... folder) {
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        // The play intent's "video_list" extra is a serializable list of VideoItem; only the file
        // names are compared.
        for (VideoItem item : (ArrayList<VideoItem>) play.getSerializableExtra("video_list")) names.add(new File(item.getPath()).getName());
        assertEquals(Arrays.asList(folder), names);
        // "video_position" indexes into that list; if the extra is missing, the -1 default makes
        // get throw.
        assertEquals(video, names.get(play.getIntExtra("video_position", -1)));
    }

    private void assertShares(String... videos) {
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<String> names = new ArrayList<>();
        // The last path segment of each stream URI is compared as the file name.
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) names.add(uri.getLastPathSegment());
        assertEquals(Arrays.asList(videos), names);
    }

    /**
     * Depth-first search of the view tree that returns the first EditText found, or null if there
     * is none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            EditText inside = child instanceof ViewGroup ? findEditText((ViewGroup) child) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
