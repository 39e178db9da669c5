// Stand-in for ExoPlayer's PlaybackParameters; holds nothing.
package d3;

public class y_2 {
}
