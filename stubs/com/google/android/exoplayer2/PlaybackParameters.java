// Stand-in for ExoPlayer's PlaybackParameters; holds nothing.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
