// Stand-in for ExoPlayer's ExoPlaybackException: a media file the player cannot read.
package d3;

public class j_2 extends Exception {
    public j_2(String message, Throwable cause) {
        super(message, cause);
    }
}
