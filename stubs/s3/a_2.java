// Stand-in for ExoPlayer's Metadata; holds nothing.
package s3;

public class a_2 {
}
