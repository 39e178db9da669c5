// Stand-in for ExoPlayer's Player interface (com.google.android.exoplayer2.Player).
package d3;

import h4.g_2;
import w3.f0_2;

public interface a0_2 {

    /** Stand-in for Player.EventListener: the callbacks the player makes; each is optional. */
    interface c_2 {
        /** onTracksChanged. */
        default void a(f0_2 trackGroups, g_2 trackSelections) {}
        /** onPlayerError. */
        default void a(j_2 error) {}
        /** onPlayerStateChanged (states: 1 idle, 2 buffering, 3 ready, 4 ended). */
        default void a(boolean playWhenReady, int playbackState) {}
        /** onPositionDiscontinuity (0: on to the next window). */
        default void b(int reason) {}
    }
}
