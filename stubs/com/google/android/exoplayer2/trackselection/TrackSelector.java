// Stand-in for ExoPlayer's TrackSelector; holds nothing.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
