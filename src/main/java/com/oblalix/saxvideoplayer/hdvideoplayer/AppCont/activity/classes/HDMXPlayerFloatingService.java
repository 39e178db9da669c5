/*
 * Runs a small ExoPlayer window over other apps for one video at a time. onStartCommand reads the
 * extras, removes any earlier window and player, adds the overlay window, then prepares playback
 * from the passed position. The fields player and floatingView are shared by every path, and
 * close() releases both, so the close button, a playback error, expand and onDestroy can end the
 * session in any order. Expand writes the progress to HiddenFolderStore before the full player
 * starts, so that screen finds it already saved.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.MXPlayerPlayer;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import model.HiddenFolderStore;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

/**
 * The floating player: plays the given video on from the given position in a small window over
 * other apps. Its close control stops it; its expand control saves the position in the history
 * and reopens MXPlayerPlayer (FROM = "popUp", "video_position_service" = the playlist index).
 */
public class HDMXPlayerFloatingService extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private String videoUrl;
    private int videoIndex;

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; nothing can bind to it.
        return null;
    }

    /**
     * Extras: "video_url" (the path), "video_duration" (really the position in ms) and
     * "v_position" (the index in the player's saved playlist).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a path there is nothing to play, so the service ends at once.
        if (intent == null || intent.getStringExtra("video_url") == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        videoUrl = intent.getStringExtra("video_url");
        videoIndex = intent.getIntExtra("v_position", 0);
        long position = intent.getLongExtra("video_duration", 0);
        // A second start replaces the running window and player instead of adding another overlay.
        close();
        try {
            // The system can refuse an overlay window, and addView reports that as a runtime
            // exception. The service then shows a message and stops without playing.
            showWindow();
        } catch (RuntimeException e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Can't show the floating player");
            stopSelf();
            return START_NOT_STICKY;
        }
        play(position);
        // Not sticky: if the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    private void showWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The window is 240 dp wide and the video area keeps 16:9, e.g. 480 by 270 px at density
        // 2.0.
        int width = (int) (240 * getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        playerView = new PlayerView(this);
        root.addView(playerView, new FrameLayout.LayoutParams(width, width * 9 / 16));

        LinearLayout controls = new LinearLayout(this);
        controls.addView(control(android.R.drawable.ic_menu_close_clear_cancel, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                stopSelf();
            }
        }));
        controls.addView(control(android.R.drawable.ic_menu_zoom, "Expand", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        }));
        // The two controls sit in the top-right corner, drawn over the video.
        root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Not focusable, so key input goes to the app underneath while the window still takes
        // touches on itself.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // No x or y is set, so the window sits in the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(root, params);
        floatingView = root;
    }

    private ImageView control(int icon, String description, View.OnClickListener listener) {
        ImageView view = new ImageView(this);
        view.setImageResource(icon);
        view.setContentDescription(description);
        view.setOnClickListener(listener);
        return view;
    }

    private void play(long position) {
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        playerView.setPlayer(player);
        // Any playback error ends the whole session with a message, rather than leaving an empty
        // window.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                FileHider.showMessage(HDMXPlayerFloatingService.this, "Can't play this video");
                close();
                stopSelf();
            }
        });
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this, Util.getUserAgent(this, "SongShakes"), new DefaultBandwidthMeter()));
        // The seek is queued before prepare, and prepare is told not to reset the position, so
        // playback starts at the passed position instead of 0.
        player.seekTo(0, position);
        player.prepare(factory.setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(videoUrl)), false, false);
        player.setPlayWhenReady(true);
    }

    /**
     * Saves the position and percentage in the history (what the player reads back for "popUp"),
     * then reopens the full player.
     */
    private void expand() {
        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            // getDuration is negative while the duration is unknown, so the guard gives 0 then.
            // Otherwise, e.g., 30000 ms of 120000 ms gives 25.
            int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
            HiddenFolderStore store = new HiddenFolderStore(this);
            store.saveProgress(videoUrl, position, percent);
            // The store is opened and closed for this one write.
            store.close();
        }
        Intent intent = new Intent(this, MXPlayerPlayer.class);
        // Needed because the activity is started from a service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM", "popUp");
        intent.putExtra("video_position_service", videoIndex);
        // The player is released before the activity starts, so the two never play at once.
        close();
        startActivity(intent);
        stopSelf();
    }

    /** Releases the player and removes the window; safe to call more than once. */
    private void close() {
        // Nulling the fields is what lets the other paths call this again without a second release
        // or removeView.
        if (player != null) {
            player.release();
            player = null;
        }
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Covers stopSelf from any path and a stop by the system, so the window never outlives the
        // service.
        close();
        super.onDestroy();
    }
}
