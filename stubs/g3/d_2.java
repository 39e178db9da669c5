// Stand-in for ExoPlayer's DecoderCounters; holds nothing.
package g3;

public class d_2 {
}
