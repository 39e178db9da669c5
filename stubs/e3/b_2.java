// Stand-in for ExoPlayer's AnalyticsListener; every callback is optional.
package e3;

import android.view.Surface;

import java.io.IOException;

import d3.j_2;
import d3.p_2;
import d3.y_2;
import g3.d_2;
import h4.g_2;
import w3.f0_2;
import w3.x_2;

public interface b_2 {

    /** Stand-in for AnalyticsListener.EventTime; holds the time of the event. */
    class a_2 {
        public final long realtimeMs;

        public a_2(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    /** onLoadingChanged. */
    default void a(a_2 eventTime, boolean isLoading) {}
    /** onShuffleModeChanged. */
    default void b(a_2 eventTime, boolean shuffleModeEnabled) {}
    /** onDecoderInputFormatChanged. */
    default void a(a_2 eventTime, int trackType, p_2 format) {}
    /** onDecoderInitialized. */
    default void a(a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {}
    /** onDecoderEnabled. */
    default void a(a_2 eventTime, int trackType, d_2 counters) {}
    /** onDecoderDisabled. */
    default void b(a_2 eventTime, int trackType, d_2 counters) {}
    /** onTimelineChanged. */
    default void a(a_2 eventTime, int reason) {}
    /** onPositionDiscontinuity. */
    default void b(a_2 eventTime, int reason) {}
    /** onRepeatModeChanged. */
    default void c(a_2 eventTime, int repeatMode) {}
    /** onAudioSessionId. */
    default void d(a_2 eventTime, int audioSessionId) {}
    /** onBandwidthEstimate. */
    default void a(a_2 eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}
    /** onAudioUnderrun. */
    default void b(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}
    /** onSeekProcessed. */
    default void a(a_2 eventTime) {}
    /** onSeekStarted. */
    default void b(a_2 eventTime) {}
    /** onMediaPeriodCreated. */
    default void c(a_2 eventTime) {}
    /** onMediaPeriodReleased. */
    default void d(a_2 eventTime) {}
    /** onReadingStarted. */
    default void e(a_2 eventTime) {}
    /** onDrmKeysLoaded. */
    default void f(a_2 eventTime) {}
    /** onDrmKeysRestored. */
    default void g(a_2 eventTime) {}
    /** onDrmKeysRemoved. */
    default void h(a_2 eventTime) {}
    /** onDrmSessionAcquired. */
    default void i(a_2 eventTime) {}
    /** onSurfaceSizeChanged. */
    default void a(a_2 eventTime, int width, int height) {}
    /** onDroppedVideoFrames. */
    default void a(a_2 eventTime, int droppedFrames, long elapsedMs) {}
    /** onPlayerStateChanged. */
    default void a(a_2 eventTime, boolean playWhenReady, int playbackState) {}
    /** onPlaybackParametersChanged. */
    default void a(a_2 eventTime, y_2 parameters) {}
    /** onVolumeChanged. */
    default void a(a_2 eventTime, float volume) {}
    /** onDrmSessionManagerError. */
    default void a(a_2 eventTime, Exception error) {}
    /** onMetadata. */
    default void a(a_2 eventTime, s3.a_2 metadata) {}
    /** onTracksChanged. */
    default void a(a_2 eventTime, f0_2 trackGroups, g_2 trackSelections) {}
    /** onVideoSizeChanged. */
    default void a(a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}
    /** onRenderedFirstFrame. */
    default void a(a_2 eventTime, Surface surface) {}
    /** onLoadStarted. */
    default void a(a_2 eventTime, x_2.b_2 loadEventInfo, x_2.c_2 mediaLoadData) {}
    /** onLoadCompleted. */
    default void b(a_2 eventTime, x_2.b_2 loadEventInfo, x_2.c_2 mediaLoadData) {}
    /** onLoadCanceled. */
    default void c(a_2 eventTime, x_2.b_2 loadEventInfo, x_2.c_2 mediaLoadData) {}
    /** onLoadError. */
    default void a(a_2 eventTime, x_2.b_2 loadEventInfo, x_2.c_2 mediaLoadData, IOException error, boolean wasCanceled) {}
    /** onDownstreamFormatChanged. */
    default void a(a_2 eventTime, x_2.c_2 mediaLoadData) {}
    /** onPlayerError. */
    default void a(a_2 eventTime, j_2 error) {}
}
