// Stand-in for ExoPlayer's MediaSource.
package w3;

public interface w_2 {
}
