// Stand-in for ExoPlayer's Format; holds nothing.
package d3;

public class p_2 {
}
