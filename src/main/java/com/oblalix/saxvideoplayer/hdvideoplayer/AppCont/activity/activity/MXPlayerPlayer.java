/*
 * Runs a full-screen ExoPlayer video screen that plays either one file or a list of items, with
 * gesture and button controls. parseIntent decides the source. startPlayback then builds one media
 * source per item in list order, so the player's window index equals the list index.
 * resumePlayback chooses a start point from the saved watch percentage and the user's resume
 * preference (start, resume or an ask dialog). A one-second progress runnable writes position and
 * percentage to shared state, which saveProgress later stores in history. The player is released,
 * with its state captured, in onPause and onStop, and rebuilt in onStart or onResume from that
 * captured state.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.HDMXPlayerFloatingService;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.UriPathResolver;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.ResumeDialogFragment;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import model.HiddenFolderStore;
import model.VideoItem;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

/**
 * The activity is its own touch listener for the player view, its own popup-menu listener and the
 * resume dialog's click and dismiss listener, so those callbacks all land in methods of this class
 * and share its fields.
 */
@SuppressLint("WrongConstant")
public class MXPlayerPlayer extends AppCompatActivity
        implements View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ResumeDialogFragment.ResumeClickListener, ResumeDialogFragment.ResumeDismissListener {

    /**
     * Request code sent with the overlay-permission settings intent; onActivityResult matches it
     * and starts the floating service only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_OVERLAY = 2084;

    // Private variables
    private int screenWidth;
    /**
     * Screen height in pixels, set by updateScreenMetrics. It is the divisor in the swipe
     * formulas, so a vertical swipe of one third of this height covers the full brightness or
     * volume range.
     */
    private float screenHeight;
    private Display display;
    private Point screenSize;
    /**
     * Set on each ACTION_DOWN from the half of the screen that was touched; after a down event
     * exactly one of this and volumeSwipeSide is true.
     */
    private boolean brightnessSwipeSide;
    private boolean volumeSwipeSide;
    private Handler progressHandler;
    /**
     * Holds only the delayed hide of the controls, so cancelHideControls can drop it by clearing
     * every callback on this handler.
     */
    private Handler controlsHandler;
    /**
     * Recreated with the track selector by initMediaSource on every startPlayback;
     * buildMediaSource reads it, so initMediaSource has to run before any source is built.
     */
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    /**
     * Items to play. Each item becomes one media source in the same order, so an index here
     * matches the player's window index; removeHiddenEntries runs before the sources are built to
     * keep that match.
     */
    private ArrayList<VideoItem> playlist;
    private ArrayList<VideoItem> historyEntries;
    private ArrayList<VideoItem> savedEntries;
    /**
     * Index the player should start at or move to; playNext and playPrevious step it, and
     * onPlayerStateChanged resets it to the player's current window.
     */
    private int playlistIndex;
    /**
     * Last position from preferences for a launch without extras; read only by
     * onResumeDialogDismiss.
     */
    private long startPosition;
    /**
     * Starts at -1 so the first automatic move into any window is handled; afterwards it keeps the
     * same window from being handled twice.
     */
    private int lastCompletedIndex = -1;
    private float touchDownY;
    private float touchUpX;
    private float touchUpY;
    private boolean isLandscapeLocked;
    /**
     * Set by resumeFromLastPosition; cleared with isStartingOver when the resume dialog opens, so
     * the dismiss handler can tell whether a choice was already acted on.
     */
    private boolean isPlaybackReady;
    private boolean isStartingOver;
    private long deltaX;
    /**
     * Player window index at the last state change; saveProgress uses it to pick the item whose
     * progress is written.
     */
    private int currentIndex;
    /**
     * Holds the saved watch percentage from history (getProgress), not a time; resumePlayback
     * treats values from 1 to 99 as partly watched.
     */
    private long savedPosition;
    private long lastTapTime;
    private boolean isVolumeSwiping;
    private boolean isBrightnessSwiping;
    private int initialVolume;
    private float initialBrightness;
    private ContextHelper preferences;
    /**
     * Toggled from the popup menu; decides the repeat-mode title shown when the menu opens.
     */
    boolean isRepeatOn = false;
    private HiddenFolderStore historyStore;

    private InterstitialAd interstitialAd;
    private ProgressDialog adLoadingDialog;
    /**
     * Set by playNext and playPrevious so that the next resumeFromLastPosition takes the history
     * position of the new item; cleared there once used.
     */
    private boolean isChangingTrack;
    private String orientationSetting;
    private boolean autoRotate;
    /**
     * Path of the single video; it is also the key under which history for that video is looked up
     * and saved.
     */
    private String currentUrl;
    /**
     * Chooses the single-path branches in startPlayback, showTitle and resumePlayback.
     * saveProgress clears it after the first save, after which saves go through the playlist
     * branch, keyed by the item name that startPlayback set to currentUrl.
     */
    private boolean isSingleVideo;
    /**
     * One-shot flag for a launch with no extras; consumed by resumeFromLastPosition or by
     * onResumeDialogDismiss, whichever runs first.
     */
    private boolean isDefaultLaunch = false;
    /**
     * When true, titles drop the first character of the item name before cutting at the first dot.
     */
    private boolean isPrivateList = false;
    /**
     * Kept so onDestroy can unregister the same listener that registerSensor created.
     */
    private SensorEventListener sensorListener;
    /**
     * Configuration orientation read by updateOrientation just before the orientation button flips
     * it.
     */
    private int screenOrientation;
    /**
     * -1 until prepareMedia learns the video size; then 1 when the video is taller than wide,
     * otherwise 0.
     */
    private int videoOrientation = -1;
    /**
     * elapsedRealtime of the last short tap; a new tap within 2000 ms cancels the pending
     * auto-hide before toggling the controls.
     */
    private long lastSingleTapTime = 0;
    /**
     * Responds only to two focus changes; any other change, including a full loss, leaves volume
     * and play state untouched.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int type) {
                    AudioManager focusManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    switch (type) {
                        case -3:
                            // Lower the volume while ducking.
                            if (player != null) player.setVolume(0.200000f);
                            break;
                        // 1 is AudioManager.AUDIOFOCUS_GAIN: full player volume is restored and
                        // playback resumes, which also ends a duck from the case above.
                        case 1:
                            if (player != null) {
                                player.setVolume(1.000000f);
                                player.setPlayWhenReady(true);
                            }
                            break;
                    }
                }
            };

    // Private methods
    private void saveProgress() {
        try {
            historyEntries = historyStore.getAll();
            VideoItem videoHistoryModel = new VideoItem();
            Integer x = 1;
            if (!isSingleVideo) {
                // A live player and a non-empty list are required, since the current position and
                // the item at currentIndex are read below.
                if (player == null || playlist == null || playlist.isEmpty()) {
                    return;
                }
                for (VideoItem history : historyEntries) {
                    if (history.getName() != null && history.getName().equals(playlist.get(currentIndex).getName())) {
                        videoHistoryModel.setName(playlist.get(currentIndex).getName());
                        videoHistoryModel.setPosition(player.getCurrentPosition());
                        videoHistoryModel.setId(history.getId());
                        videoHistoryModel.setProgress(progressPercent);
                        break;
                    }
                }
                historyStore.saveProgress(playlist.get(currentIndex).getName(), player.getCurrentPosition(), progressPercent);
            } else {
                // Later calls take the playlist branch, which saves under the one item's name;
                // startPlayback set that name to currentUrl, so the key is the same.
                isSingleVideo = false;
                for (VideoItem history : historyEntries) {
                    if (history.getName() != null && history.getName().equals(currentUrl)) {
                        videoHistoryModel.setName(currentUrl);
                        videoHistoryModel.setPosition(player.getCurrentPosition());
                        videoHistoryModel.setId(history.getId());
                        videoHistoryModel.setProgress(progressPercent);
                        break;
                    }
                }
                historyStore.saveProgress(currentUrl, player.getCurrentPosition(), progressPercent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs 17");
        }
    }

    /**
     * Asks for lasting focus on the music stream; later focus changes arrive at
     * audioFocusListener.
     */
    private void requestAudioFocus() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the system brightness setting into brightnessLevel, which updateVolumeProgress then
     * puts on the brightness slider; 0 if the setting is missing.
     */
    private void readBrightnessSetting() {
        brightnessLevel = getScreenBrightness();
    }

    /**
     * Only screenHeight is kept from this work; it feeds the swipe formulas in onTouch.
     */
    private void updateScreenMetrics() {
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metricsB = new DisplayMetrics();
        display.getMetrics(metricsB);
    }

    /**
     * Looks up history by currentMediaId, which resumePlayback sets, so this is only meaningful
     * after resumePlayback has run for the current item.
     */
    private long getSavedPosition() {
        VideoItem historyModel = historyStore.findById(currentMediaId);
        return historyModel.getPosition();
    }

    /**
     * Relies on the list order matching the player's windows; used by shareVideo to get a file
     * path.
     */
    private String getCurrentVideoPath() {
        return playlist.get(player.getCurrentWindowIndex()).getPath();
    }

    private void updateOrientation() {
        Configuration config = getResources().getConfiguration();
        screenOrientation = config.orientation;
    }

    /**
     * "automatic" turns on autoRotate, which keeps the orientation button hidden. "landscape" sets
     * portrait for a tall video (1) and landscape for a wide one (0), and changes nothing while
     * videoOrientation is still -1. Any other setting does nothing. prepareMedia calls this once
     * the video size is known.
     */
    private void applyOrientationSetting() {
        orientationSetting = preferences.getOrientation();
        if (orientationSetting.equalsIgnoreCase("automatic")) {
            autoRotate = true;
        } else if (orientationSetting.equalsIgnoreCase("landscape")) {
            if (videoOrientation == 1) {
                setPortrait();
            } else if (videoOrientation == 0) {
                setLandscape();
            }
        }
    }

    /**
     * Returns the system brightness setting, or 0 when the setting does not exist.
     */
    private int getScreenBrightness() {
        int result;
        try {
            result = Settings.System.getInt(getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            result = 0;
        }
        return result;
    }

    /**
     * screenWidth comes from the display size, and onTouch uses half of it to split brightness
     * swipes from volume swipes.
     */
    private void initDisplay() {
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        int screenSizeY = screenSize.y;
        updateScreenMetrics();
    }

    /**
     * Listens to the accelerometer at game rate. Any failure is caught and shown as a message.
     */
    private void registerSensor() {
        try {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sm != null) {
                sm.registerListener(sensorListener = new SensorEventListener() {
                    int lastOrientation = -1;

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // The y-axis reading, in m/s², picks state 0 when its size is at least 6.5
                        // and state 1 otherwise. Each change of state clears isLandscapeLocked
                        // unless the screen lock is on. The first event also counts as a change,
                        // because lastOrientation starts at -1.
                        if (event.values[1] >= 6.5 || event.values[1] <= -6.5) {
                            if (lastOrientation != 0 && !isLocked && isLandscapeLocked) {
                                isLandscapeLocked = false;
                            }
                            lastOrientation = 0;
                        } else {
                            if (lastOrientation != 1 && !isLocked && isLandscapeLocked) {
                                isLandscapeLocked = false;
                            }
                            lastOrientation = 1;
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                }, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this,getString(R.string.some_error));
        }
    }

    private void parseIntent() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            Uri data = intent.getData();

            if (!Intent.ACTION_VIEW.equals(action) || type == null) {
                if (getIntent().getExtras() != null) {
                    String from = getIntent().getStringExtra("FROM");
                    if (from != null && from.equalsIgnoreCase("videoList")) {
                        isPrivateList = false;
                        // Index and list both come from extras; currentIndex is aligned so that
                        // saveProgress picks the right item even before the first state change.
                        playlistIndex = getIntent().getIntExtra("video_position", 0);
                        playlist = (ArrayList<VideoItem>) getIntent().getSerializableExtra("video_list");
                        currentIndex = playlistIndex;
                    } else if (from != null && from.equalsIgnoreCase("popUp")) {
                        // The list is the one an earlier startPlayback saved to preferences;
                        // isPopupSource makes the next resumeFromLastPosition use the history
                        // position.
                        isPopupSource = true;
                        isPrivateList = false;
                        playlist = preferences.getPlaylist();
                        playlistIndex = getIntent().getIntExtra("video_position_service", 0);
                    } else if (from != null && from.equalsIgnoreCase("main_search")) {
                        // Both the search and the "RPF" sources play one path and keep history
                        // under that path.
                        isSingleVideo = true;
                        isPrivateList = false;
                        currentUrl = getIntent().getStringExtra("video_url_search");
                    } else if (from != null && from.equalsIgnoreCase("RPF")) {
                        isSingleVideo = true;
                        isPrivateList = false;
                        currentUrl = getIntent().getStringExtra("RPF_PATH");
                    } else if (from != null && from.equalsIgnoreCase("private_list")) {
                        // Private items are shown with their first name character removed, both in
                        // the title and in the resume dialog.
                        isPrivateList = true;
                        playlistIndex = getIntent().getIntExtra("video_position_private", 0);
                        playlist = (ArrayList<VideoItem>) getIntent().getSerializableExtra("video_list_private");
                        currentIndex = playlistIndex;
                    } else {
                        FileHider.showMessage(this, getString(R.string.some_error) + "9");
                    }
                } else {
                    // Launch without extras: index, list and position all come from preferences
                    // that earlier playback wrote.
                    isDefaultLaunch = true;
                    playlistIndex = preferences.getCurrentIndex();
                    playlist = preferences.getPlaylist();
                    startPosition = preferences.getLastPosition();
                }
            } else if ("android.intent.action.VIEW".equals(action) && type != null) {
                if ("android.intent.action.VIEW".equals(action) && type.startsWith("video/")) {
                    try {
                        currentPath = UriPathResolver.getPath(this, data);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (currentPath != null) {
                        isSingleVideo = true;
                        currentUrl = currentPath;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs 10");
        }
    }

    /**
     * Jumps back 7 seconds and does not clamp to zero: at 5000 ms the target is -2000, so no seek
     * happens.
     */
    private void seekBackwardShort() {
        if (player != null) {
            int tempReverse = (int) player.getCurrentPosition() - 7000;
            if (tempReverse >= 0) {
                player.seekTo((long) tempReverse);
            }
        }
    }

    /**
     * Jumps back 10 seconds, again only when the result is not negative.
     */
    private void seekBackward() {
        if (player != null) {
            int tempReverse = (int) player.getCurrentPosition() - 10000;
            if (tempReverse >= 0) {
                player.seekTo((long) tempReverse);
            }
        }
    }

    /**
     * Jumps forward 7 seconds only if the target stays within the duration: with 60000 ms total,
     * 55000 gives 62000, so no seek.
     */
    private void seekForwardShort() {
        if (player != null) {
            long tempForward = (int) player.getCurrentPosition() + 7000;
            if (tempForward <= player.getDuration()) {
                player.seekTo(tempForward);
            }
        }
    }

    /**
     * Jumps forward 10 seconds under the same limit as the short forward seek.
     */
    private void seekForward() {
        if (player != null) {
            long tempForward = (int) player.getCurrentPosition() + 10000;
            if (tempForward <= player.getDuration()) {
                player.seekTo(tempForward);
            }
        }
    }

    /**
     * Runs once in onCreate; with autoRotate on, the tap handler also never shows this button
     * again.
     */
    private void hideOrientationButton() {
        if (autoRotate) {
            orientationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the scale label one second after applyResizeMode shows it, using a new handler on each
     * call.
     */
    private void hideScaleText() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scaleText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Hides all four control views 4 s later. The delay is posted on controlsHandler so that a
     * quick tap can cancel it through cancelHideControls.
     */
    private void hideControlsLater() {
        controlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Wires every control to its action. Every view field is read here, so this must run after
     * bindViews.
     */
    private void setClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playVideo();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playPrevious();
                Toast.makeText(MXPlayerPlayer.this, "Previous", Toast.LENGTH_SHORT).show();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseVideo();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playNext();
                Toast.makeText(MXPlayerPlayer.this, "Next", Toast.LENGTH_SHORT).show();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekForward();
                Toast.makeText(MXPlayerPlayer.this, "10s Forward", Toast.LENGTH_SHORT).show();
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekBackward();
                Toast.makeText(MXPlayerPlayer.this, "10s Backward", Toast.LENGTH_SHORT).show();
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter moves before it is applied: from 0, presses give 1, 2, 3, 4. Case 4
                // resets it to 0, so the next press gives 1 again.
                scaleMode++;
                applyResizeMode(scaleMode);
            }
        });
        orientationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateOrientation();
                // Marks a manual orientation choice; the sensor listener clears it at the next
                // change of reading while the screen lock is off.
                isLandscapeLocked = true;
                // Flips between portrait and landscape based on the current configuration; an
                // undefined orientation leaves the request unchanged.
                switch (screenOrientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        MXPlayerPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        MXPlayerPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles only the player's own volume between 0 and 1. A volume swipe also sets
                // player volume, so after a swipe to 0.5 this press mutes.
                if (player.getVolume() == 0.0f) {
                    player.setVolume(1.0f);
                    muteButton.setImageDrawable(getDrawable(R.drawable.cia_unmute));
                } else {
                    player.setVolume(0.0f);
                    muteButton.setImageDrawable(getDrawable(R.drawable.cia_mute));
                }
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress from progressUpdater reports fromUser false,
                // so ticks do not feed back into seeks. Units are milliseconds, since the max is
                // the duration.
                if (fromUser && player != null) {
                    player.seekTo((long) progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playerView.setOnTouchListener(this);
        // Lock hides every control and sets isLocked, so taps no longer bring the controls back;
        // only the unlock button reverses it.
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unlockButton.setVisibility(View.VISIBLE);
                isLocked = true;
                topLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                lockButton.setImageResource(R.drawable.ic_lock);
                orientationButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);

            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unlockButton.setVisibility(View.GONE);
                isLocked = false;
                topLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                orientationButton.setVisibility(View.VISIBLE);
                muteButton.setVisibility(View.VISIBLE);

            }
        });

        // The menu is shown through MenuPopupHelper so icons can be forced visible; the repeat
        // item's title is set from isRepeatOn each time the menu opens.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            public void onClick(View v) {
                isMoreMenuOpen = true;
                PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(MXPlayerPlayer.this, R.style.PopupMenu), v);
                popupMenu.setOnMenuItemClickListener(MXPlayerPlayer.this);
                popupMenu.getMenuInflater().inflate(R.menu.hdmxplayermenu, popupMenu.getMenu());
                popupMenu.getMenu().findItem(R.id.action_repeatmode).setTitle(isRepeatOn ? "Disable Repeat" : "Enable Repeat");
                MenuPopupHelper menuHelper = new MenuPopupHelper(MXPlayerPlayer.this, (MenuBuilder) popupMenu.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates the preference and history stores that restoreBrightness and parseIntent read, so
     * onCreate calls it before them. The list starts empty, so a source that sets nothing makes
     * startPlayback return.
     */
    private void initHelpers() {
        preferences = new ContextHelper(this);
        playlist = new ArrayList<VideoItem>();
        historyStore = new HiddenFolderStore(this);
        historyEntries = new ArrayList<VideoItem>();

        Window playerWindow = getWindow();
        progressHandler = new Handler();
        controlsHandler = new Handler();
    }

    /**
     * Builds a fresh player for either mode. If onPause or onStop captured state, the player is
     * restored to that window, position and play flag. Otherwise resumePlayback decides where to
     * start. In both cases setupPlayer attaches the listeners. Any exception is caught and shown
     * as a message.
     */
    private void startPlayback() {
        try {
            if (this.isSingleVideo) {
                // Must come before buildMediaSource, which reads the factory this creates.
                initMediaSource();
                MediaSource videoSource;

                if (currentUrl == null) {
                    return;
                } else {
                    // Starts the size probe that may change screen orientation to suit the video.
                    prepareMedia(currentUrl);
                }

                // Build media source
                videoSource = buildMediaSource(Uri.parse(currentUrl));
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
                playerView.setPlayer(player);
                VideoItem videoModel = new VideoItem();
                videoModel.setName(currentUrl);
                videoModel.setPath(currentUrl);
                // The one-item list lets getCurrentVideoPath, shareVideo and the floating service
                // treat a single video like a playlist entry; it is also saved for later launches.
                playlist.clear();
                playlist.add(videoModel);
                preferences.savePlaylist(playlist);

                // As in the playlist branch, a player that onPause or onStop released is restored
                // to its saved position and play flag.
                if (pendingWindowIndex != -1) {
                    player.seekTo(pendingWindowIndex, resumePositionMs);
                    // resetPosition false keeps the position set by the seek just before prepare.
                    player.prepare(videoSource, false, false);
                    player.setPlayWhenReady(wasPlaying);
                    // setupPlayer is called here because the return skips the call at the end of
                    // the method.
                    setupPlayer();
                    return;
                }

                // Prepare player and play video
                player.prepare(videoSource, true, false);
                resumePlayback();
            } else {
                if (playlist == null || playlist.isEmpty()) {
                    return;
                }

                // Dropped before sources are built, so the source array and the list keep the same
                // indices.
                removeHiddenEntries();
                initMediaSource();
                MediaSource[] sources = new MediaSource[playlist.size()];
                // Saved so a later launch from the popup or with no extras can rebuild the same
                // list.
                preferences.savePlaylist(playlist);
                // Only the starting item is probed for its size.
                prepareMedia(playlist.get(playlistIndex).getPath());
                // Loop through videos and build media sources
                for (int i = 0; i < playlist.size(); i++) {
                    sources[i] = buildMediaSource(Uri.parse(playlist.get(i).getPath()));
                }

                // Create playlist media source
                MediaSource videoSource = sources.length == 1 ? sources[0] : new ConcatenatingMediaSource(sources);
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
                playerView.setPlayer(player);

                boolean hasRestorableState = pendingWindowIndex != -1;
                if (hasRestorableState) {
                    player.seekTo(pendingWindowIndex, resumePositionMs);
                    player.prepare(videoSource, false, false);
                    player.setPlayWhenReady(wasPlaying);
                    setupPlayer();
                    return;
                }

                // -9223372036854775807L is Long.MIN_VALUE + 1, ExoPlayer's unset time, so the
                // window starts at its default position.
                player.seekTo(playlistIndex, -9223372036854775807L);
                player.prepare(videoSource, false, false);
                resumePlayback();
            }

            setupPlayer();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs 6");
        }
    }

    /**
     * Each call replaces both the track selector and the data source factory. The newly created
     * player uses this selector, and sources built afterwards use this factory.
     */
    private void initMediaSource() {
        // Set up track selection
        AdaptiveTrackSelection.Factory adaptiveTrackSelFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(adaptiveTrackSelFactory);
        // Initialize data source factory
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "SongShakes"), new DefaultBandwidthMeter());
    }

    /**
     * Shows the name of the video now playing, cut at its first dot. Private-list names drop
     * their first character before the cut, e.g. ".movie.mp4" becomes "movie".
     */
    private void showTitle() {
        // Update title based on single or playlist video
        if (isSingleVideo) {
            File videoFile1 = new File(currentUrl);
            String fileName = videoFile1.getName();
            String nameWithoutExtension = fileName.replaceFirst("\\..*", "");
            titleText.setText(nameWithoutExtension);
        } else {
            if (isPrivateList){
                // Uses the item name, not its path; File.getName keeps only the part after the
                // last separator.
                File videoFile2 = new File(playlist.get(player.getCurrentWindowIndex()).getName());
                String fileName = videoFile2.getName().substring(1);
                String nameWithoutExtension = fileName.replaceFirst("\\..*", "");
                titleText.setText(nameWithoutExtension);
            } else {
                File videoFile2 = new File(playlist.get(player.getCurrentWindowIndex()).getName());
                String fileName = videoFile2.getName();
                String nameWithoutExtension = fileName.replaceFirst("\\..*", "");
                titleText.setText(nameWithoutExtension);
            }
        }
    }

    /**
     * Shows the title and attaches the listeners to the player just built. startPlayback creates a
     * new player each time, so listeners are added once per player. Any exception is caught and
     * shown as a message.
     */
    private void setupPlayer() {
        try {
            if (player != null) {
                showTitle();

                // Add listener for playback state changes
                player.addListener(new Player.EventListener() {
                    public void onRepeatModeChanged(int i) {}
                    public void a(boolean b) {}

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

                    public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

                    // Clears captured state so the next startPlayback starts fresh, then shows a
                    // dialog that finishes the activity.
                    public void onPlayerError(ExoPlaybackException playbackException) {
                        resetState();
                        showErrorDialog();
                    }

                    public void b(boolean b) {}

                    public void onTimelineChanged(Timeline timeline, Object o, int i) {}

                    // Each call records the current index and path in preferences, so a later
                    // launch without extras can reopen the same item, and shows its title.
                    public void onPlayerStateChanged(boolean b, int state) {
                        currentIndex = player.getCurrentWindowIndex();
                        showTitle();
                        playlistIndex = currentIndex;
                        preferences.setCurrentIndex(currentIndex);
                        if (isSingleVideo) {
                            preferences.setLastPlayedPath(currentUrl);
                        } else if (playlist != null && !playlist.isEmpty()) {
                            preferences.setLastPlayedPath(playlist.get(currentIndex).getPath());
                        }

                        // 3 is Player.STATE_READY: the spinner hides, the seek bar's max becomes
                        // the duration in milliseconds, and the one-second progress ticks start. 4
                        // is STATE_ENDED and finishes the activity. Other states change nothing
                        // here.
                        switch (state) {
                            case 3:
                                loadingBar.setVisibility(View.GONE);
                                progressSeekBar.setMax((int) player.getDuration());
                                progressSeekBar.postDelayed(progressUpdater, 1000);
                                break;
                            case 4:
                                finish();
                                loadingBar.setVisibility(View.GONE);
                        }
                    }

                    // Reason 0 is ExoPlayer's period transition, so playback has moved to the next
                    // window by itself. Without auto-play-next the activity finishes.
                    // lastCompletedIndex keeps a repeat of the same window from being handled
                    // twice.
                    public void onPositionDiscontinuity(int i) {
                        showTitle();
                        int index = player.getCurrentWindowIndex();
                        if (i == 0 && index != lastCompletedIndex) {
                            if (!preferences.isAutoPlayNext()) {
                                finish();
                            }
                            lastCompletedIndex = index;
                        }
                    }

                    public void onSeekProcessed() {
                    }
                });

                // Add listener for analytics
                player.addAnalyticsListener(new AnalyticsListener() {
                    public void a(EventTime eventTime, boolean b) {
                    }

                    public void onDecoderInputFormatChanged(EventTime eventTime, int i, Format format) {
                    }

                    public void b(EventTime eventTime, boolean b) {
                    }

                    public void onDecoderInitialized(EventTime eventTime, int i, String s, long t) {
                    }

                    public void a(EventTime eventTime, int i, DecoderCounters counters) {
                    }

                    public void b(EventTime eventTime, int i, DecoderCounters counters) {
                    }

                    public void c(EventTime eventTime, int i) {
                    }

                    public void a(EventTime eventTime, int i, long t, long t2) {
                    }

                    public void b(EventTime eventTime, int i, long t, long t2) {
                    }

                    public void c(EventTime eventTime) {
                    }

                    public void a(EventTime eventTime, int i) {
                    }

                    public void b(EventTime eventTime, int i) {
                    }

                    public void onSurfaceSizeChanged(EventTime eventTime, int i, int i2) {
                    }

                    public void d(EventTime eventTime) {
                    }

                    public void onAudioSessionId(EventTime eventTime, int i) {
                        // Kept for showEqualizer, which passes it to the equalizer builder.
                        audioSessionId = i;
                    }

                    public void onDroppedVideoFrames(EventTime eventTime, int i, long t) {
                    }

                    public void e(EventTime eventTime) {
                    }

                    public void onPlayerStateChanged(EventTime eventTime, boolean b, int i) {
                    }

                    public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters parameters) {
                    }

                    public void onVolumeChanged(EventTime eventTime, float f) {
                    }

                    public void f(EventTime eventTime) {
                    }

                    public void g(EventTime eventTime) {
                    }

                    public void h(EventTime eventTime) {
                    }

                    public void i(EventTime eventTime) {
                    }

                    public void b(EventTime eventTime) {
                    }

                    public void a(EventTime eventTime) {
                    }

                    public void onDrmSessionManagerError(EventTime eventTime, Exception exception) {
                    }

                    public void onMetadata(EventTime eventTime, Metadata metadata) {
                    }

                    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                    }

                    public void onVideoSizeChanged(EventTime eventTime, int i, int i2, int i3, float f) {
                    }

                    public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
                    }

                    public void a(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
                    }

                    public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                    }

                    public void c(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
                    }

                    public void b(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
                    }

                    public void a(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
                    }

                    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error)+ "8");
        }
    }

    /**
     * Looks up every view the rest of the class reads, plus the AudioManager used for volume
     * swipes. It must run before setClickListeners, hideOrientationButton and
     * updateVolumeProgress.
     */
    private void bindViews() {
        playerView = (PlayerView) findViewById(R.id.exo_player_view);
        nextButton = (ImageView) findViewById(R.id.imb_next);
        forwardButton = findViewById(R.id.imb_nextcut);
        rewindButton = findViewById(R.id.imb_prevcut);
        pauseButton = (ImageView) findViewById(R.id.imb_pause);
        playButton = (ImageView) findViewById(R.id.imb_play);
        previousButton = (ImageView) findViewById(R.id.imb_prev);
        fullscreenButton = findViewById(R.id.imb_full);
        durationText = (TextView) findViewById(R.id.tv_exo_duration);
        positionText = (TextView) findViewById(R.id.tv_exo_position);
        progressSeekBar = (SeekBar) findViewById(R.id.exo_progress_seek);
        orientationButton = (ImageView) findViewById(R.id.imb_orientation);
        muteButton = (ImageView) findViewById(R.id.imb_mute);
        controlsLayout = (LinearLayout) findViewById(R.id.lv_player_control);
        brightnessContainer = (LinearLayout) findViewById(R.id.brightness_slider_container);
        brightnessSlider = (ProgressBar) findViewById(R.id.brightness_slider);
        brightnessCenterLayout = (LinearLayout) findViewById(R.id.brightness_center_text);
        brightnessPercentText = (TextView) findViewById(R.id.brigtness_perc_center_text);
        lockButton = findViewById(R.id.btn_lock);
        unlockButton = findViewById(R.id.btn_unlock);
        topLayout = findViewById(R.id.lv_top);
        titleText = findViewById(R.id.tv_title);
        volumeContainer = findViewById(R.id.lv_volume_container);
        volumeProgressBar = findViewById(R.id.pb_volume);
        volumeIcon = findViewById(R.id.img_volumeCenter);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeCenterLayout = findViewById(R.id.lv_containerCenter_volume);
        volumePercentText = findViewById(R.id.tv_vol_centerText);
        moreButton = findViewById(R.id.img_more_player);
        backButton = findViewById(R.id.img_player_back);
        loadingBar = findViewById(R.id.pr_player);
        scaleText = findViewById(R.id.tv_player_screenScale);
        rootLayout = findViewById(R.id.rl_player_root);
    }

    /**
     * Adds the equalizer fragment over the player root and records it on the back stack, so Back
     * removes it first. The session id is 0 until the analytics listener has reported one.
     */
    private void showEqualizer() {
        try {
            Bundle args = new Bundle();
            args.putInt("session_id", audioSessionId);
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                com.bullhead.equalizer.EqualizerFragment.Builder builder = com.bullhead.equalizer.EqualizerFragment.newBuilder();
                builder.setAccentColor(Color.parseColor("#4caf50"));
                builder.setAudioSessionId(audioSessionId);
                transaction.add(R.id.rl_player_root, builder.build());
                transaction.addToBackStack("equalizer");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                FileHider.showMessage(this, "Some error occurs 14");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error)+" 15");
        }
    }

    /**
     * Builds a progressive, extractor-based source for one URI with the factory from
     * initMediaSource.
     */
    private MediaSource buildMediaSource(Uri uri) {
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(this.dataSourceFactory);
        factory.setExtractorsFactory(new DefaultExtractorsFactory());
        MediaSource source = factory.createMediaSource(uri);
        return source;
    }

    /**
     * Shared end step of the resume paths: seek, play, and show the root that resumePlayback hid.
     */
    private void playAtPosition(int index, long startPosition) {
        player.seekTo(index, startPosition);
        player.setPlayWhenReady(true);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the current path, position (under the "video_duration" key) and window index to the
     * floating service, then finishes. Finishing leads to onPause and onStop, which release this
     * player.
     */
    private void startFloatingService() {
        try {
            Intent intent = new Intent(MXPlayerPlayer.this, HDMXPlayerFloatingService.class);
            intent.putExtra("video_url", playlist.get(player.getCurrentWindowIndex()).getPath());
            intent.putExtra("video_duration", player.getCurrentPosition());
            intent.putExtra("v_position", player.getCurrentWindowIndex());
            startService(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error)+"13");
        }
    }

    /**
     * Shares the current file through the FileProvider authority named package name plus
     * ".provider"; the item's path must be a plain file path. Errors are caught and shown as a
     * message.
     */
    private void shareVideo() {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("video/*");
            Uri video = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(getCurrentVideoPath()));
            share.putExtra(Intent.EXTRA_STREAM, video);
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error)+"12");
        }
    }

    /**
     * Swaps the play and pause buttons. The progress runnable stops by itself, since it reposts
     * only while playWhenReady is true.
     */
    private void pauseVideo() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Maps the scale counter to a resize mode and shows its label for one second. Cases 4 and
     * default set the counter back to 0.
     */
    private void applyResizeMode(int mode) {
        switch (mode) {
            case 1:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_fill);
                hideScaleText();
                break;

            case 2:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_crop);
                hideScaleText();
                break;

            case 3:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                // 1 is ExoPlayer's scale-to-fit video scaling mode, set only for the zoom case.
                player.setVideoScalingMode(1);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_stretch);
                hideScaleText();
                break;

            case 4:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_FIT);
                hideScaleText();
                scaleMode = 0;
                break;

            default:
                try {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    scaleText.setVisibility(View.VISIBLE);
                    scaleText.setText(R.string.scale_FIT);
                    hideScaleText();
                    scaleMode = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    FileHider.showMessage(this, "Some Error Occurs 5");
                }
                break;
        }
    }

    /**
     * Opens the resume dialog titled with the current item's name cut at its first dot. Clearing
     * both flags first lets onResumeDialogDismiss tell a dismissal without a choice from one after
     * a choice. Errors are caught and shown as a message.
     */
    private void showResumeDialog(String savedVideoPath) {
        isPlaybackReady = isStartingOver = false;
        Bundle args = new Bundle();
        try {
            String videoFileName = "";
            if (isPrivateList){
                // For private items the title comes from the path argument with its first
                // character dropped; otherwise from the current window's item name.
                videoFileName = new File(savedVideoPath).getName().substring(1);
            }else{
                videoFileName = new File(playlist.get(player.getCurrentWindowIndex()).getName()).getName();
            }
            videoFileName = videoFileName.replaceFirst("\\..*", "");
            args.putString("video_title", videoFileName);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            ResumeDialogFragment resumeDialogFragment = new ResumeDialogFragment();
            resumeDialogFragment.setArguments(args);
            resumeDialogFragment.show(supportFragmentManager, "dialog_resume");
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some error occurs 4");
        }
    }

    /**
     * On API 23 and later, without overlay permission, opens the settings screen and sets
     * isOverlayRequested, so returning to onResume retries. onActivityResult also starts the
     * service on RESULT_OK. With permission already granted, the service starts at once.
     */
    private void checkOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !Settings.canDrawOverlays(this)) {
                String pkgName = this.getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + pkgName));
                startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                isOverlayRequested = true;
            } else {
                startFloatingService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error)+"3");
        }
    }

    /**
     * Parses the "delta//base" string that onTouch writes and applies (base + delta) / 255 as
     * window brightness. For example "40//100.0" gives 140/255, about 0.55; "300//100" gives 1.0;
     * "-200//100" gives 0.01. Input without exactly two parts is ignored.
     */
    private void applyBrightnessFromString(String str) {
        try {
            String[] strValues = str.split(Pattern.quote("//"));
            if (strValues.length == 2) {
                float baseBrightness = Float.valueOf(strValues[1]);
                int brightnessDelta = Integer.valueOf(strValues[0]);
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                if (((float) brightnessDelta + baseBrightness) / 255.0f >= 1.0f) {
                    layoutParams.screenBrightness = 1.0f;
                } else if (((float) brightnessDelta + baseBrightness) / 255.0f <= 0.0f) {
                    layoutParams.screenBrightness = 0.01f;
                } else {
                    layoutParams.screenBrightness = (baseBrightness + brightnessDelta) / 255.0f;
                }
                getWindow().setAttributes(layoutParams);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            FileHider.showMessage(this, "some error occurs 3");
        }
    }

    /**
     * Works only when a next item exists: with 3 items at index 2 nothing happens. Progress is
     * saved first, while the index still points at the old item. resumePlayback then picks the
     * start point, and isChangingTrack makes it use history.
     */
    private void playNext() {
        if (playlist != null && player != null && playlistIndex < playlist.size() - 1) {
            saveProgress();
            isChangingTrack = true;
            player.seekTo(playlistIndex + 1, -9223372036854775807L);
            player.setPlayWhenReady(false);
            playlistIndex++;
            resumePlayback();
        }
    }

    /**
     * Same steps as playNext, toward index 0; it does nothing at index 0.
     */
    private void playPrevious() {
        if (player != null && playlistIndex > 0) {
            saveProgress();
            isChangingTrack = true;
            player.seekTo(playlistIndex - 1, -9223372036854775807L);
            player.setPlayWhenReady(false);
            playlistIndex--;
            resumePlayback();
        }
    }

    /**
     * Swaps the buttons and resumes only if playback was paused. The progress ticks start again at
     * the next READY state.
     */
    private void playVideo() {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // State must be captured before player.release() and before the field is nulled, because
            // saveState reads the live player. The null check lets onPause, onStop and onDestroy
            // all call this without harm.
            saveState();
            player.release();
            this.player = null;
        }
    }

    /**
     * Removes items whose view type is 2 or 3, and only when the list holds more than one item.
     * Stepping i back after a removal makes the shifted item be checked: [A(2), B(1)] removes A
     * and then keeps B.
     */
    private void removeHiddenEntries() {
        try {
            if (playlist != null && playlist.size() > 1) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getViewType() == 2) {
                        playlist.remove(i);
                        i--;
                    } else if (playlist.get(i).getViewType() == 3){
                        playlist.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Some error occurs remove", Toast.LENGTH_SHORT).show();
        }
    }

    private void resumeFromLastPosition() {
        try {
            // Set before seeking so that onResumeDialogDismiss, which also runs when the resume dialog
            // closes after a "resume" click, does not seek a second time.
            isPlaybackReady = true;
            // playlistIndex has already been moved by playNext or playPrevious when a track change
            // leads here.
            int index = playlistIndex;
            long position = 0;

            // The flags are checked in priority order and each one-shot flag is cleared when used,
            // so the next call falls through to the later cases. The default launch restores the
            // last position kept in preferences. The other cases use the history entry found by
            // resumePlayback.
            if (isDefaultLaunch) {
                isDefaultLaunch = false;
                position = preferences.getLastPosition();
            } else if (isChangingTrack) {
                isChangingTrack = false;
                position = getSavedPosition();
            } else if (isPopupSource) {
                isPopupSource = false;
                position = getSavedPosition();
            } else if (isSingleVideo) {
                position = getSavedPosition();
            } else if (playlist != null && !playlist.isEmpty()) {
                position = getSavedPosition();
            } else {
                return;
            }

            playAtPosition(index, position);
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error));
        }
    }

    /**
     * Reapplies the brightness of the last swipe only when remembering brightness is enabled.
     */
    private void restoreBrightness() {
        if (preferences.isRememberBrightness()) {
            applyBrightnessFromString(preferences.getBrightness());
        }
    }

    /**
     * Puts the system brightness read in onCreate on the brightness slider.
     */
    private void updateVolumeProgress() {
        brightnessSlider.setProgress(brightnessLevel);
    }

    private void openEqualizer() {
        showEqualizer();
    }

    /**
     * Shows a blocking dialog while the ad loads. After 5 s a still-open dialog is closed and the
     * ad reference dropped, so a late onAdLoaded finds null and shows nothing. A load error also
     * closes the dialog.
     */
    private void showInterstitialAd() {
        adLoadingDialog = new ProgressDialog(this,
                R.style.FbAdDialogStyle);
        adLoadingDialog.setMessage("Loading Ads..");
        adLoadingDialog.show();
        android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (adLoadingDialog.isShowing()) {
                    adLoadingDialog.dismiss();
                    interstitialAd = null;
                }
            }
        }, 5000);
        adLoadingDialog.setCancelable(false);
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                interstitialAd = null;
                adLoadingDialog.dismiss();
            }

            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adLoadingDialog.dismiss();
                    interstitialAd.show();
                }

            }

            public void onAdClicked(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                interstitialAd = null;
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * The dialog cannot be cancelled; its only button finishes the activity.
     */
    private void showErrorDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Can't play this video");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                errorDialog.dismiss();
            }
        });

        errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    private void cancelHideControls() {
        if (controlsHandler != null) {
            controlsHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Records the play flag, the window and a non-negative position. A window that is not seekable
     * gets the unset time instead, so the restore starts at its default position.
     */
    private void saveState() {
        wasPlaying = player.getPlayWhenReady();
        pendingWindowIndex = player.getCurrentWindowIndex();
        resumePositionMs = player.isCurrentWindowSeekable() ? Math.max(0L, player.getCurrentPosition()) : -9223372036854775807L;
    }

    /**
     * Both orientation setters log videoOrientation under logTag before requesting the
     * orientation.
     */
    private void setLandscape() {
        Log.d(logTag, "getOrientationFromShared: " + videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setPortrait() {
        Log.d(logTag, "getOrientationFromShared: por" + videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void resumePlayback() {
        try {
            // The root stays invisible until a start position is decided. Every branch that starts
            // playback shows it again. The "Ask" branch leaves it hidden until the dialog leads to
            // playAtPosition or onResumeDialogDismiss.
            rootLayout.setVisibility(View.INVISIBLE);
            String currentVideoPath = null;
            savedEntries = historyStore.getAll();

            // Determine current video path
            if (isSingleVideo) {
                currentVideoPath = currentUrl;
                // findIdByPath returns 0 when no history entry has this name, which the check
                // below treats as never watched.
                currentMediaId = findIdByPath(savedEntries, currentVideoPath);
            } else if (playlist != null && !playlist.isEmpty()) {
                currentVideoPath = playlist.get(playlistIndex).getName();
                currentMediaId = findIdByPath(savedEntries, currentVideoPath);
            }

            if (currentMediaId != 0) {
                savedPosition = historyStore.findById(currentMediaId).getProgress();
            } else {
                savedPosition = 0;
            }

            // Only partly watched items ask for a decision. For example 0 (new) and 100 (finished)
            // start at the default position, while 45 goes through the resume preference.
            boolean shouldResume = savedPosition > 0 && savedPosition < 100;

            if (shouldResume) {
                // Compared without regard to case. "start" falls through to the default start,
                // "resume" seeks to the history position, and "Ask" opens the dialog.
                String resumePreference = preferences.getResumeMode();

                if (!resumePreference.equalsIgnoreCase("start")) {
                    if (resumePreference.equalsIgnoreCase("resume")) {
                        resumeFromLastPosition();
                    } else if (resumePreference.equalsIgnoreCase("Ask")) {
                        showResumeDialog(currentVideoPath);
                    }
                    return;
                }

                if (player == null) return;

                player.seekTo(playlistIndex, -9223372036854775807L);
                player.setPlayWhenReady(true);
                rootLayout.setVisibility(View.VISIBLE);

            } else {
                player.seekTo(playlistIndex, -9223372036854775807L);
                player.setPlayWhenReady(true);
                rootLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error));
        }
    }

    /**
     * True when any one of the three views is hidden, so a partly hidden state counts as hidden
     * and the next tap shows all of them. The orientation button counts only without autoRotate,
     * which never shows it.
     */
    private boolean areControlsHidden() {
        return controlsLayout.getVisibility() != View.VISIBLE
                || topLayout.getVisibility() != View.VISIBLE
                || (!autoRotate && orientationButton.getVisibility() != View.VISIBLE);
    }

    /**
     * -1 means no captured state, so startPlayback takes the fresh path. onCreate must call this,
     * because the int field would otherwise default to 0 and look like saved window 0.
     */
    private void resetState() {
        wasPlaying = true;
        pendingWindowIndex = -1;
        resumePositionMs = -9223372036854775807L;
    }

    /**
     * Converts both values to whole seconds before dividing: 90500 ms of 600000 ms gives 90 / 600
     * = 0.15, returned as 15. If both round down to 0 seconds, the division yields NaN, which
     * casts to 0.
     */
    public int calculateProgressPercent(long currentPosition, long totalDuration) {
        int position = (int) (currentPosition / 1000);
        int duration = (int) (totalDuration / 1000);
        double ratio = (double) position / (double) duration;
        ratio = ratio * 100.0f;
        return (int) ratio;
    }

    /**
     * Compares each entry's name with the given path and returns the first match's id, or 0 if
     * none matches.
     */
    public int findIdByPath(ArrayList<VideoItem> models, String path) {
        for (VideoItem model : models) {
            if (model.getName().equals(path))
                return model.getId();
        }
        return 0;
    }

    /**
     * Minutes are not zero-padded and hours appear only when above zero: 3725000 ms gives
     * "1:2:05", and 65000 ms gives "1:05".
     */
    public String formatTime(long totalMillis) {
        String timeFormat = "";
        int hours = (int) (totalMillis / (1000 * 60 * 60));
        int minutes = (int) (totalMillis % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) (totalMillis % (1000 * 60 * 60) % (1000 * 60) / 1000);
        if (hours > 0) {
            timeFormat = String.valueOf(hours) + ":";
        }
        timeFormat = timeFormat + String.valueOf(minutes) + ":";
        if (seconds < 10) {
            timeFormat = timeFormat + "0" + seconds;
        } else {
            timeFormat = timeFormat + seconds;
        }
        return timeFormat;
    }

    /**
     * Runs on any close of the resume dialog. Playback starts here only if neither "resume" nor
     * "start" was acted on: at the stored startPosition for a launch without extras, otherwise at
     * the default position.
     */
    @Override
    public void onResumeDialogDismiss(String s) {
        try {
            if (!isPlaybackReady && !isStartingOver) {
                if (isDefaultLaunch) {
                    isDefaultLaunch = false;
                    if (player == null) return;

                    player.seekTo(playlistIndex, startPosition);
                    player.setPlayWhenReady(true);
                    rootLayout.setVisibility(View.VISIBLE);

                } else {
                    if (player == null) return;

                    player.seekTo(playlistIndex, -9223372036854775807L);
                    player.setPlayWhenReady(true);
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs 18");
        }
    }

    /**
     * Uses a separate MediaPlayer only to learn the video's dimensions, and releases it once they
     * are known. Any setup error is printed and ignored, leaving the orientation unchanged.
     */
    public void prepareMedia(String currentUrl) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentUrl);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // For example a 1080 by 1920 video gives 1 (taller than wide), so with
                            // the "landscape" setting the screen turns to portrait.
                            videoOrientation = width < height ? 1 : 0;
                            applyOrientationSetting();
                            mp.release();
                        }
                    });
        } catch (IOException | IllegalArgumentException | IllegalStateException
                | SecurityException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    // Override methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts the floating service only when the overlay settings screen returns RESULT_OK;
        // other request codes go to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_OVERLAY:
                if (resultCode == Activity.RESULT_OK) {
                    startFloatingService();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The player is still alive here, since release happens later in onPause, so saveProgress
        // can read its position.
        super.onBackPressed();
        saveProgress();
    }

    /**
     * Handles the resume dialog's views. The checkbox only records rememberChoice; the resume and
     * start buttons store the matching mode when it is set, so later videos skip the dialog.
     * Errors are caught and shown as a message.
     */
    @Override
    public void onClicked(View view) {
        try {
            if (view.getId() == R.id.tv_res_resume_dialog) {
                // With the choice remembered, resumePlayback later goes straight to
                // resumeFromLastPosition instead of asking.
                if (rememberChoice) {
                    preferences.setResumeMode("resume");
                }
                resumeFromLastPosition();
            } else if (view.getId() == R.id.tv_start_resume_dialog) {
                if (rememberChoice) {
                    preferences.setResumeMode("start");
                }
                // Marks the choice made, so onResumeDialogDismiss does not start playback again.
                isStartingOver = true;
                playAtPosition(playlistIndex, -9223372036854775807L);
            } else if (view.getId() == R.id.cb_resume_dialog) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    rememberChoice = true;
                } else {
                    rememberChoice = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, getString(R.string.some_error)+"16");
        }
    }

    /**
     * Sets up views, helpers and listeners in dependency order; the player itself is built later
     * by onStart or onResume. The ad is requested before the try block, so its failure is not
     * caught here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_player);
        showInterstitialAd();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            readBrightnessSetting();
            requestAudioFocus();
            initDisplay();
            bindViews();
            initHelpers();
            restoreBrightness();
            hideOrientationButton();
            updateVolumeProgress();
            parseIntent();
            setClickListeners();
            registerSensor();
            // Must run before onStart's startPlayback so the fresh path is taken on first launch.
            resetState();
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs 2");
        }
    }

    /**
     * releasePlayer is a no-op when onStop has already released the player; the sensor listener
     * and the ad are torn down here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Handles the popup items. Repeat mode 0 is Player.REPEAT_MODE_OFF and 1 is REPEAT_MODE_ONE,
     * so "repeat" replays the current item only.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_audio:
                openEqualizer();
                return true;
            case R.id.action_others:
                checkOverlayPermission();
                return true;
            case R.id.action_repeatmode:
                if (isRepeatOn) {
                    item.setTitle("Enable Repeat");
                    isRepeatOn = false;
                    player.setRepeatMode(0);
                } else {
                    item.setTitle("Disable Repeat");
                    isRepeatOn = true;
                    player.setRepeatMode(1);
                }
                return true;
            case R.id.action_share:
                shareVideo();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures state and frees the player; onResume sees a null player and rebuilds it.
        releasePlayer();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // onStart and onResume split on Util.SDK_INT against 23 so that normally only one of them builds
        // the player. onResume also rebuilds when the player is null, which happens after onPause
        // released it without an onStop.
        if (Util.SDK_INT <= 23 || player == null) {
            startPlayback();
        }
        // Handles the return from the overlay settings screen. The flag is cleared first so the
        // check runs once; the permission is read again rather than trusting a result.
        if (isOverlayRequested) {
            isOverlayRequested = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                startFloatingService();
            } else {
                Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API levels above 23 the player is built here, and onResume builds it only when it is
        // null.
        if (Util.SDK_INT > 23) {
            startPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Safe to repeat after onPause, since releasePlayer checks for a null player.
        releasePlayer();
    }

    /**
     * Always returns true, so the player view consumes every touch event. Any exception is caught
     * and shown as a message.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            float touchX = event.getX();
            float touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Wall-clock time of the press, used at ACTION_UP to tell a short tap from a
                    // hold.
                    lastTapTime = Calendar.getInstance().getTimeInMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    swipeStartX = touchX;
                    swipeStartY = touchY;
                    isVolumeSwiping = false;
                    isBrightnessSwiping = false;
                    // The right half of the screen controls volume, the left half brightness.
                    if (event.getX() > screenWidth / 2) {
                        brightnessSwipeSide = false;
                        volumeSwipeSide = true;
                    } else {
                        brightnessSwipeSide = true;
                        volumeSwipeSide = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    float swipeX = touchDownX - touchUpX;
                    float swipeY = touchDownY - touchUpY;
                    long pressDuration = Calendar.getInstance().getTimeInMillis() - lastTapTime;
                    brightnessContainer.setVisibility(View.GONE);
                    brightnessCenterLayout.setVisibility(View.GONE);
                    volumeCenterLayout.setVisibility(View.GONE);
                    volumeContainer.setVisibility(View.GONE);
                    // Movement that is at least as vertical as horizontal can only count as a tap,
                    // and only a press under 150 ms acts; longer mostly vertical presses do
                    // nothing at release.
                    if (Math.abs(swipeX) <= Math.abs(swipeY)) {
                        // A short tap toggles the controls.
                        if (pressDuration < 150) {
                            if (SystemClock.elapsedRealtime() - lastSingleTapTime < 2000) {
                                cancelHideControls();
                            }
                            if (areControlsHidden()) {
                                if (!isLocked) {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    topLayout.setVisibility(View.VISIBLE);
                                    muteButton.setVisibility(View.VISIBLE);
                                    if (!autoRotate) {
                                        orientationButton.setVisibility(View.VISIBLE);
                                    }
                                    hideControlsLater();
                                }
                            } else {
                                controlsLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                orientationButton.setVisibility(View.GONE);
                                muteButton.setVisibility(View.GONE);
                            }
                            lastSingleTapTime = SystemClock.elapsedRealtime();
                        }
                    } else if (Math.abs(swipeX) > 160.0F) {
                        // A horizontal swipe seeks by seven seconds.
                        if (swipeX > 0.0F) {
                            seekBackwardShort();
                        } else {
                            seekForwardShort();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Rounded up whole-pixel movement from the press point, compared below to
                    // decide whether the gesture is vertical.
                    deltaX = (long) Math.ceil(event.getX() - touchDownX);
                    deltaY = (long) Math.ceil(event.getY() - touchDownY);
                    float moveY = touchY - swipeStartY;
                    float absMoveX = Math.abs(touchX - swipeStartX);
                    float absMoveY = Math.abs(moveY);
                    // A vertical swipe starts either a brightness or a volume change.
                    if (!isVolumeSwiping && !isBrightnessSwiping && absMoveX <= 80.0F && absMoveY <= 80.0F
                            && Math.abs(deltaY) > Math.abs(deltaX)) {
                        if (brightnessSwipeSide) {
                            isBrightnessSwiping = true;
                            WindowManager.LayoutParams attributes = getWindow().getAttributes();
                            // A negative window brightness means the window follows the system, so
                            // the start value is the system setting on a 0 to 255 scale; otherwise
                            // the window fraction is scaled back to 0 to 255.
                            if (attributes.screenBrightness < 0.0F) {
                                try {
                                    initialBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
                                } catch (Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                initialBrightness = attributes.screenBrightness * 255.0F;
                            }
                        } else if (volumeSwipeSide) {
                            isVolumeSwiping = true;
                            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                    if (isBrightnessSwiping) {
                        float swipeUp = -moveY;
                        // With screenHeight 1920 and a 320 px upward swipe, 320 × 765 / 1920 =
                        // 127.5 becomes 127; from 100 that gives 227 / 255, about 0.89.
                        int brightnessDelta = (int) (swipeUp * 255.0F * 3.0F / screenHeight);
                        WindowManager.LayoutParams attributes = getWindow().getAttributes();
                        float delta = brightnessDelta;
                        if ((initialBrightness + delta) / 255.0F >= 1.0F) {
                            attributes.screenBrightness = 1.0F;
                        } else if ((initialBrightness + delta) / 255.0F <= 0.0F) {
                            attributes.screenBrightness = 0.01F;
                        } else {
                            attributes.screenBrightness = (initialBrightness + delta) / 255.0F;
                        }
                        // Stored as "delta//initial" so restoreBrightness can rebuild the same
                        // value through applyBrightnessFromString on the next launch.
                        preferences.setBrightness(String.valueOf(brightnessDelta) + "//" + initialBrightness);
                        brightnessContainer.setVisibility(View.VISIBLE);
                        brightnessCenterLayout.setVisibility(View.VISIBLE);
                        getWindow().setAttributes(attributes);
                        // Same example: 100 × 100 / 255 ≈ 39.2 plus 320 × 300 / 1920 = 50 gives
                        // 89, clamped to 1..100.
                        int brightnessPercent = (int) (initialBrightness * 100.0F / 255.0F + swipeUp * 3.0F * 100.0F / screenHeight);
                        if (brightnessPercent > 100) {
                            brightnessPercent = 100;
                        } else if (brightnessPercent < 1) {
                            brightnessPercent = 1;
                        }
                        brightnessSlider.setProgress(brightnessPercent);
                        brightnessPercentText.setText(MessageFormat.format(" {0}", Integer.valueOf(brightnessPercent)));
                    }
                    if (isVolumeSwiping) {
                        volumeCenterLayout.setVisibility(View.VISIBLE);
                        float swipeUp = -moveY;
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // With max volume 15 and a start of 5, a 320 px upward swipe on a 1920 px
                        // screen adds (int) 7.5 = 7, asking for volume 12.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                initialVolume + (int) (maxVolume * swipeUp * 3.0F / screenHeight), 0);
                        // The integer division comes first: 5 × 100 / 15 = 33, plus 50 from the
                        // same swipe gives 83, later clamped to 0..100.
                        int volumePercent = (int) (initialVolume * 100 / maxVolume + swipeUp * 3.0F * 100.0F / screenHeight);
                        volumeContainer.setVisibility(View.VISIBLE);
                        if (volumePercent > 100) {
                            volumePercent = 100;
                        } else if (volumePercent < 0) {
                            volumePercent = 0;
                        }
                        if (volumePercent < 1) {
                            volumeIcon.setImageResource(R.drawable.ic_volume_mute);
                            volumePercentText.setVisibility(View.GONE);
                        } else {
                            volumeIcon.setImageResource(R.drawable.ic_volume);
                            volumePercentText.setVisibility(View.VISIBLE);
                        }
                        // The player's own volume follows the shown percentage, so 83 sets 0.83 on
                        // top of the stream volume.
                        player.setVolume(volumePercent / 100.0F);
                        volumePercentText.setText(MessageFormat.format(" {0}", Integer.valueOf(volumePercent)));
                        volumeProgressBar.setProgress(volumePercent);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs 11");
        }
        return true;
    }

    /**
     * Set for the "popUp" source; consumed by resumeFromLastPosition to take the history position.
     */
    private boolean isPopupSource;
    /**
     * Play flag captured by saveState and applied when startPlayback restores; resetState sets it
     * true.
     */
    private boolean wasPlaying;
    /**
     * Audio session id reported by the analytics listener; 0 until then.
     */
    private int audioSessionId;
    /**
     * Runs once a second while playWhenReady is true and stops itself when playback pauses; the
     * next READY state posts it again. Each tick stores the last position and formatted times in
     * preferences (read on a launch without extras) and refreshes progressPercent for
     * saveProgress.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            try {
                if (player != null) {
                    if (progressSeekBar != null && player.getPlayWhenReady()) {
                        long duration = player.getDuration();
                        long currentPosition = player.getCurrentPosition();
                        preferences.setLastPosition(currentPosition);
                        positionText.setText(formatTime(currentPosition));
                        durationText.setText(formatTime(duration));
                        progressSeekBar.setProgress((int) player.getCurrentPosition());
                        preferences.setLastPlayedDuration(formatTime(duration));
                        preferences.setLastPlayedPosition(formatTime(currentPosition));
                        progressPercent = calculateProgressPercent(currentPosition, duration);
                    }
                    if (player.getPlayWhenReady())
                        progressSeekBar.postDelayed(progressUpdater, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileHider.showMessage(MXPlayerPlayer.this, "Some Error Occurs 1");
            }
        }
    };
    /**
     * Path resolved from a VIEW intent; copied into currentUrl when not null.
     */
    private String currentPath;
    /**
     * Whole-number watch percentage from the latest tick; saveProgress stores it with the
     * position.
     */
    private int progressPercent;
    /**
     * History id of the item resumePlayback is deciding on, or 0 if none; getSavedPosition reads
     * it.
     */
    private int currentMediaId;
    private androidx.appcompat.app.AlertDialog errorDialog;
    private int brightnessLevel;

    private LinearLayout topLayout;
    private LinearLayout brightnessCenterLayout;
    /**
     * Window captured by saveState, or -1 after resetState; anything other than -1 makes
     * startPlayback restore.
     */
    private int pendingWindowIndex;
    /**
     * Position captured by saveState; the unset time when the window was not seekable.
     */
    private long resumePositionMs;
    private ImageView previousButton;
    private ImageView unlockButton;
    private TextView volumePercentText;
    private ImageView nextButton;
    private PlayerView playerView;
    private ImageView lockButton;
    /**
     * While true, taps do not show the controls and the sensor listener keeps isLandscapeLocked.
     */
    private boolean isLocked;
    private ImageView volumeIcon;
    private ImageView moreButton;
    private ProgressBar loadingBar;
    private TextView durationText;
    private ImageView playButton;
    /**
     * Press coordinates from ACTION_DOWN, used for both the release swipe distance and the move
     * deltas.
     */
    private float touchDownX;
    /**
     * Start of the current gesture; the swipe formulas measure vertical travel from here.
     */
    private float swipeStartX;
    private float swipeStartY;
    private boolean isMoreMenuOpen;
    private ProgressBar brightnessSlider;
    private ImageView fullscreenButton;
    private ImageView orientationButton;
    /**
     * Set when the overlay settings screen is opened, so the next onResume checks the permission
     * once.
     */
    private boolean isOverlayRequested;
    private SeekBar progressSeekBar;
    private LinearLayout brightnessContainer;
    private LinearLayout volumeCenterLayout;
    private ImageView forwardButton;
    private ProgressBar volumeProgressBar;
    private TextView scaleText;
    private TextView positionText;
    private LinearLayout volumeContainer;
    private String logTag = "zzz";
    private ImageView pauseButton;
    private TextView titleText;
    /**
     * Resize counter advanced by the fullscreen button and wrapped by applyResizeMode.
     */
    private int scaleMode = 0;
    private RelativeLayout rootLayout;
    private LinearLayout controlsLayout;
    /**
     * Mirrors the resume dialog's checkbox; when true, the chosen resume mode is written to
     * preferences.
     */
    private boolean rememberChoice;
    private TextView brightnessPercentText;
    private ImageView muteButton;
    private ImageView rewindButton;
    /**
     * Music-stream AudioManager from bindViews; volume swipes read and set the stream volume
     * through it.
     */
    private AudioManager audioManager;
    private ImageView backButton;
    /**
     * Vertical counterpart of deltaX, rewritten on every move event.
     */
    private long deltaY;
}
