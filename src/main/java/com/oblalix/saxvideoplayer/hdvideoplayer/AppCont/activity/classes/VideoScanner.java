/*
 * Queries the external video table once and copies each row into a MediaEntry appended to the
 * caller's list. The list is neither cleared nor de-duplicated, so two calls list every video
 * twice.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import media.MediaEntry;

/**
 * Reads the video rows of the media store.
 */
public class VideoScanner {

    /**
     * scanVideos reads the cursor by index, so each index there must match the position here;
     * reordering this array breaks those reads.
     */
    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED
    };

    /**
     * Appends one entry per video row to videos. Duration is in ms ("0" when missing), resolution
     * is "WIDTHxHEIGHT" ("0x0" when missing) and the date added is in epoch ms. Nothing is added
     * when the media store is not there.
     */
    public void scanVideos(Context context, ArrayList<MediaEntry> videos) {
        // The cursor is closed when the loop ends or throws.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a file path are skipped, since the folder path is derived from it.
                if (path == null) {
                    continue;
                }
                MediaEntry entry = new MediaEntry();
                entry.setId(String.valueOf(cursor.getLong(0)));
                entry.setPath(path);
                entry.setTitle(cursor.getString(2));
                entry.setFolderName(cursor.getString(3));
                // The file's parent directory, e.g. "/sdcard/Movies" for "/sdcard/Movies/a.mp4".
                entry.setFolderPath(new File(path).getParent());
                entry.setDuration(String.valueOf(cursor.getLong(4)));
                entry.setResolution(cursor.getInt(5) + "x" + cursor.getInt(6));
                entry.setSize(cursor.getLong(7));
                // The media store counts in seconds, so 1000 becomes 1000000.
                entry.setDateAdded(String.valueOf(cursor.getLong(8) * 1000));
                videos.add(entry);
            }
        }
    }
}
