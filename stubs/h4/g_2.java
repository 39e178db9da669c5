// Stand-in for ExoPlayer's TrackSelectionArray; holds nothing.
package h4;

public class g_2 {
}
