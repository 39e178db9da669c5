// Stand-in for ExoPlayer's MediaSourceEventListener; only its event types are used.
package w3;

public interface x_2 {
    /** Stand-in for MediaSourceEventListener.LoadEventInfo; holds nothing. */
    class b_2 {
    }

    /** Stand-in for MediaSourceEventListener.MediaLoadData; holds nothing. */
    class c_2 {
    }
}
