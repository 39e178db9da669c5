// Stand-in for ExoPlayer's DefaultBandwidthMeter; holds nothing.
package j4;

public class o_2 {
}
