// Stand-in for the device's media provider (authority "media"), which Robolectric lacks: one SQLite
// table of files whose content is stored under the external storage folder. The Images, Video,
// Downloads and Files collections name the same rows. Trash and delete requests answer with a
// PendingIntent for the system confirmation, which the host approves (confirm) or declines.
package host;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final long TRASH_DAYS_SECONDS = 30L * 24 * 60 * 60;
    private SQLiteOpenHelper db;
    private int requests;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), "host-media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER,"
                        + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, relative_path TEXT,"
                        + " duration INTEGER, width INTEGER, height INTEGER, is_download INTEGER DEFAULT 0,"
                        + " is_pending INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, date_expires INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        };
        return true;
    }

    /** The collection of a URI: content://media/VOLUME/{images/media, video/media, downloads, file}[/ID]. */
    private static String collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "";
    }

    private static String collectionFilter(Uri uri) {
        switch (collection(uri)) {
            case "images": return "media_type = " + FileColumns.MEDIA_TYPE_IMAGE;
            case "video": return "media_type = " + FileColumns.MEDIA_TYPE_VIDEO;
            case "downloads": return "is_download = 1";
            // Audio and any other collection match every row here, while the device's provider
            // keeps an audio collection of its own.
            default: return null;
        }
    }

    /** The item id a URI ends with, or null. */
    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    /** The values of where(uri, ...): the URI's id, then the caller's selection arguments. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (id(uri) != null) args.add(id(uri));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    /** The row filter of a URI and the caller's selection: collection, id, trashed state, selection. */
    private static String where(Uri uri, String selection, int matchTrashed) {
        List<String> parts = new ArrayList<>();
        String filter = collectionFilter(uri);
        if (filter != null) parts.add(filter);
        if (id(uri) != null) parts.add("_id = ?");
        if (matchTrashed == MediaStore.MATCH_EXCLUDE) parts.add("is_trashed = 0");
        if (matchTrashed == MediaStore.MATCH_ONLY) parts.add("is_trashed = 1");
        if (selection != null && !selection.isEmpty()) parts.add("(" + selection + ")");
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    private static Bundle args(Bundle queryArgs) {
        return queryArgs == null ? Bundle.EMPTY : queryArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle a = args(queryArgs);
        String order = a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        List<String> args = new ArrayList<>(Arrays.asList(
                whereArgs(uri, a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS))));
        // The old form carries LIMIT/OFFSET at the end of the sort order, which SQLite reads as is.
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM files";
        String where = where(uri, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                a.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_EXCLUDE));
        if (where != null) sql += " WHERE " + where;
        // A pending item's file may have been written since: its size is read back on close.
        scan(db.getWritableDatabase(), "is_pending = 1", null);
        if (order != null) sql += " ORDER BY " + order;
        if (a.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            sql += " LIMIT ? OFFSET ?";
            args.add(String.valueOf(a.getInt(ContentResolver.QUERY_ARG_LIMIT)));
            args.add(String.valueOf(a.getInt(ContentResolver.QUERY_ARG_OFFSET, 0)));
        }
        Cursor c = db.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String kind = collection(uri);
        String mime = v.getAsString(FileColumns.MIME_TYPE);
        int mediaType = "images".equals(kind) || (mime != null && mime.startsWith("image/"))
                ? FileColumns.MEDIA_TYPE_IMAGE
                : "video".equals(kind) || (mime != null && mime.startsWith("video/"))
                ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE;
        v.put(FileColumns.MEDIA_TYPE, mediaType);
        if ("downloads".equals(kind)) v.put("is_download", 1);
        // Any relative path is taken as given here; the device's provider rejects a folder that
        // does not suit the collection, such as Download/ for images.
        if (!v.containsKey(FileColumns.RELATIVE_PATH)) {
            v.put(FileColumns.RELATIVE_PATH, mediaType == FileColumns.MEDIA_TYPE_IMAGE ? "Pictures/"
                    : mediaType == FileColumns.MEDIA_TYPE_VIDEO ? "Movies/" : "Download/");
        }
        String name = v.getAsString(FileColumns.DISPLAY_NAME);
        File dir = new File(Environment.getExternalStorageDirectory(), v.getAsString(FileColumns.RELATIVE_PATH));
        dir.mkdirs();
        // A display name that is taken maps to the same file here, so two rows share it; the
        // device's provider gives the new item a numbered name instead.
        File file = new File(dir, name == null ? "item" + System.nanoTime() : name);
        v.put(FileColumns.DATA, file.getAbsolutePath());
        long now = System.currentTimeMillis() / 1000;
        v.put(FileColumns.DATE_ADDED, now);
        v.put(FileColumns.DATE_MODIFIED, now);
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + file, e);
        }
        long id = db.getWritableDatabase().insert("files", null, v);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(collectionFilter(uri) == null
                ? MediaStore.Files.getContentUri(uri.getPathSegments().get(0)) : uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, Bundle extras) {
        Bundle a = args(extras);
        ContentValues v = new ContentValues(values);
        Integer trashed = v.getAsInteger(MediaStore.MediaColumns.IS_TRASHED);
        if (trashed != null) {
            // The file keeps its name and place when trashed here, while the device's provider
            // renames a trashed file with a .trashed- prefix.
            v.put(MediaStore.MediaColumns.DATE_EXPIRES,
                    trashed == 1 ? System.currentTimeMillis() / 1000 + TRASH_DAYS_SECONDS : null);
        }
        String where = where(uri, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                a.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_EXCLUDE));
        String[] whereArgs = whereArgs(uri, a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
        SQLiteDatabase d = db.getWritableDatabase();
        // Only the row changes: a new display name or relative path does not move the file here,
        // as the device's provider does.
        int n = v.size() == 0 ? 0 : d.update("files", v, where, whereArgs);
        scan(d, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return update(uri, values, ContentResolver.createSqlQueryBundle(selection, selectionArgs, null));
    }

    /**
     * Reads size, modification time, picture size and the date a photo was taken (its EXIF
     * DateTimeOriginal, in the device's time zone) back from the stored files, as the scanner does.
     */
    private static void scan(SQLiteDatabase d, String where, String[] whereArgs) {
        try (Cursor c = d.query("files", new String[] {"_id", "_data", "media_type"}, where, whereArgs,
                null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                ContentValues v = new ContentValues();
                v.put(FileColumns.SIZE, file.length());
                v.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
                if (c.getInt(2) == FileColumns.MEDIA_TYPE_IMAGE) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), o);
                    if (o.outWidth > 0) {
                        v.put("width", o.outWidth);
                        v.put("height", o.outHeight);
                    }
                    try (InputStream in = new FileInputStream(file)) {
                        String taken = new ExifInterface(in).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                        if (taken != null) {
                            v.put(FileColumns.DATE_TAKEN, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
                                    .parse(taken).getTime());
                        }
                    } catch (IOException | ParseException noDate) {
                        // A picture without a readable EXIF date keeps its date taken.
                    }
                } else if (c.getInt(2) == FileColumns.MEDIA_TYPE_VIDEO) {
                    try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
                        r.setDataSource(file.getPath());
                        v.put("duration", Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                        v.put("width", Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                        v.put("height", Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    } catch (RuntimeException | IOException unreadable) {
                        // A file that is no video keeps no video metadata.
                    }
                }
                d.update("files", v, "_id = ?", new String[] {c.getString(0)});
            }
        }
    }

    @Override
    public int delete(Uri uri, Bundle extras) {
        Bundle a = args(extras);
        String where = where(uri, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                a.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_EXCLUDE));
        String[] whereArgs = whereArgs(uri, a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
        SQLiteDatabase d = db.getWritableDatabase();
        try (Cursor c = d.query("files", new String[] {"_data"}, where, whereArgs, null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int n = d.delete("files", where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delete(uri, ContentResolver.createSqlQueryBundle(selection, selectionArgs, null));
    }

    private File file(Uri uri) throws FileNotFoundException {
        Bundle all = new Bundle();
        all.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
        try (Cursor c = query(uri, new String[] {"_data"}, all, null)) {
            if (c == null || !c.moveToFirst()) throw new FileNotFoundException("no item " + uri);
            return new File(c.getString(0));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** loadThumbnail asks for "image/*" with the wanted size: a JPEG scaled to fit it. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
            CancellationSignal signal) throws FileNotFoundException {
        // A descriptor's original format (FileUtils.convertToModernFd): nothing is transcoded here.
        if (opts != null && opts.containsKey(MediaStore.EXTRA_FILE_DESCRIPTOR)) {
            throw new FileNotFoundException("already in its original format");
        }
        Point size = opts == null ? null : opts.getParcelable(ContentResolver.EXTRA_SIZE, Point.class);
        if (size == null) return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
        File source = file(uri);
        Bitmap picture = BitmapFactory.decodeFile(source.getPath());
        if (picture == null) {
            try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
                r.setDataSource(source.getPath());
                picture = r.getFrameAtTime();
            } catch (RuntimeException | IOException notVideo) {
                // Neither a picture nor a video: no thumbnail.
            }
        }
        if (picture == null) throw new FileNotFoundException("no thumbnail for " + uri);
        float scale = Math.min(1f, Math.min((float) size.x / picture.getWidth(), (float) size.y / picture.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        File thumb = new File(getContext().getCacheDir(), "host-thumb-" + ContentUris.parseId(uri) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /** MediaStore.createTrashRequest and createDeleteRequest: the confirmation to launch, holding the request. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Write and favorite requests, which MediaStore also offers, give null here, like every
        // other method.
        if (!"create_trash_request".equals(method) && !"create_delete_request".equals(method)) return null;
        ClipData clip = extras.getParcelable("clip_data", ClipData.class);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        Intent request = new Intent("host.media.CONFIRM").putExtra("method", method)
                .putExtra("values", extras.getParcelable("content_values", ContentValues.class))
                .putParcelableArrayListExtra("uris", uris);
        Bundle out = new Bundle();
        out.putParcelable("result", PendingIntent.getActivity(getContext(), ++requests, request,
                PendingIntent.FLAG_IMMUTABLE));
        return out;
    }

    /** The user approved a confirmation: the items are trashed, restored or deleted, as the system does. */
    public void confirm(Intent request) {
        Bundle all = new Bundle();
        all.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
        ContentValues values = request.getParcelableExtra("values", ContentValues.class);
        for (Uri uri : request.getParcelableArrayListExtra("uris", Uri.class)) {
            if ("create_delete_request".equals(request.getStringExtra("method"))) delete(uri, all);
            else update(uri, values, all);
        }
    }
}
