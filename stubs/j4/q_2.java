// Stand-in for ExoPlayer's DefaultDataSourceFactory; the player reads files itself.
package j4;

import android.content.Context;

public class q_2 implements k_2.a_2 {
    public q_2(Context context, String userAgent, o_2 listener) {
    }
}
