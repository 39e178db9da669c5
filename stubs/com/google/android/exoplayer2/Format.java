// Stand-in for ExoPlayer's Format; holds nothing.
package com.google.android.exoplayer2;

public class Format {
}
