// Stands in for the device's media store (the "media" provider behind MediaStore.Video.Media):
// lists the video files under external storage and on a removable volume (SD card). The start and the tests register it with
// Robolectric (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")); the manifest never names it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    static final List<String> EXTENSIONS = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only these columns, so a projection naming others the real media store has, such as
        // mime_type or _display_name, makes the query throw.
        db.execSQL("CREATE TABLE video (_id INTEGER, _data TEXT, title TEXT, bucket_display_name TEXT,"
                + " duration INTEGER, width INTEGER, height INTEGER, _size INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Other tables, such as images or audio, give null here, unlike the real media store.
        if (!isVideoUri(uri)) return null;
        scan();
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) { // one row: .../media/<id>
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isVideoUri(uri)) return 0;
        Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (rows.moveToNext()) {
            if (new File(rows.getString(0)).delete()) count++;
        }
        rows.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is added, unlike the real media store, which makes a row and returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed, where the real store updates the matching rows and counts them.
        return 0;
    }

    // The videos' table, also under the files' table (content://media/external/file), which here holds videos only.
    private static boolean isVideoUri(Uri uri) {
        String path = uri.getPath();
        return path != null && (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath())
                || path.startsWith(MediaStore.Files.getContentUri("external").getPath()));
    }

    // The table is rebuilt from the disk on every query, so files added, renamed or removed show at once.
    private void scan() {
        db.delete("video", null, null);
        walk(Environment.getExternalStorageDirectory());
        for (StorageVolume volume : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
            if (volume.isRemovable()) walk(volume.getDirectory()); // the SD card, as a phone's media store indexes it
        }
    }

    private void walk(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            // A folder holding a .nomedia file is still walked, though the real store leaves such
            // folders out.
            if (name.startsWith(".")) continue; // hidden, as the real media store leaves them out
            if (file.isDirectory()) {
                walk(file);
                continue;
            }
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (EXTENSIONS.contains(ext)) {
                long[] info;
                try (InputStream in = new FileInputStream(file)) {
                    info = readMp4Header(in);
                } catch (IOException e) {
                    info = new long[3]; // not an MP4 file: zeros
                }
                ContentValues row = new ContentValues();
                row.put("_id", (file.getAbsolutePath().hashCode() & 0x3fffffff) + 1); // fits an int, never 0
                row.put("_data", file.getAbsolutePath());
                row.put("title", name.substring(0, dot));
                row.put("bucket_display_name", file.getParentFile().getName());
                // Only MP4 boxes are read, so MKV, WebM or AVI files get zero duration, width and
                // height, where the real store reports them.
                row.put("duration", info[0]);
                row.put("width", info[1]);
                row.put("height", info[2]);
                row.put("_size", file.length());
                // Taken from the modification time in seconds, not from when a store first saw the
                // file.
                row.put("date_added", file.lastModified() / 1000);
                db.insert("video", null, row);
            }
        }
    }

    // {duration ms (from 'mvhd'), width, height (from the first 'tkhd' with a size)}, read from the top of an MP4
    // stream; the player engine stand-in reads its durations here too. Throws where no 'mvhd' comes before the end.
    public static long[] readMp4Header(InputStream raw) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(raw));
        long[] info = {-1, 0, 0};
        try {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long left = size == 1 ? in.readLong() - 16 : size - 8;
                if (type == 0x6d6f6f76 || type == 0x7472616b) continue; // 'moov', 'trak': their children follow
                if (type == 0x6d766864) { // 'mvhd'
                    int version = in.readUnsignedByte();
                    skipFully(in, 3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    if (timescale == 0 || duration < 0) throw new IOException("bad mvhd");
                    info[0] = duration * 1000 / timescale;
                    left -= version == 1 ? 32 : 20;
                } else if (type == 0x746b6864 && info[1] == 0) { // 'tkhd'
                    int version = in.readUnsignedByte();
                    skipFully(in, 3 + (version == 1 ? 32 : 20) + 52);
                    info[1] = in.readInt() >>> 16;
                    info[2] = in.readInt() >>> 16;
                    left -= version == 1 ? 96 : 84;
                }
                if (left < 0) break; // size 0 (to the end) or a broken size
                skipFully(in, left);
            }
        } catch (EOFException end) {
            // the last box was read
        }
        if (info[0] < 0) throw new IOException("no mvhd");
        return info;
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException();
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
