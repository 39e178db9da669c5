// Stand-in for ExoPlayer's AdaptiveTrackSelection; only its Factory is used.
package h4;

public class a_2 {
    /** Stand-in for AdaptiveTrackSelection.Factory; holds nothing. */
    public static class a_3 {
    }
}
