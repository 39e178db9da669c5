// Stand-in for ExoPlayer's SimpleExoPlayer. It renders nothing: it keeps the playlist, window
// index, position, play flag, volume and repeat mode; while playing, the position follows the main
// looper's clock (SystemClock.uptimeMillis). Each file's duration comes from its MP4 'mvhd' box, read by
// the media-store stand-in's header reader; a file it cannot read is a playback error. Listeners hear of
// changes on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import mediastore.MediaStoreProvider;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = -9223372036854775807L;
    private static int nextSessionId = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private final Map<Uri, Long> durations = new HashMap<>();
    private final Runnable endTask = this::onWindowEnd;
    private List<Uri> playlist = new ArrayList<>();
    private int window;
    /** Position in ms at anchorTime (uptime ms). */
    private long basePosition;
    private long anchorTime;
    private boolean playWhenReady;
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    private int state = 1;
    private float volume = 1f;
    private int repeatMode;
    private int audioSessionId;
    private int loadGeneration;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Kept within 0..1. */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    public void setPlayWhenReady(boolean play) {
        if (released || play == playWhenReady) return;
        rebase();
        playWhenReady = play;
        scheduleEnd();
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        if (state == 3 && playWhenReady) {
            long position = basePosition + SystemClock.uptimeMillis() - anchorTime;
            Long duration = currentDuration();
            return duration == null ? position : Math.min(position, duration);
        }
        return basePosition;
    }

    public long getDuration() {
        Long duration = currentDuration();
        return duration == null ? TIME_UNSET : duration;
    }

    public int getCurrentWindowIndex() {
        return window;
    }

    /** In the current window. */
    public void seekTo(long positionMs) {
        seekTo(window, positionMs);
    }

    /** TIME_UNSET means the window's start. */
    public void seekTo(int windowIndex, long positionMs) {
        if (released) return;
        long position = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (state == 1) {
            window = windowIndex;
            basePosition = position;
            return;
        }
        // A window index out of range is silently ignored here, while ExoPlayer throws
        // IllegalSeekPositionException.
        if (windowIndex < 0 || windowIndex >= playlist.size()) return;
        if (windowIndex != window || state == 4) {
            enterWindow(windowIndex, position);
            return;
        }
        Long duration = currentDuration();
        basePosition = duration == null ? position : Math.min(position, duration);
        anchorTime = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    /** BUFFERING, then READY or an error. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) return;
        playlist = ConcatenatingMediaSource.uris(mediaSource);
        if (resetPosition || window >= playlist.size()) {
            window = 0;
            basePosition = 0;
        }
        if (playlist.isEmpty()) return;
        enterWindow(window, basePosition);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    /** 0 off, 1 one, 2 all. */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Nothing is drawn, so it changes nothing. */
    public void setVideoScalingMode(int scalingMode) {
    }

    /** True once the current file's duration is known. */
    public boolean isCurrentWindowSeekable() {
        return currentDuration() != null && state != 1;
    }

    public void release() {
        released = true;
        state = 1;
        playWhenReady = false;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        analyticsListeners.clear();
    }

    private Long currentDuration() {
        return window < playlist.size() ? durations.get(playlist.get(window)) : null;
    }

    private void rebase() {
        basePosition = getCurrentPosition();
        anchorTime = SystemClock.uptimeMillis();
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (!released) r.run();
        });
    }

    private void notifyState() {
        final boolean play = playWhenReady;
        final int st = state;
        post(() -> {
            for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(play, st);
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        Long duration = currentDuration();
        if (released || state != 3 || !playWhenReady || duration == null) return;
        handler.postAtTime(endTask, anchorTime + Math.max(0, duration - basePosition));
    }

    /** Enters a window: BUFFERING now, the file is read on the main looper, then READY or an error. */
    private void enterWindow(int index, long position) {
        window = index;
        basePosition = position;
        anchorTime = SystemClock.uptimeMillis();
        state = 2;
        handler.removeCallbacks(endTask);
        notifyState();
        final int generation = ++loadGeneration;
        // ExoPlayer reads media on its own playback thread, but here the file is read on the main
        // looper, so a slow file holds up that looper.
        post(() -> load(generation));
    }

    private void load(int generation) {
        if (generation != loadGeneration || state != 2) return;
        long duration;
        try {
            duration = durationOf(playlist.get(window));
        } catch (IOException | RuntimeException e) {
            state = 1;
            ExoPlaybackException error = new ExoPlaybackException("Cannot read " + playlist.get(window), e);
            post(() -> {
                for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerError(error);
            });
            notifyState();
            return;
        }
        basePosition = Math.min(basePosition, duration);
        anchorTime = SystemClock.uptimeMillis();
        state = 3;
        scheduleEnd();
        final boolean newSession = audioSessionId == 0;
        if (newSession) audioSessionId = newAudioSessionId();
        post(() -> {
            // Track groups and selections are always empty here, while ExoPlayer reports the
            // tracks it found.
            for (Player.EventListener l : new ArrayList<>(listeners)) l.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
            if (newSession) for (AnalyticsListener l : new ArrayList<>(analyticsListeners)) l.onAudioSessionId(new AnalyticsListener.EventTime(), audioSessionId);
        });
        notifyState();
    }

    /** End of the current file: loop it (repeat one), go on to the next window, or ENDED. */
    private void onWindowEnd() {
        if (released || state != 3) return;
        Long duration = currentDuration();
        if (repeatMode == 1 && duration != null && duration > 0) {
            basePosition = 0;
            anchorTime = SystemClock.uptimeMillis();
            scheduleEnd();
        } else if (window + 1 < playlist.size() || (repeatMode == 2 && duration != null && duration > 0)) {
            post(() -> {
                for (Player.EventListener l : new ArrayList<>(listeners)) l.onPositionDiscontinuity(0);
            });
            enterWindow((window + 1) % playlist.size(), 0);
        } else {
            basePosition = duration == null ? basePosition : duration;
            anchorTime = SystemClock.uptimeMillis();
            state = 4;
            notifyState();
        }
    }

    private int newAudioSessionId() {
        try {
            int id = context.getSystemService(AudioManager.class).generateAudioSessionId();
            if (id > 0) return id;
        } catch (RuntimeException e) {
            // the host has no audio system: fall through to a local id
        }
        return nextSessionId++;
    }

    private long durationOf(Uri uri) throws IOException {
        Long known = durations.get(uri);
        if (known != null) return known;
        long duration;
        try (InputStream in = open(uri)) {
            // A file this header reader cannot parse becomes a playback error, while ExoPlayer's
            // default extractors also read formats such as MP3 and WAV.
            duration = MediaStoreProvider.readMp4Header(in)[0];
        }
        durations.put(uri, duration);
        return duration;
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) return new FileInputStream(uri.getPath());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }
}
