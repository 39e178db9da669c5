/*
 * Drives the video player activity through Robolectric the way a user would: each test starts it
 * from one entry point (a folder row, a search result, another app's view intent, the private list
 * or the floating window) and then checks the title, the ExoPlayer position, saved history and
 * preferences. Time moves only through idle(), which runs the main looper for a given span, so
 * each expected position is the sum of the idle spans since playback began, allowing 150 ms either
 * way. playFromFolder() fills rows, which filmPath() reads, so it must run first. Helpers reach
 * the engine and listeners by reflection and build touches from down, move and up events.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.HDMXPlayerVideoList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.LauncherActivity;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.MXPlayerPlayer;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.PlayerPrivateList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.HiddenFolderStore;
import model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import start.DeviceSetup;

/** The player and the floating player, each from its start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Shared application context; prefs and history below are built on it when the test instance
     * is created, which is before phone() runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preference wrapper that the tests both seed (resume mode, auto-play, brightness,
     * orientation) and read back (last played path, resume mode).
     */
    private final ContextHelper prefs = new ContextHelper(app);
    /**
     * Stored playback history, seeded through saveProgress(path, position, progress) and read
     * through saved().
     */
    private final HiddenFolderStore history = new HiddenFolderStore(app);
    /**
     * External storage root, read in phone() after the phone is set up; every test file path is
     * built under it.
     */
    private File storage;
    /** The titles of the last opened folder's rows, in the list's order. */
    private List<String> rows;

    /**
     * Runs before every test, so each one starts from a set-up phone with storage access granted.
     */
    @Before
    public void phone() throws IOException {
        DeviceSetup.setUpPhone();
        DeviceSetup.grantStoragePermissions();
        // Taken after the setup calls so that it points at the storage those calls prepared.
        storage = Environment.getExternalStorageDirectory();
    }

    // film() puts 30 s videos into the folder Films.
    @Test
    public void folderListPlaysFromTheTappedVideoMovesAndGoesOnAtTheEnd() throws IOException {
        // Both copies hold the same 30 s clip; the list decides their order, so the test checks by
        // row and not by file name.
        film("first");
        film("second");
        // Playing from the start keeps the position at 0, so each video ends exactly after 30 s of
        // idling.
        prefs.setResumeMode("start");
        // Row 0 is tapped; rows now holds the list's titles in display order.
        MXPlayerPlayer player = playFromFolder("Films", 0);
        assertEquals(rows.get(0), text(player, R.id.tv_title));
        idle(30100); // the first row's video ends, the second's plays on
        // The player saves the path it moves on to, so the last played path names the file behind
        // row 1.
        assertEquals(filmPath(1), prefs.getLastPlayedPath());
        assertEquals(rows.get(1), text(player, R.id.tv_title));
        // Previous and next move one row in the folder's order, each checked by both the saved
        // path and the shown title.
        click(player, R.id.imb_prev);
        idle(100);
        assertEquals(filmPath(0), prefs.getLastPlayedPath());
        assertEquals(rows.get(0), text(player, R.id.tv_title));
        click(player, R.id.imb_next);
        idle(100);
        assertEquals(filmPath(1), prefs.getLastPlayedPath());
        assertEquals(rows.get(1), text(player, R.id.tv_title));
        idle(30100); // the last video ends
        // With auto-play next not turned off, the end of the last row's video closes the player
        // rather than wrapping round to row 0.
        assertTrue(player.isFinishing());

        // With auto-play next off, even the first video's end closes the player instead of moving
        // on to row 1.
        prefs.setAutoPlayNext(false);
        player = playFromFolder("Films", 0);
        idle(30100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void playsOneFileFromASearchResultAndFromAnotherAppsView() {
        // No film() copy is made here; the file is read from the Clips folder under storage.
        String path = new File(storage, "Clips/portrait.mp4").getPath();
        // A search result passes the path as an extra rather than as intent data.
        MXPlayerPlayer player = play(searchIntent(path));
        idle(1100);
        assertEquals("portrait", text(player, R.id.tv_title));
        // 1.1 s idled should put the position near 1000 ms; the 150 ms tolerance absorbs the extra
        // 100 ms and the start-up work.
        assertEquals(1000, position(player), 150);

        // The media store is queried by its _data column to find the row id it holds for the file.
        Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null);
        row.moveToFirst(); // the media store's URI of the file, as a gallery app sends it
        // The content URI is the external video collection URI with that row's _id appended.
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getString(row.getColumnIndex("_id")));
        row.close();
        player = play(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        idle(1100);
        assertEquals("portrait", text(player, R.id.tv_title));
        // The player must turn the content URI back into the file path, since the saved last path
        // is a plain path and not the URI.
        assertEquals(path, prefs.getLastPlayedPath());
        assertEquals(1000, position(player), 150);

        // Built without play() so the controller can drive the lifecycle afterwards.
        ActivityController<MXPlayerPlayer> controller = Robolectric.buildActivity(MXPlayerPlayer.class, searchIntent(path)).setup();
        idle(1000);
        controller.pause().stop().restart().start().resume(); // another app comes to the front, then this one again
        // The lifecycle calls take no looper time, so the position must still be about 1000 ms and
        // not reset to 0.
        assertEquals(1000, position(controller.get()), 150);
    }

    @Test
    public void resumeFollowsTheSettingAndTheResumeDialog() throws IOException {
        // Each film is saved at 15 s, halfway through its 30 s.
        history.saveProgress(film("first"), 15000, 50);
        history.saveProgress(film("second"), 15000, 50);
        // In resume mode the tapped video starts at its saved 15 s; in start mode it starts at 0,
        // with no dialog in either case.
        prefs.setResumeMode("resume");
        assertEquals(15000, position(playFromFolder("Films", 0)), 150);
        prefs.setResumeMode("start");
        assertEquals(0, position(playFromFolder("Films", 0)), 150);

        // With Ask the player shows the resume dialog, whose texts include the tapped row's title.
        prefs.setResumeMode("Ask");
        MXPlayerPlayer player = playFromFolder("Films", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(DeviceSetup.visibleTexts(dialog.getWindow().getDecorView()).contains(rows.get(1)));
        dialog.findViewById(R.id.cb_resume_dialog).performClick(); // remember
        // Resume with remember ticked stores resume as the mode and seeks to the saved 15 s; the
        // 100 ms idled afterwards gives 15100.
        dialog.findViewById(R.id.tv_res_resume_dialog).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("resume", prefs.getResumeMode());
        assertEquals(15100, position(player), 150);

        // Ask is set again because the remembered choice replaced it.
        prefs.setResumeMode("Ask");
        click(player, R.id.imb_prev);
        idle(100);
        ShadowDialog.getLatestDialog().onBackPressed(); // dismissed: the previous video plays from the start
        idle(1000);
        // After the dialog is backed out of, 1 s of idling from the start gives 1000 ms.
        assertEquals(1000, position(player), 150);
        // The player's root view is still shown once the dialog is gone.
        assertTrue(player.findViewById(R.id.rl_player_root).isShown());

        File clip = new File(storage, "Films/clip"); // a name without a dot still gets the dialog
        // Same content as the first film, so the clip plays; only its name lacks an extension.
        Files.copy(new File(filmPath(0)).toPath(), clip.toPath());
        history.saveProgress(clip.getPath(), 15000, 50);
        play(searchIntent(clip.getPath()));
        // The dialog shows the whole name, clip, since there is no extension to strip.
        assertTrue(DeviceSetup.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("clip"));
    }

    @Test
    public void controlsPlayPauseSeekLockMuteRotateAndResize() throws IOException {
        MXPlayerPlayer player = play(searchIntent(film("first")));
        idle(1000);
        // Pausing freezes the position, so 2 s of idling leaves it at 1000 ms.
        click(player, R.id.imb_pause);
        idle(2000);
        assertEquals(1000, position(player), 150);
        // Playing again adds the next second of idling: 2000 ms.
        click(player, R.id.imb_play);
        idle(1000);
        assertEquals(2000, position(player), 150);
        // The cut buttons jump 10 s forward and back with no idling: 2000 to 12000, then back to
        // 2000.
        click(player, R.id.imb_nextcut);
        assertEquals(12000, position(player), 150);
        click(player, R.id.imb_prevcut);
        assertEquals(2000, position(player), 150);
        View seekBar = player.findViewById(R.id.exo_progress_seek);
        // Pressing and releasing at the middle of the seek bar seeks to about half of the 30 s,
        // hence the wider 2 s tolerance.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        assertEquals(15000, position(player), 2000);

        // While locked, a tap on the video must not bring the controls back; unlocking shows them
        // again.
        View controls = player.findViewById(R.id.lv_player_control);
        click(player, R.id.btn_lock);
        tap(player);
        assertFalse(controls.isShown());
        click(player, R.id.btn_unlock);
        assertTrue(controls.isShown());

        // Mute sets the engine volume to exactly 0, and a second press brings it back to exactly
        // 1.
        click(player, R.id.imb_mute);
        assertEquals(0f, engine(player).getVolume(), 0f);
        click(player, R.id.imb_mute);
        assertEquals(1f, engine(player).getVolume(), 0f);

        // The orientation button requests landscape.
        click(player, R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        PlayerView video = player.findViewById(R.id.exo_player_view);
        // Each press of the resize button steps to the next mode and label; the arrays pair them
        // in the order the four presses reach them.
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH};
        String[] labels = {"Fill", "Crop", "Stretch", "Fit"};
        for (int i = 0; i < 4; i++) {
            click(player, R.id.imb_full);
            assertEquals(modes[i], video.getResizeMode());
            assertEquals(labels[i], text(player, R.id.tv_player_screenScale));
        }

        tap(player); // hides the controls
        assertFalse(controls.isShown());
        tap(player); // shows them for 4 s
        assertTrue(controls.isShown());
        // After 4.1 s with no touch the controls hide again.
        idle(4100);
        assertFalse(controls.isShown());
    }

    @Test
    public void gesturesSeekSetBrightnessAndVolume() throws IOException {
        // System brightness starts at 100 of 255, so any brighter window level is above 100/255.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 100);
        // Remembering brightness lets the next player window take the level set by the swipe.
        prefs.setRememberBrightness(true);
        MXPlayerPlayer player = play(searchIntent(film("first")));
        idle(1000);
        View video = player.findViewById(R.id.exo_player_view);
        swipe(video, 50, 200, 250, 200); // to the right: 7 s on
        // 1 s played plus a 7 s jump gives 8000 ms; the swipe itself takes no looper time.
        assertEquals(8000, position(player), 150);
        swipe(video, 250, 200, 50, 200); // to the left: 7 s back
        // 7 s back from 8000 returns to 1000.
        assertEquals(1000, position(player), 150);

        AudioManager audio = app.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(video, 300, 300, 300, 250); // up on the right: louder
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipe(video, 50, 300, 50, 250); // up on the left: brighter, and kept for the next video
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 100 / 255f);
        // A second player of the same film opens with the same window brightness, within 0.01.
        assertEquals(brightness, play(searchIntent(film("first"))).getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void menuEqualizerRepeatShareAndPopUp() {
        String beach = new File(storage, "Trips/beach.mp4").getPath(); // 2 s
        // A controller is kept so the test can pause and resume the player around the overlay
        // permission screen.
        ActivityController<MXPlayerPlayer> controller = Robolectric.buildActivity(MXPlayerPlayer.class, searchIntent(beach)).setup();
        MXPlayerPlayer player = controller.get();
        idle(100);
        // Each menu() call opens the more popup anew and takes the latest popup menu.
        menu(player).performIdentifierAction(R.id.action_audio, 0);
        idle(100);
        // The equalizer is shown inside the player's root view rather than as a separate screen.
        assertTrue(DeviceSetup.visibleTexts(player.findViewById(R.id.rl_player_root)).contains("Equalizer"));

        Menu menu = menu(player);
        // The repeat item's title flips to its disable label, and 5 s of idling covers more than
        // two 2 s plays without the player finishing.
        menu.performIdentifierAction(R.id.action_repeatmode, 0);
        assertEquals("Disable Repeat", menu.findItem(R.id.action_repeatmode).getTitle().toString());
        idle(5000); // plays again and again
        assertFalse(player.isFinishing());
        // A newly opened menu still shows the repeat state, so the state is kept by the player and
        // not by one menu.
        assertEquals("Disable Repeat", menu(player).findItem(R.id.action_repeatmode).getTitle().toString());

        // Sharing sends the file as a stream under the app's own provider authority, the package
        // name plus .provider.
        menu(player).performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://" + app.getPackageName() + ".provider/"));

        // Without overlay permission the pop-up item opens the system screen to grant it instead
        // of starting the floating service.
        ShadowSettings.setCanDrawOverlays(false);
        menu(player).performIdentifierAction(R.id.action_others, 0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivity().getAction());
        controller.pause().stop();
        ShadowSettings.setCanDrawOverlays(true); // the user allows it and comes back
        // On resume, with permission now granted, the player starts the floating service with the
        // file path under video_url and closes itself.
        controller.restart().resume();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HDMXPlayerFloatingService.class.getName(), service.getComponent().getClassName());
        assertEquals(beach, service.getStringExtra("video_url"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void historyIsSavedAndReachesTheNowPlayingPanel() throws IOException {
        film("first");
        film("second");
        MXPlayerPlayer player = playFromFolder("Films", 0);
        // 3.5 s into the first row's 30 s video; pressing next saves that position before
        // switching.
        idle(3500);
        click(player, R.id.imb_next); // leaves the first row's video at 3.5 s of 30
        idle(2000);
        // The back button leaves the player, saving the second video at 2 s.
        click(player, R.id.img_player_back); // leaves the second's at 2 s
        VideoItem left = saved(filmPath(0));
        assertEquals(3500, left.getPosition(), 150);
        // 3.5 s out of 30 is stored as progress 10.
        assertEquals(10, left.getProgress());
        assertEquals(2000, saved(filmPath(1)).getPosition(), 150);
        assertEquals(filmPath(1), prefs.getLastPlayedPath());

        // The home screen fills its now-playing panel from the last played video: its title and
        // position/duration as 0:02/0:30.
        Activity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle(100);
        View panel = home.findViewById(R.id.rl_player);
        List<String> texts = DeviceSetup.visibleTexts(panel);
        // The panel's texts are the failure message, so a mismatch shows what was on screen.
        assertTrue(texts.toString(), texts.contains(rows.get(1)) && texts.contains("0:02/0:30"));
        panel.performClick(); // reopens the last video
        // The intent the panel started opens the second row's video again.
        assertEquals(rows.get(1), text(play(shadowOf(home).getNextStartedActivity()), R.id.tv_title));
    }

    @Test
    public void unplayableFileShowsTheErrorAndClosesOnOk() throws IOException {
        File broken = new File(storage, "Trips/broken.mp4");
        // A file with a video extension but plain text bytes makes the player fail.
        Files.write(broken.toPath(), "not a video".getBytes());
        MXPlayerPlayer player = play(searchIntent(broken.getPath()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Can't play this video", shadowOf(dialog).getMessage().toString());
        // OK finishes the player once the looper runs the queued work.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void adLoadingDialogClosesOnNoAd() {
        // Opening the player shows the ads progress dialog as the first dialog.
        MXPlayerPlayer player = play(searchIntent(new File(storage, "Trips/beach.mp4").getPath()));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading Ads..", shadowOf(loading).getMessage().toString());
        // With no ad in the test the loading dialog is already dismissed and the player stays
        // open.
        assertFalse(loading.isShowing());
        assertFalse(player.isFinishing());
    }

    // This host's MediaPlayer reports no video size: the test reports it for the player's probe, as a phone would.
    @Test
    public void landscapeSettingFollowsTheVideoAndRememberedBrightnessIsApplied() {
        // The landscape setting is expected to give way to the video's own shape: portrait for
        // 90x160, landscape for 160x90.
        prefs.setOrientation("landscape");
        prefs.setRememberBrightness(true);
        prefs.setBrightness("40//100.0"); // as a brightness swipe saves it
        List<MediaPlayer> probes = new ArrayList<>();
        // Every shadow MediaPlayer gets a 1000 ms duration and no preparation delay, so the probe
        // can prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each MediaPlayer created is recorded, so the last one is the probe for the newest video.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> probes.add(mediaPlayer));
        MXPlayerPlayer player = play(searchIntent(new File(storage, "Clips/portrait.mp4").getPath()));
        // The remembered brightness is applied when the player opens, before any video size is
        // known.
        assertEquals(140 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        // A size taller than wide makes the player request portrait despite the landscape setting.
        reportSize(probes, 90, 160);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(probes.get(probes.size() - 1)).getState()); // the probe is released
        player = play(searchIntent(new File(storage, "Trips/beach.mp4").getPath()));
        reportSize(probes, 160, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void closingThePlayerStopsItsRotationSensor() {
        // Built but not set up yet, so the accelerometer is registered before the player looks for
        // it.
        ActivityController<MXPlayerPlayer> controller = Robolectric.buildActivity(MXPlayerPlayer.class,
                searchIntent(new File(storage, "Trips/beach.mp4").getPath()));
        ShadowSensorManager sensors = shadowOf(controller.get().getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.setup();
        // Setup registers exactly one sensor listener; destroy must remove it.
        assertEquals(1, sensors.getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void floatingPlayerPlaysOnClosesExpandsAndStopsForAnotherVideo() {
        File hidden = new File(storage, "Trips/.beach.mp4"); // a video of the private list
        // The visible file is renamed to its dot name, as locking does, and the rename must
        // succeed.
        assertTrue(new File(storage, "Trips/beach.mp4").renameTo(hidden));
        VideoItem item = new VideoItem();
        item.setName(hidden.getName());
        item.setPath(hidden.getPath());
        // The locked list holds only this video, with its name and path set.
        prefs.setLockedVideos(new ArrayList<>(Collections.singletonList(item)));
        Activity privateList = Robolectric.buildActivity(PlayerPrivateList.class,
                new Intent(app, PlayerPrivateList.class).putExtra("FROM", "private")).setup().get();
        idle(100);
        // Tapping the only row starts the player from the private list.
        views(privateList.getWindow().getDecorView(), R.id.cv_row_videoList).get(0).performClick();
        MXPlayerPlayer player = play(shadowOf(privateList).getNextStartedActivity());
        idle(500);
        // The title drops the leading dot and the extension.
        assertEquals("beach", text(player, R.id.tv_title));
        ShadowSettings.setCanDrawOverlays(true);
        menu(player).performIdentifierAction(R.id.action_others, 0);
        // With overlay permission the pop-up item starts the floating service at once; that intent
        // is reused below for two service runs.
        Intent start = shadowOf(app).getNextStartedService();

        // Start ids 1 here and 2 below give each run its own command.
        Robolectric.buildService(HDMXPlayerFloatingService.class, start).create().startCommand(0, 1);
        idle(1000);
        // Expand saves the floating player's position: at least 1.4 s, having gone on from the 0.5
        // s the full player reached plus 1 s idled.
        floatingControl("Expand").performClick();
        assertTrue(saved(hidden.getPath()).getPosition() >= 1400); // played on from 0.5 s
        // Expanding removes the floating window.
        assertNull(floatingControl("Expand"));
        // The last played path is cleared so the next check shows that the reopened player writes
        // it.
        prefs.setLastPlayedPath("");
        play(shadowOf(app).getNextStartedActivity());
        assertEquals(hidden.getPath(), prefs.getLastPlayedPath());

        ServiceController<HDMXPlayerFloatingService> service =
                Robolectric.buildService(HDMXPlayerFloatingService.class, start).create().startCommand(0, 2);
        // Close removes the window and the service stops itself.
        floatingControl("Close").performClick();
        assertNull(floatingControl("Close"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // The activity manager is made to report the floating service as running, so tapping a
        // private row stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, HDMXPlayerFloatingService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        views(privateList.getWindow().getDecorView(), R.id.cv_row_videoList).get(0).performClick();
        assertEquals(running.service, shadowOf(app).getNextStoppedService().getComponent());
    }

    /**
     * Copies the long test clip into Films under the name, creating the folder first and replacing
     * any earlier copy, and returns its path.
     */
    private String film(String name) throws IOException {
        File file = new File(storage, "Films/" + name + ".mp4");
        file.getParentFile().mkdirs();
        Files.copy(new File("src/test/resources/player/long.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /**
     * Maps a row of the last opened folder back to its file by the title, so titles must be the
     * file names without .mp4.
     */
    private String filmPath(int row) { return new File(storage, "Films/" + rows.get(row) + ".mp4").getPath(); }

    /**
     * Finds the history record whose name equals the path; history records keep the full path as
     * their name, and get() throws NoSuchElementException when there is none.
     */
    private VideoItem saved(String path) {
        return history.getAll().stream().filter(record -> path.equals(record.getName())).findFirst().get();
    }

    /**
     * The extras the main search uses: a FROM tag and the path.
     */
    private Intent searchIntent(String path) {
        return new Intent(app, MXPlayerPlayer.class).putExtra("FROM", "main_search").putExtra("video_url_search", path);
    }

    /** Opens the folder the way the home screen does and taps the video in the given row. */
    private MXPlayerPlayer playFromFolder(String folder, int row) {
        // The folder is opened with the main-page tag and its name; idling lets the list load
        // before its rows are read.
        Activity list = Robolectric.buildActivity(HDMXPlayerVideoList.class, new Intent(app, HDMXPlayerVideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", folder)).setup().get();
        idle(0);
        List<View> rowViews = views(list.getWindow().getDecorView(), R.id.cv_row_videoList);
        // rows is replaced on every call, so filmPath() always refers to the last folder opened.
        rows = new ArrayList<>();
        // The first visible text of each row is taken as its title.
        for (View view : rowViews) rows.add(DeviceSetup.visibleTexts(view).get(0));
        rowViews.get(row).performClick();
        return play(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Sets up the player with the intent and runs the looper work due now, without moving time on.
     */
    private static MXPlayerPlayer play(Intent intent) {
        MXPlayerPlayer player = Robolectric.buildActivity(MXPlayerPlayer.class, intent).setup().get();
        idle(0);
        return player;
    }

    /**
     * The activity keeps its ExoPlayer in a private field named player, read here by reflection.
     */
    private static SimpleExoPlayer engine(MXPlayerPlayer player) {
        return ReflectionHelpers.getField(player, "player");
    }

    private static long position(MXPlayerPlayer player) { return engine(player).getCurrentPosition(); }

    /**
     * Clicking the more button shows a popup menu; its menu is returned so items can be performed.
     */
    private static Menu menu(MXPlayerPlayer player) {
        click(player, R.id.img_more_player);
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Calls the size listener registered on the newest MediaPlayer directly, as this host never
     * reports a size itself.
     */
    private static void reportSize(List<MediaPlayer> probes, int width, int height) {
        MediaPlayer probe = probes.get(probes.size() - 1);
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(probe, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(probe, width, height);
    }

    /** The floating window's control with the description; null when no floating window shows. */
    private View floatingControl(String description) {
        // Goes through every window the window manager holds; activity windows are skipped, which
        // leaves the floating window.
        for (View window : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews()) {
            if (window.getClass().getSimpleName().equals("DecorView")) continue; // an activity's window
            // views(window, 0) lists every view, matched here by content description.
            for (View view : views(window, 0)) if (description.equals(view.getContentDescription())) return view;
        }
        return null;
    }

    /** The views under root with the id (0: all). */
    private static List<View> views(View root, int id) {
        // Depth-first, each parent before its children, the root included when it matches.
        List<View> found = new ArrayList<>();
        if (id == 0 || root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    private static void click(Activity activity, int id) { activity.findViewById(id).performClick(); }

    /**
     * A tap is a swipe that ends where it began, at (100, 200) on the video view.
     */
    private static void tap(MXPlayerPlayer player) { swipe(player.findViewById(R.id.exo_player_view), 100, 200, 100, 200); }

    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // A move a quarter of the way gives gesture detection a drag before the final position.
        touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) / 4, y1 + (y2 - y1) / 4);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime; the event is recycled after
        // dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the simulated clock and runs the main-looper tasks due in that span; idle(0) runs
     * only what is due now.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
}
