// Stand-in for ExoPlayer's TrackGroupArray; holds nothing.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
