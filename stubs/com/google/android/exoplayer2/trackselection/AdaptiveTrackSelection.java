// Stand-in for ExoPlayer's AdaptiveTrackSelection; only its Factory is used.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    /** Holds nothing. */
    public static class Factory {
    }
}
