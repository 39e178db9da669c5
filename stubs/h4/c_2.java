// Stand-in for ExoPlayer's DefaultTrackSelector; holds nothing.
package h4;

public class c_2 extends h_2 {
    public c_2(a_2.a_3 trackSelectionFactory) {
    }
}
