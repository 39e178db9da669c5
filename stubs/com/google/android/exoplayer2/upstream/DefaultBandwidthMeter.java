// Stand-in for ExoPlayer's DefaultBandwidthMeter; holds nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
