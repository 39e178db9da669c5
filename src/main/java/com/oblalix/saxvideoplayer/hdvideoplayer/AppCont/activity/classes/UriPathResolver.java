/*
 * Maps a URI to a file path by its scheme, and queries the content resolver only for content URIs.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the URI of a VIEW intent into a file path: file:// gives its path, content:// the
 * media store's _data column. Null when there is none.
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A URI with no scheme is taken as a bare path.
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme())) return null;
        // Only the first row is read. Try-with-resources closes the cursor on every return.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider may return rows without this column; that gives null rather than an
                // exception.
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // a provider without a _data column
        }
        return null;
    }
}
