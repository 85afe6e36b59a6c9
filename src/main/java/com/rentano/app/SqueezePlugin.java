/*
 * Provides a Capacitor plugin that previews photo and video compression, compresses batches of
 * videos into new MediaStore entries, and hands picked media or text to other apps. Preview and
 * batch work is queued on one single-thread executor, so those jobs run one at a time in the order
 * they were submitted. Each video export is built, started and polled on the main looper while the
 * worker thread waits on a latch. A cancel flag, a cancel counter and the running Transformer
 * reference link cancel() to that work: the flag stops the batch loop and makes the waiting worker
 * throw, and the Transformer itself is cancelled on the main thread. Photo previews go through
 * decode() and crops(); video previews and batches go through info(), bitrate() and transcode().
 */
package com.rentano.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.activity.result.ActivityResult;
import androidx.emoji2.text.ConcatAndRelease;

import checks.Checks;

import collect.Nothing;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.internal.ads.ClippingConfig;

import effect.ShortSideConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import media.ClipConfigBuilder;
import media.ConfigHolder;
import media.Defaults;
import media.Empty;
import media.ExtractorFactory;
import media.Extractors;
import media.LocalConfig;
import media.MediaItem;
import media.Options;
import media.MimeTypes;

import org.json.JSONArray;
import org.json.JSONObject;

import transform.Composition;
import transform.EditedItem;
import transform.EditedItemBuilder;
import transform.Effects;
import transform.EncoderFactory;
import transform.ExportException;
import transform.ExportResult;
import transform.Format;
import transform.ProgressHolder;
import transform.Transformer;
import transform.TransformerBuilder;
import transform.TransformerInternal;
import transform.TransformerListener;
import transform.VideoEncoderSettings;

import util.Util;

/**
 * Native compression: photos are re-encoded as JPEG, videos are re-encoded to HEVC by the
 * Transformer. All work runs off the UI thread; progress reaches the web layer as "progress" events.
 */
@CapacitorPlugin(name = "Squeeze")
public class SqueezePlugin extends Plugin {

    /**
     * Single worker thread that runs preview work, video batches and the flag resets from
     * clearCancelInTurn one at a time in submission order, so a reset queued by a call runs before
     * that call's own work.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler: transcode builds, starts and polls each Transformer here, and cancel()
     * posts the Transformer's cancel here, so the export is only touched from the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * cancel() writes this on the plugin call thread while the io thread reads it, hence volatile.
     * preview and videos reset it, so an earlier cancel does not abort a new call. The reset waits
     * its turn on io and is skipped when a cancel came after the call, so a cancel still stops the
     * call that was running or queued before it.
     */
    private volatile boolean cancelRequested = false;
    /**
     * Incremented by every cancel(); clearCancelInTurn takes a snapshot of it when a call arrives
     * and compares against that snapshot later.
     */
    private volatile long cancelCount = 0;
    // The running export (if any), so cancel() can stop the encoder. Touched by the work thread
    // and the UI thread — hence AtomicReference.
    private final AtomicReference<Transformer> running = new AtomicReference<>();

    /**
     * Combined size above which mailPicked only reports totals and opens no mail app; 26,214,400
     * is 25 × 1024 × 1024.
     */
    private static final long MAIL_LIMIT = 26_214_400L; // 25 MiB decoded

    @PluginMethod
    public void preview(final PluginCall call) {
        final String uri = call.getString("uri", null);
        final String kind = call.getString("kind", "img");
        // Without a uri the call is rejected before any cancel reset is queued.
        if (uri == null) { call.reject("uri required"); return; }
        // Queued on io ahead of the preview work, so the reset runs before the work.
        clearCancelInTurn();
        // Any kind other than "vid", including the default "img", takes the photo path.
        if ("vid".equals(kind)) previewVideo(call, Uri.parse(uri));
        else {
            // quality goes straight to Bitmap.compress as the JPEG quality; maxSide bounds the
            // long side of the decoded photo.
            final int quality = call.getInt("quality", 80);
            final int maxSide = call.getInt("maxSide", 3000);
            io.execute(() -> previewPhoto(uri, maxSide, call, quality));
        }
    }

    /**
     * Runs on io. It decodes the photo bounded by maxSide, JPEG-encodes it in memory to measure
     * the new size, decodes that JPEG again as the "after" image, and crops the same centre region
     * from a full-resolution decode and from the re-decoded JPEG.
     */
    private void previewPhoto(String uri, int maxSide, PluginCall call, int quality) {
        final ContentResolver cr = getContext().getContentResolver();
        try {
            final Uri src = Uri.parse(uri);
            // Size comes from the provider; when it is 0 the ratio below falls back to 1.
            final long sizeIn = size(cr, src);
            final Bitmap before = decode(cr, src, maxSide);
            // decode returns null when the bounds pass finds no width or the sampled decode fails,
            // which is reported as BAD_FILE rather than FAILED.
            if (before == null) { call.reject("cannot read the photo", "BAD_FILE"); return; }
            final ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            before.compress(Bitmap.CompressFormat.JPEG, quality, jpg);
            // The length of this in-memory JPEG is the reported sizeAfter; only the preview PNGs
            // are written to storage.
            final byte[] bytes = jpg.toByteArray();
            final Bitmap after = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Same frame pair the video path produces: a centre crop of the ORIGINAL resolution
            // and a centre crop of the re-encoded bitmap (scaled up to the original dims), so
            // before/after show the same part of the scene at the same size.
            final Bitmap full = decode(cr, src, Integer.MAX_VALUE);
            // crops scales the re-decoded JPEG up to the full decode's size when their widths
            // differ, so both PNG crops cover the same pixels.
            final File[] pair = crops(full, after, before.getWidth());
            // Recycled only after crops has written both PNGs; none of these bitmaps is used
            // afterward.
            before.recycle();
            after.recycle();
            full.recycle();

            final JSObject r = new JSObject();
            r.put("before", pair[0].getAbsolutePath());
            r.put("after", pair[1].getAbsolutePath());
            r.put("sizeBefore", sizeIn);
            r.put("sizeAfter", bytes.length);
            // This ratio is not clamped. For example, 4,000,000 bytes in and 1,000,000 out gives
            // 0.25, and an output larger than the input gives a ratio above 1.
            r.put("ratio", sizeIn > 0 ? (double) bytes.length / sizeIn : 1d);
            call.resolve(r);
        } catch (Throwable e) {
            call.reject("preview failed: " + e.getMessage(), "FAILED");
        }
    }

    @PluginMethod
    public void videos(final PluginCall call) {
        final JSArray items = call.getArray("items", null);
        // factor scales the source bitrate and floor is a 1080p bitrate floor; bitrate() combines
        // them. The defaults are 0.25 and 4,000,000 bps.
        final double factor = call.getDouble("factor", 0.25);
        final int floor = call.getInt("floor", 4_000_000);
        // Export cap on the short side in pixels; 0 = no cap.
        final int maxHeight = call.getInt("maxHeight", 0);
        if (items == null) { call.reject("items required"); return; }
        // Checked before the cancel reset is queued. attemptVideos writes MediaStore entries using
        // RELATIVE_PATH, IS_PENDING and VOLUME_EXTERNAL_PRIMARY, which need API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            call.reject("needs Android 10 or newer", "UNSUPPORTED");
            return;
        }
        clearCancelInTurn();
        // The whole batch runs on io. The call resolves only when the loop ends, and progress
        // events are sent in between.
        io.execute(() -> attemptVideos(call, items, factor, floor, maxHeight));
    }

    /**
     * Callback that the io thread runs between waits inside transcode. attemptVideos installs one
     * per item; previews set it to null so no events are sent. It is written and read only on io.
     */
    private Runnable progressListener;

    /** Writes matching centre crops (at most 1200×900) of both bitmaps to the cache as PNGs. */
    private File[] crops(Bitmap before, Bitmap after, int sourceWidth) throws IOException {
        // Crop geometry comes from the first bitmap; the second is scaled to these dimensions when
        // its width differs.
        final int w = before.getWidth();
        final int h = before.getHeight();
        // Centre crop, ≤1200×900.
        final int cw = Math.min(1200, w);
        final int ch = Math.min(900, h);
        // Example: a 4000×3000 image gives a 1200×900 crop at x=1400, y=1050; an 800×600 image is
        // used whole, from 0,0.
        final int x = (w - cw) / 2;
        final int y = (h - ch) / 2;
        final Bitmap crop0 = Bitmap.createBitmap(before, x, y, cw, ch);
        final Bitmap afterFull = after.getWidth() == w ? after : Bitmap.createScaledBitmap(after, w, h, true);
        final Bitmap crop1 = Bitmap.createBitmap(afterFull, x, y, cw, ch);
        final File dir = new File(getContext().getCacheDir(), "squeeze");
        dir.mkdirs();
        // Both files share one millisecond timestamp, so each pair carries matching names.
        final long now = System.currentTimeMillis();
        final File f0 = new File(dir, "before-" + now + ".png");
        final File f1 = new File(dir, "after-" + now + ".png");
        // Old previews are garbage now — keep the cache from accreting them.
        for (final File f : dir.listFiles()) if (f.getName().endsWith(".png")) f.delete();
        try (OutputStream os = new FileOutputStream(f0)) {
            crop0.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        try (OutputStream os = new FileOutputStream(f1)) {
            crop1.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        crop0.recycle();
        crop1.recycle();
        // Only the scaled copy made here is recycled; the bitmaps passed in remain the caller's to
        // recycle.
        if (afterFull != after) afterFull.recycle();
        return new File[]{f0, f1};
    }

    private void previewVideo(final PluginCall call, final Uri input) {
        // Encodes the first ~6 s of the actual source at the chosen bitrate and compares frames.
        final double factor = call.getDouble("factor", 0.25);
        final int floor = call.getInt("floor", 4_000_000);
        // Export cap on the short side in pixels; 0 = no cap.
        final int maxHeight = call.getInt("maxHeight", 0);
        // Runs on io after the cancel reset that preview queued.
        io.execute(() -> previewVideoBody(input, call, factor, floor, maxHeight));
    }

    private void previewVideoBody(final Uri input, final PluginCall call, final double factor, final int floor, final int maxHeight) {
        // Holds the encoded slice so the finally block deletes it on success, rejection and
        // failure alike.
        File streamed = null;
        try {
            final Info info = info(getContext(), input);
            info.bytes = size(getContext().getContentResolver(), input);
            // info() reports zeros for unreadable metadata, so a zero duration or width means the
            // source could not be read.
            if (info.durMs <= 0 || info.width <= 0) { call.reject("cannot read the video", "BAD_FILE"); return; }
            // Example: a 90 s clip encodes 6000 ms; a 2 s clip encodes all 2000 ms.
            final long slice = Math.min(info.durMs, 6000); // encode at most the first 6 s
            final int bitrate = bitrate(info, factor, floor, maxHeight);
            progressListener = null; // no progress events for previews
            // The limit argument clips the export to the slice; the progress array is a throwaway
            // that nothing reads.
            final File mp4 = transcode(input, info, bitrate, maxHeight, slice, new long[]{0});
            streamed = mp4;
            // The 0.5 s minimum keeps the divisor from being tiny; for a 100 ms slice it divides
            // by 0.5.
            final double secs = Math.max(0.5, slice / 1000.0);
            // Example: a 90 s source, a 6 s slice and a 3,000,000-byte encode give 500,000 bytes/s
            // and an estimated 45,000,000 bytes.
            final double produced = mp4.length() / secs;
            // Scale the sampled byte rate to the full duration to estimate the compressed size.
            final long sizeAfter = (long) (produced * (info.durMs / 1000.0));
            // Compare frames from the middle of the encoded slice (at most 2.5 s in).
            final long pickUs = Math.min(slice / 2, 2500) * 1000;
            // Both frames are taken at the same time point, for example 2,500,000 µs for a 6000 ms
            // slice and 1,000,000 µs for 2000 ms. Each retriever is released in finally even if
            // frame extraction throws.
            final MediaMetadataRetriever originalRetriever = new MediaMetadataRetriever();
            final Bitmap before;
            try {
                originalRetriever.setDataSource(getContext(), input);
                before = frame(originalRetriever, pickUs);
            } finally {
                ConcatAndRelease.releaseQuietly(originalRetriever);
            }
            final MediaMetadataRetriever copyRetriever = new MediaMetadataRetriever();
            final Bitmap after;
            try {
                // The copy is read from its cache file path, not from a content URI.
                copyRetriever.setDataSource(mp4.getAbsolutePath());
                after = frame(copyRetriever, pickUs);
            } finally {
                ConcatAndRelease.releaseQuietly(copyRetriever);
            }
            if (before == null || after == null) {
                // The message names each side that failed; when neither frame could be read it
                // ends in "(original copy)".
                call.reject("cannot read a frame (" + (before == null ? "original" : "") + (after == null ? " copy" : "") + ")", "BAD_FILE");
                return;
            }
            // Bring the encoded frame to the original's size so both crops match.
            final Bitmap normalized = before.getWidth() == after.getWidth() && before.getHeight() == after.getHeight()
                    ? after
                    : Bitmap.createScaledBitmap(after, before.getWidth(), before.getHeight(), true);
            // The unscaled encoded frame is recycled only when a scaled copy has replaced it.
            if (normalized != after) after.recycle();
            final File[] pair = crops(before, normalized, normalized.getWidth());
            before.recycle();
            normalized.recycle();

            final JSObject r = new JSObject();
            r.put("before", pair[0].getAbsolutePath());
            r.put("after", pair[1].getAbsolutePath());
            r.put("sizeBefore", info.bytes);
            r.put("sizeAfter", Math.min(sizeAfter, info.bytes)); // never promise an increase
            // The ratio is clamped to 1 in the same way; for example, an estimate of 45,000,000
            // against 60,000,000 gives 0.75.
            r.put("ratio", info.bytes > 0 ? Math.min(1d, (double) sizeAfter / info.bytes) : 1d);
            call.resolve(r);
        } catch (final InterruptedException ie) {
            call.reject("cancelled", "CANCELLED");
        } catch (final Throwable t) {
            call.reject("preview failed: " + t.getMessage(), "FAILED");
        } finally {
            if (streamed != null) streamed.delete();
        }
    }

    /**
     * Tries each seek option in turn and returns the first non-null frame. An exception from one
     * option is swallowed so the next is tried, and null comes back only if the plain call also
     * fails or returns null.
     */
    private static Bitmap frame(final MediaMetadataRetriever mmr, final long us) {
        // OPTION_CLOSEST (=3) first, then OPTION_CLOSEST_SYNC (=2) and OPTION_PREVIOUS_SYNC (=0);
        // the argument-less call is the last resort.
        for (final int option : new int[]{MediaMetadataRetriever.OPTION_CLOSEST,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC}) {
            try {
                final Bitmap bm = mmr.getFrameAtTime(us, option);
                if (bm != null) return bm;
            } catch (final Exception ignored) {
            }
        }
        try { return mmr.getFrameAtTime(); } catch (final Exception e) { return null; }
    }

    @ActivityCallback
    private void mailPicked(PluginCall call, ActivityResult result) {
        // With no call there is nothing to resolve, so the picker result is dropped.
        if (call == null) return;
        Intent data = result.getData();
        // A cancelled picker and an empty result both reject as CANCELLED.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            call.reject("cancelled", "CANCELLED");
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // A multiple selection arrives as ClipData, while a single pick may set only getData, so
        // both are read.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            call.reject("cancelled", "CANCELLED");
            return;
        }
        long total = 0;
        // Unreadable URIs count as 0 through size(), so they add nothing to the total.
        for (Uri u : uris) total += size(getContext().getContentResolver(), u);
        JSObject r = new JSObject();
        r.put("n", uris.size());
        r.put("bytes", total);
        // Example: three 10,000,000-byte videos total 30,000,000, which is over 26,214,400, so
        // tooBig is set and nothing is shared.
        if (total > MAIL_LIMIT) {
            // Too big to hand over: report only.
            r.put("tooBig", true);
            call.resolve(r);
            return;
        }
        // The mailto: selector limits the share targets to e-mail apps.
        Intent send = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        send.setType("*/*");
        // One URI goes as a single EXTRA_STREAM with ACTION_SEND; several go as a list with
        // ACTION_SEND_MULTIPLE.
        if (uris.size() == 1) send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Intent mailSelector = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        send.setSelector(mailSelector);
        // Lets the receiving app read the picked content URIs.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // startActivity throws when no app matches the selector; that is recorded as noApp,
            // and the call resolves either way.
            getActivity().startActivity(send);
            r.put("opened", true);
        } catch (Exception e) {
            r.put("noApp", true);
        }
        call.resolve(r);
    }

    @PluginMethod
    public void email(PluginCall call) {
        // GET_CONTENT hands back content URIs whose size can be queried before anything is shared.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("*/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // The result is routed by this callback name, which must match the mailPicked method.
        startActivityForResult(call, pick, "mailPicked");
    }

    @PluginMethod
    public void shareText(PluginCall call) {
        // Missing text shares an empty string.
        final String text = call.getString("text", "");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        JSObject r = new JSObject();
        // Candidate package names, tried in this order before the chooser.
        final String[] pkgs = {"com.whatsapp", "com.whatsapp.w4b"};
        for (String pkg : pkgs) {
            try {
                // Each attempt copies the base intent, so setPackage does not carry over to the
                // next try or to the chooser.
                Intent app = new Intent(send);
                app.setPackage(pkg);
                // startActivity throws when the package is not installed, which moves on to the
                // next name.
                getActivity().startActivity(app);
                r.put("app", pkg);
                call.resolve(r);
                return;
            } catch (Exception ignored) {
                // this one is absent — try the next
            }
        }
        try {
            // Fallback chooser with no title; the reply's app field is then "chooser".
            getActivity().startActivity(Intent.createChooser(send, null));
            r.put("app", "chooser");
            call.resolve(r);
        } catch (Exception e) {
            call.reject("no app can share", "NO_APP");
        }
    }

    /** Clears the cancel flag on io just before the new call, unless a cancel came after it was asked for. */
    private void clearCancelInTurn() {
        // Example: the counter is 3 when the call arrives; if a cancel raises it to 4 before this
        // task runs, 4 ≠ 3 and the flag stays set for the work queued behind it.
        final long asked = cancelCount;
        io.execute(() -> { if (cancelCount == asked) cancelRequested = false; });
    }

    @PluginMethod
    public void cancel(PluginCall call) {
        // The counter is raised before the flag is set, so a reset already queued sees the new
        // value and leaves the flag alone.
        cancelCount++;
        cancelRequested = true;
        // Stop the work loop and, if one is exporting, the running encode.
        final Transformer transformer = running.get();
        // Posted to the main looper because that is where transcode drives the Transformer.
        if (transformer != null) main.post(new Runnable() {
            @Override
            public void run() {
                try { transformer.cancel(); } catch (Exception ignored) {}
            }
        });
        // Resolves at once; the cancelled work reports through its own call.
        call.resolve();
    }

    /** Size in bytes of a shared/picked Uri (0 if it can't be read). */
    private static long size(ContentResolver cr, Uri u) {
        // A null cursor, an empty cursor or a null SIZE column falls through to the descriptor
        // check below.
        try (Cursor c = cr.query(u, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getLong(0);
        } catch (Exception ignored) {
        }
        // A provider that reports no size: the file's own length. Where that is unknown too, or on
        // any exception, the size is 0.
        try (AssetFileDescriptor fd = cr.openAssetFileDescriptor(u, "r")) {
            // AssetFileDescriptor reports an unknown length as -1, which becomes 0 here.
            return Math.max(0, fd.getLength());
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Holder for duration and pixel dimensions, filled by info(); bytes is set by the caller from
     * the provider or from the item's own size.
     */
    public static class Info {
        long durMs, bytes;
        int width, height;
    }

    private static int bitrate(Info info, double factor, int floor, int maxHeight) {
        // Average source rate in bits per second, with the duration taken as at least 1 s. For
        // example, 100,000,000 bytes over 100,000 ms gives 8,000,000 bps.
        final double videoBitrate = info.bytes * 8L / Math.max(1, info.durMs / 1000.0);
        // The floor is quoted for 1080p; scale it by the output pixel count.
        final int refH = Math.max(1, Math.min(info.width, info.height));
        final double outH = maxHeight > 0 ? Math.min(refH, maxHeight) : refH;
        // The output pixel count is taken as a 16:9 frame with outH as its short side. A 1080
        // short side gives a factor of exactly 1; a 720 cap gives 921,600 / 2,073,600 ≈ 0.444,
        // turning a 4,000,000 floor into about 1,777,778.
        final double floorNow = floor * ((16.0 * outH / 9.0) * outH / (1920.0 * 1080.0));
        // The result is the larger of factor × source and the scaled floor, but never above 90% of
        // the source. With 8,000,000 bps, factor 0.25 and a 1080p floor of 4,000,000:
        // max(2,000,000, 4,000,000) is 4,000,000, which is below the 7,200,000 cap.
        return (int) Math.min(Math.max(videoBitrate * factor, floorNow), videoBitrate * 0.90);
    }

    /**
     * Returns 0 for null or non-numeric metadata, so unreadable fields become zero and fail the
     * callers' greater-than-zero checks.
     */
    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Compresses each item into a new MediaStore video, reporting progress after every item. */
    private void attemptVideos(final PluginCall call, final JSArray items, final double factor, final int floor, final int maxHeight) {
        final ContentResolver cr = getContext().getContentResolver();
        // done lists the source URIs that received a kept copy; copies pairs each of them with its
        // new MediaStore URI and byte count.
        final JSONArray done = new JSArray();
        final JSONArray copies = new JSArray();
        long before = 0;
        long after = 0;
        // Declared outside the loop so it can be reported as processed. A break on a cancelled
        // export leaves it at that item's index, so the item is not counted.
        int i = 0;
        int skipped = 0;
        int created = 0;
        int failed = 0;
        // The flag is checked before each item, so a cancel between items stops the loop before
        // the next item starts.
        for (i = 0; i < items.length() && !cancelRequested; i++) {
            // Per-item state read by the finally block: copy is the pending MediaStore entry, out
            // is the cache file, kept marks a published copy and stopped marks a cancelled export.
            Uri copy = null;
            File out = null;
            boolean kept = false;
            boolean stopped = false;
            // transcode's main-thread poll writes export progress into part[0]; the listener reads
            // it on io.
            final long[] part = new long[1];
            final int index = i;
            // Sends the number of finished items (this item's index) plus the current export
            // progress. It runs only while transcode is waiting.
            progressListener = new Runnable() {
                @Override
                public void run() {
                    JSObject p = new JSObject();
                    p.put("done", index);
                    p.put("total", items.length());
                    p.put("part", part[0]);
                    notifyListeners("progress", p);
                }
            };
            try {
                final JSONObject it = items.getJSONObject(i);
                final Uri src = Uri.parse(it.getString("uri"));
                final Info info = info(getContext(), src);
                // The item's own "size" is used when present and numeric; otherwise size()
                // supplies it.
                info.bytes = it.optLong("size", size(cr, src));
                // A zero duration, width or size counts as failed without any encode.
                if (info.durMs <= 0 || info.width <= 0 || info.bytes <= 0) {
                    failed++;
                } else {
                    final int targetBitrate = bitrate(info, factor, floor, maxHeight);
                    final double sourceBitrate = info.bytes * 8L / Math.max(1, info.durMs / 1000.0);
                    // Example: a 4,500,000 bps source gets a target of 4,000,000, which is at
                    // least 3,825,000; with no cap below its short side the item is skipped. A cap
                    // smaller than the short side always forces an encode.
                    if (targetBitrate >= sourceBitrate * 0.85 && (maxHeight <= 0 || Math.min(info.width, info.height) <= maxHeight)) {
                        skipped++;
                    } else {
                        final File mp4 = transcode(src, info, targetBitrate, maxHeight, 0, part);
                        out = mp4;
                        // The encoded file is probed again to compare its duration with the
                        // source.
                        final long assembledMs = info(getContext(), Uri.fromFile(mp4)).durMs;
                        // Example: a 100,000,000-byte source encoded to 92,000,000 exceeds
                        // 90,000,000 and is skipped; a duration more than 1500 ms off is skipped
                        // too.
                        if (assembledMs <= 0 || Math.abs(assembledMs - info.durMs) > 1500 || mp4.length() > info.bytes * 0.9) {
                            // Wrong duration or too little saved: keep only the original.
                            skipped++;
                        } else {
                            // Only the final extension is stripped, so "IMG_1.MOV" becomes
                            // "IMG_1_compressed.mp4".
                            final String safe = it.optString("name", "video").replaceAll("\\.[A-Za-z0-9]+$", "") + "_compressed.mp4";
                            final ContentValues v = new ContentValues();
                            v.put(MediaStore.Video.Media.DISPLAY_NAME, safe);
                            v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                            // The folder keeps only letters, digits, underscore and hyphen, so "My
                            // Trip!" becomes "MyTrip".
                            v.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Shrinkwell-Compressed/" + it.optString("folder", "Unknown").replaceAll("[^0-9A-Za-z_-]", "") + "/");
                            // DATE_TAKEN is set only when the item carries a positive dateTaken.
                            if (it.optLong("dateTaken") > 0) v.put(MediaStore.Video.Media.DATE_TAKEN, it.optLong("dateTaken"));
                            // The entry stays pending, hidden from other apps, until its bytes are
                            // written and their size is checked.
                            v.put(MediaStore.Video.Media.IS_PENDING, 1);
                            copy = cr.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), v);
                            // A null insert counts as failed; nothing else is attempted for this
                            // item.
                            if (copy == null) {
                                failed++;
                            } else {
                                // Copies in 64 KiB chunks; the file stream is closed in finally
                                // even if the write fails.
                                final InputStream in = new FileInputStream(mp4);
                                try (OutputStream os = cr.openOutputStream(copy, "w")) {
                                    final byte[] buffer = new byte[65536];
                                    int read;
                                    while ((read = in.read(buffer)) > 0) {
                                        os.write(buffer, 0, read);
                                    }
                                } finally {
                                    in.close();
                                }
                                // A size mismatch throws, so the item counts as failed and the
                                // finally block deletes the pending entry because kept is still
                                // false.
                                if (size(cr, copy) != mp4.length()) throw new Exception("copy size differs");
                                final ContentValues live = new ContentValues();
                                live.put(MediaStore.Video.Media.IS_PENDING, 0);
                                // Clearing IS_PENDING publishes the entry.
                                cr.update(copy, live, null, null);
                                created++;
                                // The byte totals include only copies that were kept.
                                before += info.bytes;
                                after += mp4.length();
                                done.put(src.toString());
                                final JSObject made = new JSObject();
                                made.put("src", src.toString());
                                made.put("copy", copy.toString());
                                made.put("bytes", mp4.length());
                                copies.put(made);
                                kept = true;
                            }
                        }
                    }
                }
            } catch (final InterruptedException cancelled) {
                // A cancelled export ends the loop after this item's cleanup and progress check.
                stopped = true;
            } catch (final Throwable oneClip) {
                // Any other error, including a malformed item, counts as failed and the batch
                // moves on.
                failed++;
            } finally {
                // Removes the unpublished MediaStore entry so no half-written video remains.
                if (copy != null && !kept) {
                    try {
                        cr.delete(copy, null, null);
                    } catch (Exception ignored) {
                    }
                }
                // The cache file is deleted in every outcome; a kept copy already lives in
                // MediaStore.
                if (out != null) out.delete();
            }
            // A per-item event with part reset to 0 and the cumulative bytes saved; none is sent
            // once cancel is set.
            if (!cancelRequested) {
                JSObject p = new JSObject();
                p.put("done", i + 1);
                p.put("total", items.length());
                p.put("part", 0);
                p.put("saved", before - after);
                notifyListeners("progress", p);
            }
            if (stopped) break;
        }
        // Cleared so no listener from this batch runs during later work.
        progressListener = null;
        JSObject reply = new JSObject();
        reply.put("created", created);
        reply.put("skipped", skipped);
        reply.put("failed", failed);
        reply.put("processed", i);
        // Reports the flag as it stands when the batch ends.
        reply.put("cancelled", cancelRequested);
        reply.put("originalBytes", before);
        reply.put("compressedBytes", after);
        reply.put("doneUris", done);
        reply.put("copies", copies);
        call.resolve(reply);
    }

    /** Runs an HEVC export on the main thread and waits for it, relaying progress meanwhile. */
    private File transcode(Uri clip, Info info, int bitrate, int maxHeight, long limitMs, long[] part) throws Exception {
        File dir = new File(getContext().getCacheDir(), "squeeze");
        dir.mkdirs();
        // Named by the current time, in the same folder crops uses.
        File out = new File(dir, "v-" + System.currentTimeMillis() + ".mp4");
        // Released by completion, by an export error or by a setup failure, so the wait below
        // always has a reason to end.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> err = new AtomicReference<>();
        // The Transformer is built, started and polled on the main looper.
        main.post(() -> {
            try {
                ClippingConfig clipping = new ClippingConfig(1);
                List empty = Collections.EMPTY_LIST;
                Nothing streamKeys = Nothing.VALUE;
                Extractors extractors = new Extractors();
                Empty request = Empty.INSTANCE;
                // With a positive limit, a clipping config ending at limitMs, converted to
                // microseconds, replaces the default; 6000 ms becomes 6,000,000 µs.
                if (limitMs > 0) {
                    // Clip the source so it ends after limitMs.
                    ClippingConfig end = new ClippingConfig(1);
                    long endUs = Util.msToUs(limitMs);
                    Checks.checkArgument(endUs == Long.MIN_VALUE || endUs >= 0);
                    end.endPositionUs = endUs;
                    clipping = new ClipConfigBuilder(end).build();
                }
                LocalConfig local = clip != null ? new LocalConfig(clip, null, null, empty, streamKeys, Util.TIME_UNSET) : null;
                MediaItem item = new MediaItem("", new ConfigHolder(clipping), local, new ExtractorFactory(extractors), Defaults.NONE, request);
                EditedItemBuilder edit = new EditedItemBuilder();
                edit.mediaItem = item;
                edit.durationUs = local == null ? Util.TIME_UNSET : Util.msToUs(local.endMs);
                edit.frameRate = -2147483647;
                edit.effects = Effects.NONE;
                edit.options = Options.DEFAULT;
                edit.streamKeys = streamKeys;
                // Example: with a cap of 1080, a 3840×2160 source gets a short-side scale effect,
                // while a 1920×1080 source is exported at its own size.
                int sourceHeight = Math.min(info.width, info.height);
                if (maxHeight > 0 && sourceHeight > maxHeight) {
                    Checks.checkArgument(maxHeight > 0, "shortSide %s must be positive", maxHeight);
                    List scale = Collections.singletonList(new ShortSideConfig(-1, maxHeight, true));
                    edit.effects = new Effects(empty, scale);
                }
                TransformerBuilder builder = new TransformerBuilder(getContext());
                String mime = MimeTypes.normalizeMime("video/hevc");
                Checks.checkArgument(MimeTypes.isVideo(mime), "Not a video MIME type: %s", mime);
                builder.videoMimeType = mime;
                EncoderFactory encoders = new EncoderFactory(getContext());
                // The target bitrate from bitrate() is the first settings argument.
                encoders.videoEncoderSettings = new VideoEncoderSettings(bitrate, -1, -1, -1, -1, -1);
                encoders.enableFallback = true;
                builder.encoderFactory = new EncoderFactory(encoders);
                // Both completion and error clear running and release the latch; an error also
                // records its message for the io thread.
                builder.listeners.add(new TransformerListener() {
                    @Override
                    public void onCompleted(Composition c, ExportResult r) {
                        running.set(null);
                        done.countDown();
                    }

                    @Override
                    public void onError(Composition c, ExportResult r, ExportException e) {
                        err.set(String.valueOf(e.getMessage()));
                        running.set(null);
                        done.countDown();
                    }

                    @Override
                    public void onFallbackApplied(Composition c, Format original, Format fallback) {
                    }
                });
                Transformer transformer = builder.build();
                // Stored before start so cancel() can reach the export as soon as it begins.
                running.set(transformer);
                transformer.start(new EditedItem(edit), out.getAbsolutePath());
                ProgressHolder progress = new ProgressHolder();
                // Copies export progress into part[0] every 400 ms. It stops rescheduling once
                // running no longer holds this transformer, which happens after completion or
                // error.
                Runnable poll = new Runnable() {
                    @Override
                    public void run() {
                        Transformer attached = running.get();
                        if (attached != transformer) return;
                        try {
                            if (Looper.myLooper() != attached.applicationLooper) {
                                throw new IllegalStateException("Transformer is accessed on the wrong thread.");
                            }
                            TransformerInternal internal = attached.internal;
                            if ((internal == null ? 0 : internal.getProgress(progress)) == TransformerInternal.PROGRESS_AVAILABLE) {
                                part[0] = progress.progress;
                            }
                        } catch (Exception ignored) {
                        }
                        // Rescheduled even after an exception, so one failed read does not end the
                        // polling.
                        main.postDelayed(this, 400);
                    }
                };
                main.postDelayed(poll, 400);
            } catch (Throwable e) {
                err.set(String.valueOf(e.getMessage()));
                done.countDown();
            }
        });
        // Waits in 500 ms steps; between steps the current listener runs on this io thread and
        // sends a progress event.
        while (!done.await(500, TimeUnit.MILLISECONDS)) {
            final Runnable listener = progressListener;
            if (listener != null) listener.run();
        }
        // Cancel is checked before the error, so a cancelled export is reported as cancelled and
        // its partial output is deleted.
        if (cancelRequested) {
            out.delete();
            throw new InterruptedException("cancelled");
        }
        if (err.get() != null) {
            out.delete();
            throw new Exception(err.get());
        }
        return out;
    }

    /** Decode bounds first, then a sampled decode, rotated per EXIF and scaled down to maxSide. */
    private static Bitmap decode(ContentResolver cr, Uri u, int maxSide) throws IOException {
        // The first pass reads only dimensions; no pixels are allocated.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = cr.openInputStream(u)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0) return null;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2;
        BitmapFactory.Options load = new BitmapFactory.Options();
        load.inSampleSize = sample;
        Bitmap bmp;
        try (InputStream in = cr.openInputStream(u)) {
            bmp = BitmapFactory.decodeStream(in, null, load);
        }
        if (bmp == null) return null;
        // Honour EXIF rotation, then downscale to maxSide.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // A third stream is opened for EXIF; any failure leaves the orientation NORMAL.
        try (InputStream ex = cr.openInputStream(u)) {
            orientation = new ExifInterface(ex).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception ignored) {
        }
        // Scales only downward: a 3000×2000 bitmap with maxSide 3000 gives 1, and with maxSide
        // 1500 gives 0.5.
        float scale = Math.min(1f, (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight()));
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // Only these three values add a rotation; any other non-normal orientation gets the scale
        // alone.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            m.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            m.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            m.postRotate(270);
        }
        // Returns the decoded bitmap itself when nothing changes; otherwise the transformed copy
        // replaces it and the original is recycled.
        Bitmap result = (scale == 1f && orientation == ExifInterface.ORIENTATION_NORMAL) ? bmp : Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        if (result != bmp) bmp.recycle();
        return result;
    }

    /** Pixel dimensions + duration in ms (zeros when unreadable). */
    private static Info info(Context ctx, Uri u) {
        // Any failure leaves the remaining fields at zero; fields read before the failure keep
        // their values.
        Info out = new Info();
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(ctx, u);
                out.durMs = parse(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                out.width = (int) parse(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                out.height = (int) parse(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                ConcatAndRelease.releaseQuietly(mmr);
            }
        } catch (Exception ignored) {
        }
        return out;
    }
}
