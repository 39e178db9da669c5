// Stand-in for ExoPlayer's Timeline; holds nothing.
package com.google.android.exoplayer2;

public class Timeline {
}
