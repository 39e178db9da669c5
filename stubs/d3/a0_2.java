// Stand-in for ExoPlayer's Player interface (com.google.android.exoplayer2.Player).
package d3;

import h4.g_2;
import w3.f0_2;

public interface a0_2 {

    /** Stand-in for Player.EventListener; every callback is optional. */
    interface c_2 {
        /** onRepeatModeChanged. */
        default void a(int repeatMode) {}
        /** onLoadingChanged. */
        default void a(boolean isLoading) {}
        /** onTracksChanged. */
        default void a(f0_2 trackGroups, g_2 trackSelections) {}
        /** onPlaybackParametersChanged. */
        default void a(y_2 parameters) {}
        /** onPlayerError. */
        default void a(j_2 error) {}
        /** onShuffleModeEnabledChanged. */
        default void b(boolean shuffleModeEnabled) {}
        /** onTimelineChanged. */
        default void a(k0_2 timeline, Object manifest, int reason) {}
        /** onPlayerStateChanged (states: 1 idle, 2 buffering, 3 ready, 4 ended). */
        default void a(boolean playWhenReady, int playbackState) {}
        /** onPositionDiscontinuity (0 period transition, 1 seek). */
        default void b(int reason) {}
        /** onSeekProcessed. */
        default void i() {}
    }
}
