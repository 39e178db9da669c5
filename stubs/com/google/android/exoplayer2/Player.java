// Stand-in for ExoPlayer's Player interface (com.google.android.exoplayer2.Player).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** The callbacks the player makes; each is optional. */
    interface EventListener {
        /** onTracksChanged. */
        default void a(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
        /** onPlayerError. */
        default void a(ExoPlaybackException error) {}
        /** onPlayerStateChanged (states: 1 idle, 2 buffering, 3 ready, 4 ended). */
        default void a(boolean playWhenReady, int playbackState) {}
        /** onPositionDiscontinuity (0: on to the next window). */
        default void b(int reason) {}
    }
}
