/*
 * Exposes the device's photos and videos, plus a few device helpers, to the JavaScript side of a
 * Capacitor app. Permission calls report a single access string, and several results carry it.
 * MediaStore work runs on the single `io` thread: counting, paging item metadata, hashing content,
 * building cached thumbnails with blur and dhash metrics, and drawing launcher icons. Only
 * `analyze` spreads its items over the extra `pool` threads, whose results are then gathered back
 * on `io`. Thumbnail metrics persist under the app cache's `thumbs` folder between calls, keyed by
 * item id and caller key.
 */
package com.rentano.app;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Size;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// Access to the device's photos and videos through MediaStore.
//
//   API 33+ :  "media"   -> READ_MEDIA_IMAGES | READ_MEDIA_VIDEO
//   API 34+ :  "partial" -> READ_MEDIA_VISUAL_USER_SELECTED
//   older   :  "legacy"  -> READ_EXTERNAL_STORAGE
//
// accessState reports "full", "partial", "denied" or "prompt".
@CapacitorPlugin(
        name = "Gallery",
        permissions = {
                @Permission(
                        alias = "media",
                        strings = {
                                "android.permission.READ_MEDIA_IMAGES",
                                "android.permission.READ_MEDIA_VIDEO"
                        }
                ),
                @Permission(
                        alias = "partial",
                        strings = {
                                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                        }
                ),
                @Permission(
                        alias = "legacy",
                        strings = { Manifest.permission.READ_EXTERNAL_STORAGE }
                )
        }
)
public class GalleryPlugin extends Plugin {

    // Keeps only image and video rows with a positive size; `query` extends this string and never
    // replaces it.
    private static final String SELECTION =
            MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
            + " AND " + MediaStore.Files.FileColumns.SIZE + " > 0";

    // A single thread, so queries, hashes, icon drawing and whole analyze batches run one at a
    // time in submission order; a long full-file hash delays a later `list`.
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    // Capacitor calls this by the name "accessCallback" passed in `requestAccess`, so renaming it
    // breaks that link. It resolves with the fresh state whatever the user chose and never
    // rejects.
    @PermissionCallback
    private void accessCallback(PluginCall call) {
        call.resolve(stateResult());
    }

    private String accessState() {
        // The order of checks matters: "full" wins over "partial", and "partial" is checked before
        // "denied". For example, on API 34 with media denied but user-selected access granted, the
        // result is "partial".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getPermissionState("media") == PermissionState.GRANTED) return "full";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && getPermissionState("partial") == PermissionState.GRANTED) return "partial";
            // Only the "media" alias can yield "denied" on API 33+; a denied "partial" alias alone
            // falls through to "prompt".
            if (getPermissionState("media") == PermissionState.DENIED) return "denied";
            return "prompt";
        }
        // Below API 33 only the legacy alias counts, mapped straight onto full, denied or prompt.
        PermissionState state = getPermissionState("legacy");
        return state == PermissionState.GRANTED ? "full" : state == PermissionState.DENIED ? "denied" : "prompt";
    }

    private JSObject stateResult() {
        JSObject r = new JSObject();
        // The raw SDK level goes out with the access string, so the caller knows which permission
        // model produced it.
        r.put("access", accessState());
        r.put("sdk", Build.VERSION.SDK_INT);
        return r;
    }

    @PluginMethod
    public void checkAccess(PluginCall call) {
        call.resolve(stateResult());
    }

    @PluginMethod
    public void requestAccess(PluginCall call) {
        String[] aliases;
        // On API 34+ both aliases are requested together, so the system dialog can offer the
        // selected-photos option. The outcome arrives in `accessCallback`, not here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            aliases = new String[] {"media", "partial"};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            aliases = new String[] {"media"};
        } else {
            aliases = new String[] {"legacy"};
        }
        requestPermissionForAliases(aliases, call, "accessCallback");
    }

    @PluginMethod
    public void count(PluginCall call) {
        io.execute(() -> {
            try {
                String[] proj = { MediaStore.Files.FileColumns._ID };
                // A limit of 0 turns paging off, so the whole matching set is counted. Only `_ID`
                // is projected to keep the cursor small, and a null cursor counts as 0.
                try (Cursor c = query(proj, 0, 0)) {
                    JSObject r = stateResult();
                    r.put("count", c == null ? 0 : c.getCount());
                    call.resolve(r);
                }
            } catch (Exception e) {
                call.reject("count failed: " + e.getMessage());
            }
        });
    }

    // One offset/limit page; the limit is clamped to 1..1000.
    @PluginMethod
    public void list(PluginCall call) {
        // Negative offsets become 0. The limit example: 5000 becomes 1000, 0 becomes 1, and a
        // missing value gives 500. The limit is therefore never 0 here, so `query` always pages.
        final int offset = Math.max(0, call.getInt("offset", 0));
        final int limit = Math.min(1000, Math.max(1, call.getInt("limit", 500)));
        io.execute(() -> {
            String[] proj;
            // The Q+ projection has 11 columns and the older one 7. The index reads below and the
            // `proj.length` checks depend on this exact order and count.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                proj = new String[] {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.MEDIA_TYPE,
                        MediaStore.Files.FileColumns.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.RELATIVE_PATH,
                        // Width/height/duration may be null when MediaStore
                        // has not filled them in; they are reported as 0.
                        MediaStore.Files.FileColumns.DURATION,
                        "width",
                        "height"
                };
            } else {
                proj = new String[] {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.MEDIA_TYPE,
                        MediaStore.Files.FileColumns.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                };
            }
            try {
                JSArray arr = new JSArray();
                // Columns are read by position, so any change to `proj` must keep indexes 0 to 10
                // aligned with these reads.
                try (Cursor c = query(proj, offset, limit)) {
                    while (c != null && c.moveToNext()) {
                        long id = c.getLong(0);
                        // media_type decides which collection the item's
                        // URI is built on.
                        boolean video = c.getInt(4)
                                == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                        // For example, video id 42 gets a URI under
                        // `MediaStore.Video.Media.EXTERNAL_CONTENT_URI` ending in `/42`. An image
                        // with the same id is built on the Images collection instead.
                        Uri collection = video
                                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        JSObject o = new JSObject();
                        o.put("id", id);
                        o.put("uri", ContentUris.withAppendedId(collection, id).toString());
                        o.put("name", c.getString(1));
                        o.put("size", c.getLong(2));
                        o.put("mime", c.getString(3));
                        o.put("kind", video ? "vid" : "img");
                        // DATE_TAKEN is already in milliseconds, while DATE_MODIFIED is in
                        // seconds, hence the multiply. For example, 1,000 s becomes 1,000,000 ms.
                        // A null value in either column gives 0.
                        o.put("dateTaken", c.isNull(5) ? 0 : c.getLong(5));
                        o.put("dateModified", c.isNull(6) ? 0 : c.getLong(6) * 1000L);
                        // `proj.length > 7` holds only for the Q+ projection. Older devices
                        // therefore always report an empty path and 0 for duration, width and
                        // height.
                        o.put("path", proj.length > 7 && !c.isNull(7) ? c.getString(7) : "");
                        o.put("duration", proj.length > 8 && !c.isNull(8) ? c.getLong(8) : 0);
                        // Checking for length above 10 ensures both index 9 and index 10 exist
                        // before width and height are read.
                        o.put("width", proj.length > 10 && !c.isNull(9) ? c.getInt(9) : 0);
                        o.put("height", proj.length > 10 && !c.isNull(10) ? c.getInt(10) : 0);
                        arr.put(o);
                    }
                }
                // Unlike `count`, the result carries no access state, and an empty page gives an
                // empty `items` array.
                JSObject r = new JSObject();
                r.put("items", arr);
                call.resolve(r);
            } catch (Exception e) {
                call.reject("list failed: " + e.getMessage());
            }
        });
    }

    // One ContentResolver query with LIMIT/OFFSET. On API 30+ the
    // paging arrives as query args; below that it is appended to the
    // sort order. A limit of 0 means no paging.
    private Cursor query(String[] proj, int offset, int limit) {
        android.content.ContentResolver cr = getContext().getContentResolver();
        // The Files collection holds more than media, so SELECTION and IS_PENDING do all of the
        // narrowing.
        Uri uri = MediaStore.Files.getContentUri("external");
        // Pending (still being written) rows are skipped. Pre-29
        // providers have no IS_PENDING column.
        String selection = SELECTION
                + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? " AND " + MediaStore.Files.FileColumns.IS_PENDING + " = 0"
                        : "");
        // Sorting by `_ID` ascending gives a stable order, so pages do not overlap while the set
        // is unchanged. For example, offset 500 with limit 500 returns rows 501 to 1000 in id
        // order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle args = new Bundle();
            args.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            args.putString(android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                    MediaStore.Files.FileColumns._ID + " ASC");
            // With limit 0 the offset is ignored too, and every matching row is returned.
            if (limit > 0) {
                args.putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, limit);
                args.putInt(android.content.ContentResolver.QUERY_ARG_OFFSET, offset);
            }
            return cr.query(uri, proj, args, null);
        }
        // Before API 30 the paging rides on the sort-order string. Both values are ints, so only
        // digits enter the SQL.
        String sort = MediaStore.Files.FileColumns._ID + " ASC"
                + (limit > 0 ? " LIMIT " + limit + " OFFSET " + offset : "");
        return cr.query(uri, proj, selection, null, sort);
    }

    // SHA-256 of the full content behind one MediaStore URI, with its
    // byte count.
    @PluginMethod
    public void sha256(PluginCall call) {
        String uri = call.getString("uri", null);
        // The prefix check happens on the calling thread, so bad input is rejected before anything
        // is queued.
        if (uri == null || !uri.startsWith("content://media/")) {
            call.reject("only MediaStore URIs are accepted");
            return;
        }
        io.execute(() -> sha256Uri(uri, call));
    }

    private void sha256Uri(String uri, PluginCall call) {
        // Whole-content hash on the `io` thread. A null stream rejects with "cannot open", and any
        // thrown exception rejects with "hash failed".
        try {
            java.io.InputStream in = getContext().getContentResolver()
                    .openInputStream(Uri.parse(uri));
            // A try-with-resources on a null resource skips the close, so the null check inside
            // still runs.
            try (in) {
                if (in == null) {
                    call.reject("cannot open");
                    return;
                }
                java.security.MessageDigest md =
                        java.security.MessageDigest.getInstance("SHA-256");
                // Reads in 1 MiB chunks and stops at end of stream. `total` counts every byte that
                // was hashed.
                byte[] buf = new byte[1 << 20];
                long total = 0;
                for (int n; (n = in.read(buf)) > 0;) {
                    md.update(buf, 0, n);
                    total += n;
                }
                StringBuilder hex = new StringBuilder(64);
                // Each byte becomes two lowercase hex digits, for example 0x0a gives "0a" and -1
                // gives "ff", for 64 characters in all.
                for (byte b : md.digest()) hex.append(String.format("%02x", b));
                JSObject r = new JSObject();
                r.put("sha256", hex.toString());
                r.put("bytes", total);
                call.resolve(r);
            }
        } catch (Exception e) {
            call.reject("hash failed: " + e.getMessage());
        }
    }

    // Per item: a cached 256px-wide thumbnail with a blur metric and a
    // 64-bit dhash, plus an optional content hash. Failures are
    // reported on the item instead of failing the whole batch.
    @PluginMethod
    public void analyze(PluginCall call) {
        JSArray items = call.getArray("items", null);
        // A missing array rejects at once; an empty array resolves with an empty `items` list.
        if (items == null) {
            call.reject("items required");
            return;
        }
        // The batch runs on the single io thread and fans its items out
        // over the pool below.
        io.execute(() -> analyzeAll(items, call));
    }

    // Worker pool for per-item analysis, 2..4 threads depending on the
    // available processors.
    private final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())));

    // Submits every item first, then waits on the futures in submission order. Output order
    // therefore matches input order whatever the completion order, and the `io` thread stays
    // blocked until the whole batch finishes.
    private void analyzeAll(JSArray items, PluginCall call) {
        try {
            java.util.ArrayList<java.util.concurrent.Future<JSObject>> fs =
                    new java.util.ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                // `getJSONObject` throws if an entry is not an object, and that rejects the whole
                // batch rather than one item.
                final JSONObject spec = items.getJSONObject(i);
                fs.add(pool.submit(() -> analyzeItem(spec)));
            }
            JSArray out = new JSArray();
            // An `ExecutionException` from any item also rejects the whole call.
            for (var f : fs) out.put(f.get());
            JSObject r = new JSObject();
            r.put("items", out);
            call.resolve(r);
        } catch (Exception e) {
            call.reject("analyze failed: " + e.getMessage());
        }
    }

    private JSObject analyzeItem(JSONObject spec) {
        JSObject o = new JSObject();
        // A missing id becomes 0 and is still echoed back, so results can be matched to their
        // requests.
        long id = spec.optLong("id");
        o.put("id", id);
        String uri = spec.optString("uri", "");
        // A non-MediaStore URI skips both the thumbnail and the hash and reports only "bad uri".
        if (!uri.startsWith("content://media/")) {
            o.put("error", "bad uri");
            return o;
        }
        Uri u = Uri.parse(uri);
        // Thumbnail work is on by default; the hash is off by default.
        if (spec.optBoolean("thumb", true)) {
            // Cache files are named by the item id and the caller's
            // key, reduced to digits and underscores.
            String key = spec.optString("key", "0").replaceAll("[^0-9_]", "");
            // Served from the cache only when both the thumbnail
            // (.jpg) and its metrics (.m: blur dh0 dh1) exist.
            File cacheDir = new File(getContext().getCacheDir(), "thumbs");
            // For example, id 42 with key "a1_b2" reduces to "1_2", giving 42_1_2.jpg and
            // 42_1_2.m. Different keys that reduce to the same digits share one cache entry.
            cacheDir.mkdirs();
            File thumbFile = new File(cacheDir, id + "_" + key + ".jpg");
            File metricsFile = new File(cacheDir, id + "_" + key + ".m");
            try {
                // A malformed metrics file throws while parsing and ends up as `thumbError`. Only
                // hits set `cached`.
                if (thumbFile.exists() && metricsFile.exists()) {
                    String[] metrics = new String(
                            java.nio.file.Files.readAllBytes(metricsFile.toPath()),
                            java.nio.charset.StandardCharsets.UTF_8).trim().split(" ");
                    o.put("blur", Double.parseDouble(metrics[0]));
                    o.put("dh0", Long.parseLong(metrics[1]));
                    o.put("dh1", Long.parseLong(metrics[2]));
                    o.put("thumb", thumbFile.getAbsolutePath());
                    o.put("cached", true);
                } else {
                    // "vid" chooses the video thumbnail source, but only on pre-Q devices.
                    Bitmap thumb = thumbnail(u, id, "vid".equals(spec.optString("kind")));
                    // A null system thumbnail leaves no blur, hash or thumb fields and no error.
                    if (thumb != null) {
                        int w = 256;
                        // Keeps the aspect ratio at a width of 256, for example 512x384 becomes
                        // 256x192. The height never drops below 1.
                        int h = Math.max(1, Math.round(thumb.getHeight() * 256f / thumb.getWidth()));
                        Bitmap scaled = Bitmap.createScaledBitmap(thumb, w, h, true);
                        int[] px = new int[w * h];
                        scaled.getPixels(px, 0, w, 0, 0, w, h);
                        float[] gray = new float[px.length];
                        for (int i = 0; i < px.length; i++) {
                            int pixel = px[i];
                            // Rec. 601 luma weights on the RGB bytes; alpha is ignored.
                            gray[i] = 0.299f * ((pixel >> 16) & 0xff)
                                    + 0.587f * ((pixel >> 8) & 0xff)
                                    + 0.114f * (pixel & 0xff);
                        }
                        // Blur metric: variance of the Laplacian over the
                        // inner pixels of the grayscale copy.
                        double sum = 0, sq = 0;
                        long n = 0;
                        // A 4-neighbour Laplacian over inner pixels, with variance taken as
                        // E[x²]-E[x]²; lower values mean fewer sharp edges. For a 256x192 image n
                        // = 254×190 = 48260. A height under 3 leaves n at 0 and gives 999.
                        for (int y = 1; y < h - 1; y++) {
                            for (int x = 1; x < w - 1; x++) {
                                int i = y * w + x;
                                double lap = gray[i - w] + gray[i + w] + gray[i - 1] + gray[i + 1] - 4 * gray[i];
                                sum += lap;
                                sq += lap * lap;
                                n++;
                            }
                        }
                        double blur = n > 0 ? sq / n - (sum / n) * (sum / n) : 999;
                        // dhash 64: row-major brightness order of
                        // adjacent pixels in a 9x8 grid.
                        Bitmap grid = Bitmap.createScaledBitmap(thumb, 9, 8, true);
                        // A 9x8 grid gives 8 left-right comparisons in each of 8 rows, which makes
                        // 64 bits.
                        int[] gridPixels = new int[72];
                        grid.getPixels(gridPixels, 0, 9, 0, 0, 9, 8);
                        long d0 = 0, d1 = 0;
                        int bit = 0;
                        for (int yy = 0; yy < 8; yy++) {
                            for (int xx = 0; xx < 8; xx++) {
                                int i = yy * 9 + xx;
                                float left = 0.299f * ((gridPixels[i] >> 16) & 0xff) + 0.587f * ((gridPixels[i] >> 8) & 0xff) + 0.114f * (gridPixels[i] & 0xff);
                                float right = 0.299f * ((gridPixels[i + 1] >> 16) & 0xff) + 0.587f * ((gridPixels[i + 1] >> 8) & 0xff) + 0.114f * (gridPixels[i + 1] & 0xff);
                                // Bits 0 to 31 go to d0 and bits 32 to 63 to d1, so each half
                                // stays below 2^32, well within the integers a JavaScript number
                                // holds exactly. For example, row 4, column 0 is bit 32, which
                                // lands in bit 0 of d1. Equal brightness leaves the bit at 0.
                                if (left > right) { if (bit < 32) d0 |= 1L << bit; else d1 |= 1L << (bit - 32); }
                                bit++;
                            }
                        }
                        // The JPEG is written before the metrics file. Because a cache hit needs
                        // both files, a failure between the two writes only causes a recompute.
                        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(thumbFile)) {
                            scaled.compress(Bitmap.CompressFormat.JPEG, 72, fo);
                        }
                        try (java.io.FileOutputStream fm = new java.io.FileOutputStream(metricsFile)) {
                            // The layout "blur d0 d1" must match the split-and-parse on the
                            // cache-hit path.
                            fm.write((blur + " " + d0 + " " + d1).getBytes(
                                    java.nio.charset.StandardCharsets.UTF_8));
                        }
                        o.put("blur", blur);
                        o.put("dh0", d0);
                        o.put("dh1", d1);
                        o.put("thumb", thumbFile.getAbsolutePath());
                        // createScaledBitmap can return the source bitmap itself. Recycling only
                        // distinct copies before thumb avoids recycling the same bitmap twice.
                        if (scaled != thumb) scaled.recycle();
                        if (grid != thumb) grid.recycle();
                        // `thumb` is recycled last, after any distinct scaled copies.
                        thumb.recycle();
                    }
                }
            } catch (Throwable t) {
                // A per-item failure is reported on the item only.
                o.put("thumbError", String.valueOf(t.getMessage()));
            }
        }
        // "head" hashes the first 64 KiB under the key `head`. Any other value except "none",
        // "full" for example, hashes the whole content under `sha256`.
        String hashMode = spec.optString("hash", "none");
        if (!"none".equals(hashMode)) {
            try {
                o.put("head".equals(hashMode) ? "head" : "sha256",
                        digest(u, "head".equals(hashMode) ? 65536 : Long.MAX_VALUE));
            } catch (Exception e) {
                o.put("hashError", String.valueOf(e.getMessage()));
            }
        }
        return o;
    }

    // SHA-256 hex of at most `limit` bytes from the start of the content.
    private String digest(Uri u, long limit) throws Exception {
        // Unlike `sha256Uri`, this returns only the hex digest with no byte count, and it signals
        // failures by throwing.
        java.io.InputStream in = getContext().getContentResolver().openInputStream(u);
        try (in) {
            if (in == null) throw new Exception("cannot open");
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[1 << 20];
            long remaining = limit;
            // Each read asks for at most the remaining bytes, so hashing never passes `limit`, and
            // the int cast stays within 1 MiB. With Long.MAX_VALUE the whole stream is read.
            for (int n; remaining > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, remaining))) > 0;) {
                md.update(buf, 0, n);
                remaining -= n;
            }
            StringBuilder hex = new StringBuilder(64);
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        }
    }

    // Launcher icons for the given package names as 96px PNG data URLs.
    @PluginMethod
    public void appIcons(PluginCall call) {
        // A missing list defaults to empty and resolves with an empty `icons` object.
        JSArray packages = call.getArray("packages", new JSArray());
        io.execute(() -> collectAppIcons(packages, call));
    }

    // The result maps each package name to its icon. Empty names are skipped, a repeated name
    // overwrites its own entry, and a package whose icon fails to load is left out.
    private void collectAppIcons(JSArray packages, PluginCall call) {
        JSObject out = new JSObject();
        PackageManager pm = getContext().getPackageManager();
        for (int i = 0; i < packages.length(); i++) {
            String pkg = packages.optString(i, "");
            if (pkg.isEmpty()) continue;
            try {
                Drawable icon = pm.getApplicationIcon(pkg);
                Bitmap bmp = Bitmap.createBitmap(96, 96,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // `setBounds` stretches the drawable to fill the 96x96 bitmap. The PNG quality
                // setting has no effect because PNG is lossless.
                icon.setBounds(0, 0, 96, 96);
                icon.draw(canvas);
                java.io.ByteArrayOutputStream bos =
                        new java.io.ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                // The bitmap can be freed here because its bytes are already in `bos`. NO_WRAP
                // keeps the data URL on one line.
                bmp.recycle();
                out.put(pkg, "data:image/png;base64,"
                        + Base64.encodeToString(bos.toByteArray(),
                                Base64.NO_WRAP));
            } catch (Exception e) {
                // A package that cannot be loaded simply gets no icon.
            }
        }
        JSObject r = new JSObject();
        r.put("icons", out);
        call.resolve(r);
    }

    // A system thumbnail (up to 512px) rather than the full-resolution
    // original.
    private Bitmap thumbnail(Uri uri, long id, boolean video) throws IOException {
        android.content.ContentResolver cr = getContext().getContentResolver();
        // On Q+ the URI and a 512px bound are used; before Q only the id and the MINI_KIND size
        // are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return cr.loadThumbnail(uri, new Size(512, 512), null);
        }
        return video
                ? MediaStore.Video.Thumbnails.getThumbnail(
                        cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null)
                : MediaStore.Images.Thumbnails.getThumbnail(
                        cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    @PluginMethod
    public void openSettings(PluginCall call) {
        // Opens this app's own details screen in system settings.
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null));
        // NEW_TASK is needed because the plugin context may not be an Activity. The call resolves
        // at once, without waiting for the user to return.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        call.resolve();
    }

    // Total and free bytes: from StorageStatsManager for the primary
    // volume ("device"), falling back to statvfs on the data directory
    // ("data"). The `source` field tells which one answered.
    @PluginMethod
    public void storageInfo(PluginCall call) {
        // Unlike most methods here, this runs on the calling thread rather than `io`.
        JSObject out = new JSObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                android.app.usage.StorageStatsManager ssm =
                        (android.app.usage.StorageStatsManager) getContext()
                                .getSystemService(Context.STORAGE_STATS_SERVICE);
                // If either StorageStatsManager call throws, the fallback below writes over any
                // `total` already put.
                java.util.UUID primary = android.os.storage.StorageManager.UUID_DEFAULT;
                out.put("total", ssm.getTotalBytes(primary));
                out.put("free", ssm.getFreeBytes(primary));
                out.put("source", "device");
                call.resolve(out);
                return;
            } catch (Exception ignored) {
                // fall through to the statvfs fallback
            }
        }
        try {
            java.io.File dataDir = Environment.getDataDirectory();
            StatFs fs = new StatFs(dataDir.getPath());
            out.put("total", fs.getTotalBytes());
            // Reports bytes available to the app on the data partition, which becomes the "free"
            // figure.
            out.put("free", fs.getAvailableBytes());
            out.put("source", "data");
            call.resolve(out);
        } catch (Exception e) {
            call.reject("storage info failed: " + e.getMessage());
        }
    }
}
