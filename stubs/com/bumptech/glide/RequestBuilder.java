// Stand-in for com.bumptech.glide.RequestBuilder: puts a video file's frame (where the host gives one)
// or a decoded image file into the view; otherwise the view keeps what it shows.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;

public class RequestBuilder {
    private final String path;

    RequestBuilder(String path) {
        this.path = path;
    }

    /**
     * Decodes on the calling thread, unlike Glide, which loads in the background and returns a
     * target.
     */
    public void into(ImageView view) {
        if (path == null || !new File(path).isFile()) return;
        Bitmap bitmap = frameOf(path);
        if (bitmap == null) bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) view.setImageBitmap(bitmap);
    }

    private static Bitmap frameOf(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        }
    }
}
