// Stand-in for ExoPlayer's DefaultLoadControl; holds nothing.
package d3;

public class g_2 {
}
