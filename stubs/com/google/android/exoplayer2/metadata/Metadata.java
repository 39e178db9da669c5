// Stand-in for ExoPlayer's Metadata; holds nothing.
package com.google.android.exoplayer2.metadata;

public class Metadata {
}
