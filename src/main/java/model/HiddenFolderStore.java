/*
 * Keeps one row per video path in a SQLite table, holding the last playback position in
 * milliseconds and a watched percentage, and hands rows back as VideoItem objects. saveProgress
 * writes by path, while findById and remove work by the numeric id. getAll keeps the rows it read
 * in a field until saveProgress or remove clears it, so reads between writes share one list.
 * toItem needs every query to ask for its columns in the same order.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The player's history: one record per video path with its position and watched percentage. Ids
 * start at 1, because 0 means "no record" to the callers.
 */
public class HiddenFolderStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "video_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "video_history";

    /**
     * The UNIQUE path means an update by path touches at most one row, and AUTOINCREMENT keeps ids
     * rising without reusing a removed record's id.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "path TEXT NOT NULL UNIQUE, "
            + "position INTEGER NOT NULL DEFAULT 0, "
            + "progress INTEGER NOT NULL DEFAULT 0)";

    /** Read once per store; callers read it in loop conditions. */
    private ArrayList<VideoItem> records;

    public HiddenFolderStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every record; the path is the key and is given as both name and path.
     */
    public ArrayList<VideoItem> getAll() {
        // The list returned is the field itself, so every caller until the next write gets the
        // same object.
        if (records == null) {
            records = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().query(TABLE,
                    new String[]{"id", "path", "position", "progress"}, null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    records.add(toItem(cursor));
                }
            }
        }
        return records;
    }

    /**
     * The record with this id, or an empty item (id 0, position 0, progress 0) when none has it.
     */
    public VideoItem findById(int id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"id", "path", "position", "progress"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? toItem(cursor) : new VideoItem();
        }
    }

    /**
     * Updates the record of this path, or adds one.
     */
    public void saveProgress(String path, long positionMs, int percent) {
        ContentValues values = new ContentValues();
        values.put("position", positionMs);
        values.put("progress", percent);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; 0 means no row has this path yet, so the path
        // is added to the same values and inserted as a new row.
        if (db.update(TABLE, values, "path = ?", new String[]{path}) == 0) {
            values.put("path", path);
            db.insert(TABLE, null, values);
        }
        records = null;
    }

    /**
     * Deletes the record with the item's id.
     */
    public void remove(VideoItem item) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.getId())});
        records = null;
    }

    /**
     * Column indexes follow the projection id, path, position, progress used by both queries;
     * reordering either projection would fill the wrong fields.
     */
    private VideoItem toItem(Cursor cursor) {
        VideoItem item = new VideoItem();
        item.setId(cursor.getInt(0));
        item.setName(cursor.getString(1));
        item.setPath(cursor.getString(1));
        item.setPosition(cursor.getLong(2));
        item.setProgress(cursor.getInt(3));
        return item;
    }
}
