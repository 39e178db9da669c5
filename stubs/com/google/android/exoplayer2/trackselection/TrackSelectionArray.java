// Stand-in for ExoPlayer's TrackSelectionArray; holds nothing.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
