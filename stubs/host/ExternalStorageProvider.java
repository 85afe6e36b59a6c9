// Stand-in for the device's external storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric lacks: the root "primary" over the
// external storage folder, documents named "primary:<relative path>", with children, create,
// delete, open and the free space of the root.
package host;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT = "primary:";
    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE,
        Root.COLUMN_FLAGS, Root.COLUMN_AVAILABLE_BYTES};
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
        Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    private static File file(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT)) throw new FileNotFoundException("no document " + documentId);
        return new File(storage(), documentId.substring(ROOT.length()));
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor c = new MatrixCursor(projection == null ? ROOT_COLUMNS : projection);
        c.newRow().add(Root.COLUMN_ROOT_ID, "primary").add(Root.COLUMN_DOCUMENT_ID, ROOT)
                .add(Root.COLUMN_TITLE, "Internal storage")
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD)
                .add(Root.COLUMN_AVAILABLE_BYTES, storage().getUsableSpace());
        return c;
    }

    private static void row(MatrixCursor c, String documentId) throws FileNotFoundException {
        File f = file(documentId);
        if (!f.exists()) throw new FileNotFoundException("no document " + documentId);
        String mime = f.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(f.getName());
        // Every document gets the same flags, whatever its kind or permissions; the device's
        // provider gives create only to writable folders and write only to writable files.
        c.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_LAST_MODIFIED, f.lastModified())
                .add(Document.COLUMN_MIME_TYPE, mime == null ? "application/octet-stream" : mime)
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE
                        | Document.FLAG_DIR_SUPPORTS_CREATE);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor c = new MatrixCursor(projection == null ? DOCUMENT_COLUMNS : projection);
        row(c, documentId);
        return c;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor c = new MatrixCursor(projection == null ? DOCUMENT_COLUMNS : projection);
        String[] names = file(parentDocumentId).list();
        String prefix = parentDocumentId.equals(ROOT) ? ROOT : parentDocumentId + "/";
        for (String name : names == null ? new String[0] : names) row(c, prefix + name);
        return c;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File f = new File(file(parentDocumentId), displayName);
        // A name that is taken gets a number, as the device's provider gives it: "a (1).zip".
        int dot = displayName.lastIndexOf('.') > 0 ? displayName.lastIndexOf('.') : displayName.length();
        for (int n = 1; f.exists(); n++) {
            f = new File(f.getParentFile(), displayName.substring(0, dot) + " (" + n + ")" + displayName.substring(dot));
        }
        displayName = f.getName();
        try {
            if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? f.mkdirs() : f.createNewFile())) {
                throw new FileNotFoundException("cannot create " + displayName);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return (parentDocumentId.equals(ROOT) ? ROOT : parentDocumentId + "/") + displayName;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        // A folder with anything in it is not removed here and this throws, while the device's
        // provider empties a folder before deleting it.
        if (!file(documentId).delete()) throw new FileNotFoundException("cannot delete " + documentId);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId.equals(ROOT) ? ROOT : parentDocumentId + "/");
    }
}
