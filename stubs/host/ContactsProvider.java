// Stand-in for the device's contacts provider (authority com.android.contacts): holds the phone
// rows a host adds (display name and number) and answers a query on one row's data URI.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a phone row (display_name, data1) and gives its data URI, content://com.android.contacts/data/<id>. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, rows.size());
    }

    /** The row of a data URI, with the asked columns; no row for an unknown id. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Selection, its arguments and the sort order are ignored here, unlike the device's
        // provider: only the id in the URI picks the row.
        MatrixCursor cursor = new MatrixCursor(projection);
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > rows.size()) return cursor;
        ContentValues row = rows.get((int) id - 1);
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Nothing changes and no rows are reported, where the device's provider updates or deletes
        // the matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
