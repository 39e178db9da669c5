// Stand-in for ExoPlayerFactory.
package d3;

import android.content.Context;

import h4.h_2;

public class l_2 {
    /** newSimpleInstance(Context, TrackSelector). */
    public static j0_2 a(Context context, h_2 trackSelector) {
        return new j0_2(context);
    }
}
