// Stand-in for ExoPlayer's AnalyticsListener; the player reports the audio session id only.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {

    /** Holds nothing. */
    class EventTime {
    }

    default void onAudioSessionId(EventTime eventTime, int audioSessionId) {}
}
