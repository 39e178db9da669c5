/*
 * Helpers used by the hide and unhide screens: toast messages, a media rescan of one path, a check
 * for removable storage, creation of the app folder, and showing or hiding the soft keyboard. Only
 * scanMedia needs an instance; the others are static and take the context they act on.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

/**
 * Messages, media scans, the SD-card check and the keyboard, for the screens that hide
 * (lock) and show videos.
 */
public class FileHider {

    /** The app's folder at the root of the external storage. */
    private static final String APP_FOLDER = ".MyVideoPlayer";

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The longer message for the screen that holds view, shown as a toast.
     */
    public static void showSnackbar(Context context, View view, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the media store to read the path again, so a renamed or deleted file's row follows.
     */
    public void scanMedia(String path, Context context) {
        // The scan runs in the background, and no callback is passed, so callers are not told when
        // it ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * True when a removable volume (an SD card) is present.
     */
    public static boolean hasSdcard(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return false;
        }
        // The first removable volume found ends the search; a device whose volumes are all fixed
        // gives false.
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (volume.isRemovable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the app's folder once storage can be read.
     */
    public static void init(Context context) {
        File appFolder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
        // mkdirs also creates missing parents; an existing folder is left as it is.
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, and the view has to hold
            // focus for the request to take effect.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity context has a window here, so other contexts return without hiding
        // anything.
        if (manager != null && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // The decor view's token covers the whole window, so the keyboard closes whichever
            // field has focus.
            manager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * Rows of types 2 and 3 are ad placeholders; there is nothing to bind into them.
     */
    public static void handleOtherItem(Context context) {
    }
}
