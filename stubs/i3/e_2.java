// Stand-in for ExoPlayer's DefaultExtractorsFactory; holds nothing.
package i3;

public class e_2 {
}
