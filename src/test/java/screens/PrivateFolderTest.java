/*
 * Exercises the PIN screen and the private video list through Robolectric: a PIN is set and
 * confirmed on two screens in turn, later checked, and the list shows the videos that the
 * preferences mark as locked. Locking is reproduced by renaming each file to a dot name and
 * storing matching VideoItems; tests then tap rows, sheets and menus and check the titles on
 * screen, the stored list and the files on disk. Started activities are not launched by
 * themselves: next() takes the matching intent from the application's queue and the test builds
 * the activity. press() and idle() run the main looper so that dialog clicks and file work finish
 * before assertions.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.LauncherActivity;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.MXPlayerPlayer;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.PlayerPrivateFolder;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.PlayerPrivateList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.VideoItem;
import start.DeviceSetup;

/** The PIN screen (PlayerPrivateFolder) and the private list (PlayerPrivateList). */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {

    /**
     * Application whose started-activity queue next() drains and whose preferences the tests seed.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstVisitSetsAndConfirmsPinThenOpensTheList() throws Exception {
        DeviceSetup.setUpPhone();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        // The permission prompt is answered if the home screen shows one; otherwise access is
        // granted directly.
        if (!DeviceSetup.answerPermissionPrompt(home, true)) DeviceSetup.grantStoragePermissions();
        idle();
        // lock the Clips folder from its sheet on the home screen
        rowWith(home.findViewById(R.id.rv_main), "Clips").findViewById(R.id.img_row_more).performClick();
        idle();
        // The sheet's hide item asks for confirmation, accepted with the positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_hide_bottom_main).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The private folder button starts the PIN screen.
        home.findViewById(R.id.img_tbMainPrivateFolder).performClick();

        PlayerPrivateFolder pin = Robolectric.buildActivity(PlayerPrivateFolder.class, next(PlayerPrivateFolder.class)).setup().get();
        // With no saved PIN the screen asks to set one; four digits finish it and start a second
        // screen to confirm it.
        assertEquals("Set your PIN", hint(pin));
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        PlayerPrivateFolder confirm = Robolectric.buildActivity(PlayerPrivateFolder.class, next(PlayerPrivateFolder.class)).setup().get();
        assertEquals("Confirm your PIN", hint(confirm));
        // A mismatching confirmation shows the wrong-PIN toast, opens nothing and clears the
        // field.
        assertWrongPin(confirm, "4321");
        type(confirm, "1234");
        // Only a matching confirmation saves the PIN and opens the list.
        assertEquals("1234", new ContextHelper(app).getSavedPin());
        PlayerPrivateList list = Robolectric.buildActivity(PlayerPrivateList.class, next(PlayerPrivateList.class)).setup().get();
        // The list shows only the video locked from Clips, titled without the dot or the
        // extension.
        assertEquals(Arrays.asList("portrait"), titles(list));
    }

    @Test
    public void laterVisitOpensTheListWithTheRightPinOnly() throws Exception {
        // A saved PIN switches the screen to the enter prompt.
        new ContextHelper(app).savePin("2580");
        PlayerPrivateFolder pin = Robolectric.buildActivity(PlayerPrivateFolder.class).setup().get();
        assertEquals("Please enter your PIN", hint(pin));
        assertWrongPin(pin, "1111");
        type(pin, "2580");
        // The list is started with FROM set to private, the same tag openList() uses.
        assertEquals("private", next(PlayerPrivateList.class).getStringExtra("FROM"));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void backFromThePinScreenDropsTheUnconfirmedPin() {
        // The first four digits start the confirm screen without saving; backing out of it leaves
        // no PIN, so a new screen asks to set one again.
        type(Robolectric.buildActivity(PlayerPrivateFolder.class).setup().get(), "1234");
        PlayerPrivateFolder confirm = Robolectric.buildActivity(PlayerPrivateFolder.class, next(PlayerPrivateFolder.class)).setup().get();
        confirm.findViewById(R.id.img_back_privateFolder).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals("Set your PIN", hint(Robolectric.buildActivity(PlayerPrivateFolder.class).setup().get()));
    }

    @Test
    public void listShowsEveryLockedVideoInTheSavedLayout() throws Exception {
        // Three videos are locked and listed in the stored order.
        lock("Trips/beach.mp4", "Trips/mountain.mp4", "Clips/portrait.mp4");
        PlayerPrivateList list = openList();
        List<String> all = Arrays.asList("beach", "mountain", "portrait");
        assertEquals(all, titles(list));
        // The list layout is the default; the toolbar button toggles to a grid and back, and a
        // third press leaves grid saved for the next opening.
        assertFalse(rows(list).getLayoutManager() instanceof GridLayoutManager);
        list.findViewById(R.id.img_toolbar).performClick();
        assertTrue(rows(list).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(all, titles(list));
        list.findViewById(R.id.img_toolbar).performClick();
        assertFalse(rows(list).getLayoutManager() instanceof GridLayoutManager);
        list.findViewById(R.id.img_toolbar).performClick();
        PlayerPrivateList again = openList();
        assertTrue(rows(again).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(all, titles(again));

        // a video named without a dot shows its whole name
        assertTrue(storage("Trips/.mountain.mp4").renameTo(storage("Trips/.mountain")));
        // The second stored entry is pointed at the renamed file, its name left as it was.
        ArrayList<VideoItem> locked = new ContextHelper(app).getLockedVideos();
        locked.get(1).setPath(storage("Trips/.mountain").getPath());
        new ContextHelper(app).setLockedVideos(locked);
        assertEquals(all, titles(openList()));

        // With nothing locked the toggle still flips the saved view mode, from the grid saved
        // above to 0 and back to 1, and lays out a grid.
        new ContextHelper(app).setLockedVideos(new ArrayList<>());
        PlayerPrivateList empty = openList();
        empty.findViewById(R.id.img_toolbar).performClick();
        assertEquals(0, new ContextHelper(app).getViewMode());
        empty.findViewById(R.id.img_toolbar).performClick();
        assertEquals(1, new ContextHelper(app).getViewMode());
        assertTrue(rows(empty).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        lock("Trips/beach.mp4", "Trips/mountain.mp4", "Clips/portrait.mp4");
        PlayerPrivateList list = openList();
        List<String> all = titles(list);
        // the sent list and position name the tapped video, placeholder rows or not
        rowWith(rows(list), "portrait").findViewById(R.id.cv_row_videoList).performClick();
        Intent sent = next(MXPlayerPlayer.class);
        List<VideoItem> sentList = (List<VideoItem>) sent.getSerializableExtra("video_list_private");
        // The index sent with the list points at the tapped file's entry, identified by its dot
        // name.
        assertEquals(".portrait.mp4", sentList.get(sent.getIntExtra("video_position_private", -1)).getName());
        // play() passes the intent through a parcel, so the list must survive serialization.
        MXPlayerPlayer player = play(list, "mountain");
        assertEquals("mountain", title(player));
        player.findViewById(R.id.imb_next).performClick();
        idle();
        // Next moves to the title after mountain in the list's on-screen order.
        assertEquals(all.get(all.indexOf("mountain") + 1), title(player));
        // after an unlock the positions shift
        sheetOption(list, "beach", R.id.lv_unLockPrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        // After beach is unlocked the list is shorter, and tapping portrait must still open
        // portrait.
        assertEquals("portrait", title(play(list, "portrait")));
    }

    @Test
    public void selectionUnlocksAndDeletesTheTickedVideosAndIsForgottenOnLeaving() throws Exception {
        lock("Trips/beach.mp4", "Trips/mountain.mp4", "Clips/portrait.mp4");
        PlayerPrivateList list = openList();
        // A long press enters selection mode and shows the action toolbar.
        rowWith(rows(list), "beach").findViewById(R.id.cv_row_videoList).performLongClick();
        assertTrue(list.findViewById(R.id.rl_toolBarVideoList_actionMode).isShown());
        tick(list, "beach");
        tick(list, "portrait");
        // The count text has two spaces here, while the zero count checked later has one.
        assertEquals("2  items selected", selected(list));
        // rows drawn again (a long press redraws them) keep their ticks
        rowWith(rows(list), "mountain").findViewById(R.id.cv_row_videoList).performLongClick();
        idle();
        assertTrue(((CheckBox) rowWith(rows(list), "beach").findViewById(R.id.ckb_row_videoList)).isChecked());
        // Unlocking the two ticked videos gives back their plain names on disk and removes them
        // from the stored list.
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(storage("Trips/beach.mp4").exists() && storage("Clips/portrait.mp4").exists());
        assertEquals(Arrays.asList("mountain"), titles(list));
        assertEquals(Arrays.asList(".mountain.mp4"), stored());

        // Select from the menu, tick, leave: the tick is forgotten
        list.findViewById(R.id.img_toolbarList_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the select item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_list_select));
        tick(list, "mountain");
        // Closing the action mode drops the ticks, so entering it again shows zero selected.
        list.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        assertFalse(list.findViewById(R.id.rl_toolBarVideoList_actionMode).isShown());
        rowWith(rows(list), "mountain").findViewById(R.id.cv_row_videoList).performLongClick();
        assertEquals("0 items selected", selected(list));
        // Delete with nothing ticked leaves the file in place.
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(storage("Trips/.mountain.mp4").exists());

        // Ticked and deleted, the file is gone under either name, and both the list and the store
        // are empty.
        rowWith(rows(list), "mountain").findViewById(R.id.cv_row_videoList).performLongClick();
        tick(list, "mountain");
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(storage("Trips/.mountain.mp4").exists() || storage("Trips/mountain.mp4").exists());
        assertEquals(Arrays.asList(), titles(list));
        assertEquals(Arrays.asList(), stored());
    }

    @Test
    public void moreSheetUnlocksOrDeletesThatVideo() throws Exception {
        lock("Trips/beach.mp4", "Trips/mountain.mp4", "Clips/portrait.mp4");
        PlayerPrivateList list = openList();
        // Unlock from a row's sheet renames the file back and drops only that entry, keeping the
        // order of the others.
        sheetOption(list, "mountain", R.id.lv_unLockPrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(storage("Trips/mountain.mp4").exists());
        assertEquals(Arrays.asList("beach", "portrait"), titles(list));
        assertEquals(Arrays.asList(".beach.mp4", ".portrait.mp4"), stored());

        // Delete from the sheet removes the file under both names and leaves the other locked file
        // on disk.
        sheetOption(list, "portrait", R.id.lv_deletePrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(storage("Clips/.portrait.mp4").exists() || storage("Clips/portrait.mp4").exists());
        assertTrue(storage("Trips/.beach.mp4").exists());
        assertEquals(Arrays.asList("beach"), titles(list));
        assertEquals(Arrays.asList(".beach.mp4"), stored());
    }

    @Test
    public void cardVideoUnlockAsksForTheCardOnce_deleteFollows_internalNeverAsks() throws Exception {
        // The card gets a Camera folder with copies of the Trips videos, two of which are locked
        // along with an internal video.
        File camera = new File(DeviceSetup.insertSdCard(), "Camera");
        DeviceSetup.copy(new File(DeviceSetup.testMedia(), "Trips"), camera);
        lock(new File(camera, "beach.mp4"), new File(camera, "mountain.mp4"), storage("Clips/portrait.mp4"));
        PlayerPrivateList list = openList();
        sheetOption(list, "beach", R.id.lv_unLockPrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        // The first card unlock asks for card access; answering yes lets the rename go through.
        assertTrue(DeviceSetup.answerSdcardPrompt(list, true));
        assertEquals(Arrays.asList(".mountain.mp4", "beach.mp4"), DeviceSetup.filesUnder(camera));
        assertEquals(Arrays.asList("mountain", "portrait"), titles(list));
        assertEquals(Arrays.asList(".mountain.mp4", ".portrait.mp4"), stored());

        sheetOption(list, "mountain", R.id.lv_deletePrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        sheetOption(list, "portrait", R.id.lv_unLockPrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        // No further card prompt is found for the card delete and the internal unlock, which still
        // go through.
        assertFalse(DeviceSetup.answerSdcardPrompt(list, true));
        assertEquals(Arrays.asList("beach.mp4"), DeviceSetup.filesUnder(camera));
        assertTrue(storage("Clips/portrait.mp4").exists());
        assertEquals(Arrays.asList(), titles(list));
        assertEquals(Arrays.asList(), stored());
    }

    @Test
    public void cardRootVideoUnlocksFromItsSheet() throws Exception {
        // Files at the card's root, not in a subfolder, unlock the same way after the prompt.
        File card = DeviceSetup.insertSdCard();
        DeviceSetup.copy(new File(DeviceSetup.testMedia(), "Trips"), card);
        lock(new File(card, "beach.mp4"), new File(card, "mountain.mp4"));
        PlayerPrivateList list = openList();
        sheetOption(list, "beach", R.id.lv_unLockPrivate);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(DeviceSetup.answerSdcardPrompt(list, true));
        assertEquals(Arrays.asList(".mountain.mp4", "beach.mp4"), DeviceSetup.filesUnder(card));
        assertEquals(Arrays.asList("mountain"), titles(list));
    }

    // --- the user's hands and eyes

    private static void idle() {
        // Runs every main-looper task due now, without moving time on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Resolves the relative paths under external storage and locks those files.
     */
    private void lock(String... paths) throws Exception {
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) files[i] = storage(paths[i]);
        lock(files);
    }

    /** The phone with the test videos, these locked the way the folder list locks them. */
    private void lock(File... files) throws Exception {
        // Sets up the phone itself, so tests that call lock() need no other setup.
        DeviceSetup.setUpPhone();
        DeviceSetup.grantStoragePermissions();
        ArrayList<VideoItem> locked = new ArrayList<>();
        for (File file : files) {
            // Locking means a leading dot on the name in the same folder; the stored item records
            // the size, path and name of the hidden file.
            File hidden = new File(file.getParent(), "." + file.getName());
            assertTrue(file.renameTo(hidden));
            VideoItem item = new VideoItem();
            item.setSize(hidden.length());
            item.setPath(hidden.getPath());
            item.setName(hidden.getName());
            locked.add(item);
        }
        // The whole locked list is replaced, not added to.
        new ContextHelper(app).setLockedVideos(locked);
    }

    /** The private list the way the PIN screen opens it. */
    private PlayerPrivateList openList() {
        Intent intent = new Intent(app, PlayerPrivateList.class).putExtra("FROM", "private");
        return Robolectric.buildActivity(PlayerPrivateList.class, intent).setup().get();
    }

    /** The next started activity of that class, earlier other ones skipped; null if none. */
    private Intent next(Class<?> activity) {
        // Drains the started-activity queue until an intent for the class appears; intents passed
        // over are lost for later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) return i;
        }
        return null;
    }

    private static void type(PlayerPrivateFolder pin, String digits) {
        EditText field = pin.findViewById(R.id.et_private_pin);
        // Digits are appended one at a time, as if typed, so the screen sees each length as it
        // grows.
        for (char c : digits.toCharArray()) field.append(String.valueOf(c));
        idle();
    }

    private static String hint(PlayerPrivateFolder pin) {
        return ((TextView) pin.findViewById(R.id.tv_private)).getText().toString();
    }

    private void assertWrongPin(PlayerPrivateFolder pin, String digits) {
        type(pin, digits);
        // The wrong-PIN toast is shown, no list is started, and after 600 ms the field is cleared
        // for another try.
        assertEquals("WRONG PIN TRY AGAIN", ShadowToast.getTextOfLatestToast());
        assertNull(next(PlayerPrivateList.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", ((EditText) pin.findViewById(R.id.et_private_pin)).getText().toString());
    }

    private static void press(int button) {
        // Clicks the latest alert dialog's button, then gives 2 s of looper time so renames and
        // the list refresh finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static RecyclerView rows(PlayerPrivateList list) {
        return list.findViewById(R.id.rv_PrivateVideoList);
    }

    /** The shown row holding the text. */
    private static View rowWith(RecyclerView rows, String text) {
        // Only attached children are searched, so the row must be laid out on screen; a missing
        // row fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (DeviceSetup.visibleTexts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> titles(PlayerPrivateList list) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = rows(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a shown title, such as placeholder rows, are left out.
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_row_videoList_name);
            if (title != null && title.isShown()) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Names in the stored locked list (placeholder rows left out). */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Items without a path are placeholders and are skipped.
        for (VideoItem item : new ContextHelper(app).getLockedVideos()) if (item.getPath() != null) names.add(item.getName());
        return names;
    }

    private static void tick(PlayerPrivateList list, String title) {
        // Clicks the row's checkbox, toggling that row's selection.
        rowWith(rows(list), title).findViewById(R.id.ckb_row_videoList).performClick();
    }

    private static String selected(PlayerPrivateList list) {
        return ((TextView) list.findViewById(R.id.tv_tbSelected)).getText().toString();
    }

    private static void sheetOption(PlayerPrivateList list, String title, int option) {
        // Opens the row's more sheet, then clicks the option inside the latest dialog.
        rowWith(rows(list), title).findViewById(R.id.img_row_more_videoList).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    /** Taps the row and starts the player with the intent as a phone delivers it. */
    private MXPlayerPlayer play(PlayerPrivateList list, String title) {
        rowWith(rows(list), title).findViewById(R.id.cv_row_videoList).performClick();
        // Writing the intent to a parcel and reading it back gives the player a copy, as delivery
        // from another process would, so every extra must be parcelable or serializable.
        Parcel parcel = Parcel.obtain();
        next(MXPlayerPlayer.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        MXPlayerPlayer player = Robolectric.buildActivity(MXPlayerPlayer.class, delivered).setup().get();
        idle();
        return player;
    }

    private static String title(MXPlayerPlayer player) {
        return ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
    }
}
