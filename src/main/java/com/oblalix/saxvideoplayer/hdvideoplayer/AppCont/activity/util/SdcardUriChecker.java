/*
 * Two independent helpers: one tests a tree URI against the shape of the external storage
 * provider's document id, and one trims file names when renaming.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Checks a picked document tree and shapes file names for renaming.
 */
public class SdcardUriChecker {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * True for a storage tree at the root of a removable volume: its document id is "VOLUME-ID:",
     * e.g. "1234-ABCD:". The primary storage ("primary:") and folders below a root are refused.
     */
    public boolean isSdcardUri(Uri uri) {
        try {
            // Throws IllegalArgumentException for a URI that is not a tree, which the catch turns
            // into false.
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            // "1234-ABCD:Movies" fails: its colon is at index 9, not at the last index 15. The
            // length check rejects a bare ":".
            return EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())
                    && treeId.length() > 1 && treeId.indexOf(':') == treeId.length() - 1
                    && !treeId.equalsIgnoreCase("primary:");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The name without its extension: "clip.final.mp4" gives "clip.final".
     */
    public static String formatFileName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name such as ".nomedia" whole; a name with no dot comes back
        // unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
