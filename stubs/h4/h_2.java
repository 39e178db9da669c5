// Stand-in for ExoPlayer's TrackSelector; holds nothing.
package h4;

public abstract class h_2 {
}
