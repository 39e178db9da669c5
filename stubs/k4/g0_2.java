// Stand-in for ExoPlayer's Util.
package k4;

import android.content.Context;
import android.os.Build;

public class g0_2 {
    /** SDK_INT. */
    public static final int a = Build.VERSION.SDK_INT;

    /** getUserAgent(Context, applicationName). */
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
