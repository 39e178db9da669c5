// Stand-in for ExoPlayer's AnalyticsListener; the player reports the audio session id only.
package e3;

public interface b_2 {

    /** Stand-in for AnalyticsListener.EventTime; holds nothing. */
    class a_2 {
    }

    /** onAudioSessionId. */
    default void d(a_2 eventTime, int audioSessionId) {}
}
