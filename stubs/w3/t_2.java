// Stand-in for ExoPlayer's ExtractorMediaSource: one media file by its URI.
package w3;

import android.net.Uri;

import i3.e_2;
import j4.k_2;

public class t_2 implements w_2 {
    final Uri uri;

    t_2(Uri uri) {
        this.uri = uri;
    }

    /** Stand-in for ExtractorMediaSource.Factory. */
    public static class b_2 {
        public b_2(k_2.a_2 dataSourceFactory) {
        }

        /** setExtractorsFactory. */
        public b_2 a(e_2 extractorsFactory) {
            return this;
        }

        /** createMediaSource(Uri). */
        public t_2 a(Uri uri) {
            return new t_2(uri);
        }
    }
}
