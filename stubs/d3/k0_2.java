// Stand-in for ExoPlayer's Timeline; holds nothing.
package d3;

public class k0_2 {
}
