// Stand-in for ExoPlayer's DecoderCounters; holds nothing.
package com.google.android.exoplayer2.decoder;

public class DecoderCounters {
}
