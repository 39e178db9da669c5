// Stand-in for ExoPlayer's ConcatenatingMediaSource: the given sources played one after another.
package w3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class p_2 implements w_2 {
    final List<w_2> sources;

    public p_2(w_2... sources) {
        this.sources = new ArrayList<>(Arrays.asList(sources));
    }

    /** The file URIs of all sources, in order (used by the player stand-in). */
    public static List<android.net.Uri> uris(w_2 source) {
        List<android.net.Uri> result = new ArrayList<>();
        if (source instanceof p_2) {
            for (w_2 s : ((p_2) source).sources) result.addAll(uris(s));
        } else if (source instanceof t_2) {
            result.add(((t_2) source).uri);
        }
        return result;
    }
}
