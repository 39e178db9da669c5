package document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

/**
 * A document under a granted tree, walked, renamed and deleted through DocumentsContract.
 */
public class DocumentFileNode {

    private final Context context;
    private final Uri treeUri;
    private Uri uri;

    private DocumentFileNode(Context context, Uri treeUri, Uri uri) {
        this.context = context;
        this.treeUri = treeUri;
        this.uri = uri;
    }

    /**
     * The root document of a tree URI from the document-tree picker.
     */
    public static DocumentFileNode fromTreeUri(Context context, Uri treeUri) {
        Uri root = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        return new DocumentFileNode(context, treeUri, root);
    }

    /**
     * The child with this display name, or null when there is none.
     */
    public DocumentFileNode findFile(String displayName) {
        ContentResolver resolver = context.getContentResolver();
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                DocumentsContract.getDocumentId(uri));
        try (Cursor cursor = resolver.query(children, new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME}, (Bundle) null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (displayName.equals(cursor.getString(1))) {
                    return new DocumentFileNode(context, treeUri,
                            DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renames the document; true on success.
     */
    public boolean renameTo(String displayName) {
        try {
            Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, displayName);
            if (renamed != null) {
                uri = renamed;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the document; true on success.
     */
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
