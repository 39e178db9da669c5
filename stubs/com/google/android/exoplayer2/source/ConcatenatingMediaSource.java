// Stand-in for ExoPlayer's ConcatenatingMediaSource: the given sources played one after another.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    final List<MediaSource> sources;

    /**
     * Sources are fixed at construction, while ExoPlayer's class also lets them be added and
     * removed later.
     */
    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = new ArrayList<>(Arrays.asList(sources));
    }

    /** The file URIs of all sources, in order (used by the player stand-in). */
    public static List<android.net.Uri> uris(MediaSource source) {
        List<android.net.Uri> result = new ArrayList<>();
        if (source instanceof ConcatenatingMediaSource) {
            for (MediaSource s : ((ConcatenatingMediaSource) source).sources) result.addAll(uris(s));
        } else if (source instanceof ExtractorMediaSource) {
            result.add(((ExtractorMediaSource) source).uri);
        }
        return result;
    }
}
