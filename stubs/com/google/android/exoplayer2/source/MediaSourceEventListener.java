// Stand-in for ExoPlayer's MediaSourceEventListener; only its event types are used.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
    /** Holds nothing. */
    class LoadEventInfo {
    }

    /** Holds nothing. */
    class MediaLoadData {
    }
}
