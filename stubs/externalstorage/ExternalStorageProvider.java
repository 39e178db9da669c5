// Stands in for the phone's external-storage documents provider (authority
// com.android.externalstorage.documents), the one behind the document-tree picker: the documents of the removable
// volume that StorageManager reports, as ids "VOLUME-ID:relative/path", with what DocumentFile calls
// (children query, document query, rename, delete) and the child check that a tree needs. The tests register it with
// Robolectric, as they do the media store; the manifest never names it.
package externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;

public class ExternalStorageProvider extends DocumentsProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * Only id and name, where the phone's provider also reports MIME type, size, last-modified
     * time and flags.
     */
    private static final String[] DEFAULT_PROJECTION = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // Throws where the phone's provider lists one root per volume.
        throw new UnsupportedOperationException("roots are not listed here");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) {
        // Throws where the phone's provider opens the file in the given mode.
        throw new UnsupportedOperationException("documents are not opened here");
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        // Only the id and name are filled, so other requested columns, such as the MIME type, stay
        // null.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_PROJECTION);
        addRow(cursor, documentId, file(documentId).getName());
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_PROJECTION);
        File[] children = file(parentDocumentId).listFiles();
        String prefix = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        if (children != null) {
            for (File child : children) addRow(cursor, prefix + child.getName(), child.getName());
        }
        return cursor;
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File from = file(documentId);
        if (!from.renameTo(new File(from.getParentFile(), displayName))) {
            throw new IllegalStateException("Failed to rename " + documentId);
        }
        // the id ends with the old name: "VOL:Movies/a.mp4" renamed to "b.mp4" is "VOL:Movies/b.mp4"
        return documentId.substring(0, documentId.length() - from.getName().length()) + displayName;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!deleteTree(file(documentId))) throw new IllegalStateException("Failed to delete " + documentId);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        try {
            return file(documentId).toPath().normalize().startsWith(file(parentDocumentId).toPath());
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    private static void addRow(MatrixCursor cursor, String documentId, String displayName) {
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, displayName);
    }

    // A folder goes with all that it holds, as on the phone.
    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        return file.delete();
    }

    // "VOLUME-ID:relative/path" on the removable volume whose UUID is VOLUME-ID.
    private File file(String documentId) throws FileNotFoundException {
        int colon = documentId.indexOf(':');
        String volumeId = colon < 0 ? documentId : documentId.substring(0, colon);
        for (StorageVolume volume : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
            // Only removable volumes match, so "primary:..." ids give FileNotFoundException, while
            // the phone's provider also serves the primary volume.
            if (volume.isRemovable() && volumeId.equalsIgnoreCase(volume.getUuid())) {
                return new File(volume.getDirectory(), documentId.substring(colon + 1));
            }
        }
        throw new FileNotFoundException("No removable volume " + volumeId);
    }
}
