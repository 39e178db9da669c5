// Stand-in for ExoPlayer's TrackGroupArray; holds nothing.
package w3;

public class f0_2 {
}
