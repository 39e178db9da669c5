// Stand-in for ExoPlayer's Player interface (com.google.android.exoplayer2.Player).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Only the listener is declared, while ExoPlayer's Player also declares playback methods and state
 * constants.
 */
public interface Player {

    /** The callbacks the player makes; each is optional. */
    interface EventListener {
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
        default void onPlayerError(ExoPlaybackException error) {}
        /** States: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        /** Reason 0: on to the next window. */
        default void onPositionDiscontinuity(int reason) {}
    }
}
