// Stand-in for ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {
    /** newSimpleInstance(Context, TrackSelector). */
    public static SimpleExoPlayer a(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
