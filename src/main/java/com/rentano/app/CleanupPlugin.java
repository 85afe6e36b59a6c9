/*
 * Gives the web layer file operations over MediaStore and the Storage Access Framework: moving
 * media into and out of the system trash, writing and verifying backup ZIPs, copying files into a
 * granted folder, making smaller JPEG copies, and scanning and importing ZIPs. Requests that need
 * the user's consent save the PluginCall and launch a system IntentSender through one of two
 * launchers registered in load. The result callback then reads every item back and resolves the
 * saved call. Long work is queued on one single-thread executor, so jobs run one at a time in the
 * order they were submitted. Backup, copy, compression and import jobs poll a shared volatile
 * cancel flag, which cancelBackup sets and clearCancelInTurn resets on that same executor.
 * Progress goes to listeners as "backupProgress" events that carry a phase name.
 */
package com.rentano.app;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.platform.PlatformServices;
import media.MediaUris;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * System trash, backup ZIPs, compressed copies and restoring from ZIPs.
 * Slow work runs on one background thread.
 */
@CapacitorPlugin(name = "Cleanup")
public class CleanupPlugin extends Plugin {

  /**
   * MediaStore relative path under which backups sent to Downloads are created; listOwnBackups and
   * setTrashed match on its "Download/RentaNo" prefix.
   */
  private static final String BACKUP_DIR = "Download/RentaNo/";

  /**
   * One worker thread, so queued tasks run strictly in order; clearCancelInTurn relies on this to
   * place its reset between the jobs submitted before it and the job after it.
   */
  private final ExecutorService io = Executors.newSingleThreadExecutor();
  /**
   * Trash consent results are routed to onTrashResult, restore and empty results to onBinResult.
   * The Activity Result API accepts registration only before the activity is started, so both
   * launchers are created once in load and reused for every request.
   */
  private ActivityResultLauncher<IntentSenderRequest> trashLauncher;
  private ActivityResultLauncher<IntentSenderRequest> binLauncher;
  /**
   * Callback id of the pending restore or empty call; onBinResult clears it, so a second result
   * for the same request finds nothing to resolve.
   */
  private String binCallId;
  /**
   * Either "restore" or "empty"; onBinResult uses it to choose the success test for each item.
   */
  private String binMode;
  /**
   * Callback id of the pending trash call, cleared in onTrashResult once it has been looked up.
   */
  private String trashCallId;
  /**
   * Set by cancelBackup. Jobs check it between items, and importZip also checks it between chunks.
   * It is cleared only through clearCancelInTurn.
   */
  private volatile boolean cancelRequested = false;
  /** Counts the cancels; see clearCancelInTurn. */
  private volatile long cancelCount = 0;
  /**
   * URIs of the last trash request, read back in onTrashResult. Only one request of each kind is
   * tracked: a new request made before the previous result arrives replaces these lists and the
   * saved call id.
   */
  private List<Uri> trashUris = new ArrayList<>();
  private List<Uri> binUris = new ArrayList<>();

  @Override
  public void load() {
    // Both lambdas run when the system dialog closes, whatever the user chose.
    trashLauncher = getActivity().registerForActivityResult(
      new ActivityResultContracts.StartIntentSenderForResult(),
      result -> onTrashResult(result)
    );
    binLauncher = getActivity().registerForActivityResult(
      new ActivityResultContracts.StartIntentSenderForResult(),
      result -> onBinResult(result)
    );
  }

  /** Asks the system to move media items into the trash; every item is read back afterwards. */
  @PluginMethod
  public void trash(PluginCall call) {
    JSONArray uris = call.getArray("uris", null);
    String id = call.getCallbackId();
    // A missing or empty list is rejected before any dialog is shown.
    if (uris == null || uris.length() == 0) {
      call.reject("uris required");
      return;
    }
    // The trash request and the is_trashed column both exist only from Android 11 (API 30), so
    // older systems get UNSUPPORTED.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      call.reject("the system trash needs Android 11 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    try {
      List<Uri> items = new ArrayList<>();
      for (int i = 0; i < uris.length(); i++) {
        String u = uris.getString(i);
        // Only MediaStore content URIs pass. The first string that fails rejects the whole call,
        // so no dialog is ever shown for a partly valid list.
        if (!u.startsWith("content://media/")) {
          call.reject("only MediaStore URIs are accepted");
          return;
        }
        items.add(Uri.parse(u));
      }
      // If building the request throws, the catch below rejects the call before any state is
      // stored or saved.
      PendingIntent pi = SdkCompat.createTrashRequest(
        getContext().getContentResolver(), items);
      // The URIs and call id are stored before launch, because onTrashResult reads them as soon as
      // the dialog closes.
      trashUris = items;
      // saveCall keeps the call alive after this method returns; onTrashResult releases it.
      bridge.saveCall(call);
      trashCallId = id;
      trashLauncher.launch(new IntentSenderRequest.Builder(pi.getIntentSender()).build());
      // Result arrives through the launcher and resolves the saved call.
    } catch (Exception e) {
      call.reject("trash request failed: " + e.getMessage());
    }
  }

  private void onTrashResult(ActivityResult result) {
    // The call is looked up by id and the id cleared at once, so a repeated or late result cannot
    // resolve the same call twice.
    PluginCall call = trashCallId == null ? null : bridge.getSavedCall(trashCallId);
    trashCallId = null;
    if (call == null) return;
    // approved only records what the dialog returned; the trashed and notTrashed split below comes
    // from MediaStore itself.
    final boolean approved = result.getResultCode() == android.app.Activity.RESULT_OK;
    // Copied into a final local before the hop to io, so a later trash call that replaces
    // trashUris cannot change what this task reads.
    final List<Uri> items = trashUris;
    // The per-item queries run on io rather than on the thread that delivers the activity result.
    io.execute(() -> {
      // Every URI is read back and reported separately, so a partial
      // grant shows up as such.
      JSONArray trashed = new JSArray();
      JSONArray notTrashed = new JSArray();
      for (Uri u : items) {
        // An item whose query fails lands in notTrashed, because isTrashed returns false on any
        // error.
        boolean inBin = isTrashed(u);
        (inBin ? trashed : notTrashed).put(u.toString());
      }
      JSObject ret = new JSObject();
      ret.put("approved", approved);
      ret.put("trashed", trashed);
      ret.put("notTrashed", notTrashed);
      // releaseCall drops the bridge's saved reference before the call is resolved.
      bridge.releaseCall(call);
      call.resolve(ret);
    });
  }

  /** True when the file is in the bin. Never throws, false when unsure. */
  private boolean isTrashed(Uri uri) {
    // Below Android 11 neither the match argument nor the column exists.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
    Bundle args = new Bundle();
    // MATCH_INCLUDE makes trashed rows visible. A default query leaves them out, so without it a
    // trashed item would look missing rather than trashed.
    args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED,
      MediaStore.MATCH_INCLUDE);
    try (Cursor c = PlatformServices.queryContent(
        getContext().getContentResolver(), uri,
        new String[]{MediaStore.MediaColumns.IS_TRASHED}, args)) {
      // A null cursor, no row, or an is_trashed value other than 1 all give false.
      return c != null && c.moveToFirst()
        && c.getInt(0) == 1;
    } catch (Exception e) {
      return false;
    }
  }

  /** Lists images and videos in the system trash, soonest to expire first. */
  @PluginMethod
  public void listTrash(PluginCall call) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      call.reject("the system trash needs Android 11 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    // The query runs on io and the call resolves from there.
    io.execute(() -> {
      JSONArray items = new JSArray();
      Bundle args = new Bundle();
      // MATCH_ONLY returns trashed rows and nothing else.
      args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED,
        MediaStore.MATCH_ONLY);
      // The selection is built only from integer constants, with no caller input. It limits the
      // Files table to rows typed as image or video.
      args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
        MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")");
      // Rows that expire first come first.
      args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
        MediaStore.MediaColumns.DATE_EXPIRES + " ASC");
      // The cursor indexes below (0 for id, 1 for name, 2 for size, 3 for type, 4 for expiry)
      // depend on this order.
      String[] columns = {
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.SIZE,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.MediaColumns.DATE_EXPIRES,
      };
      long totalSize = 0;
      try (Cursor c = PlatformServices.queryContent(
          getContext().getContentResolver(),
          MediaStore.Files.getContentUri("external"), columns, args)) {
        while (c != null && c.moveToNext()) {
          int type = c.getInt(3);
          // MediaStore ids are shared between the Files table and the typed collections, so
          // appending the id to the Video or Images collection addresses the same row. Anything
          // not typed as video is treated as an image, which the selection above allows.
          Uri base = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          long size = c.getLong(2);
          JSObject it = new JSObject();
          it.put("uri", ContentUris.withAppendedId(base, c.getLong(0)).toString());
          it.put("name", c.getString(1));
          it.put("size", size);
          // "vid" or "img"; the values match the two media types the selection admits.
          it.put("kind", type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "vid" : "img");
          // Seconds on the API, milliseconds in JS. 0 when the OS did not say.
          it.put("expires", c.isNull(4) ? 0L : c.getLong(4) * 1000L);
          items.put(it);
          // totalSize is the byte sum of every row listed, reported as "total".
          totalSize += size;
        }
        JSObject r = new JSObject();
        r.put("items", items);
        r.put("total", totalSize);
        call.resolve(r);
      } catch (Exception e) {
        // Any failure while querying rejects the call, and the rows collected so far are
        // discarded.
        call.reject("list trash failed: " + e.getMessage(), null, null, null);
      }
    });
  }

  /** Brings out of the bin. */
  @PluginMethod
  public void restoreTrash(PluginCall call) {
    // Shares validation and launch logic with emptyTrash through binRequest; only the mode string
    // differs.
    binRequest(call, "restore");
  }

  /** Deletes the given items for good, bypassing the bin. */
  @PluginMethod
  public void emptyTrash(PluginCall call) {
    binRequest(call, "empty");
  }

  /**
   * Validation matches trash(). The mode then picks the request: "empty" builds a permanent delete
   * request, and any other value builds an untrash request.
   */
  private void binRequest(PluginCall call, String mode) {
    JSONArray uris = call.getArray("uris", null);
    String id = call.getCallbackId();
    if (uris == null || uris.length() == 0) {
      call.reject("uris required");
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      call.reject("the system trash needs Android 11 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    try {
      List<Uri> items = new ArrayList<>();
      for (int i = 0; i < uris.length(); i++) {
        String u = uris.getString(i);
        // The first non-MediaStore URI rejects the whole call before any dialog is shown.
        if (!u.startsWith("content://media/")) {
          call.reject("only MediaStore URIs are accepted");
          return;
        }
        items.add(Uri.parse(u));
      }
      ContentResolver cr = getContext().getContentResolver();
      // createDeleteRequest removes the items for good once the user approves, trashed items
      // included; nothing goes through the bin.
      PendingIntent pi = "empty".equals(mode)
        ? MediaStore.createDeleteRequest(cr, items)
        : SdkCompat.createUntrashRequest(cr, items);
      // The URIs, mode and call id are stored before launch so onBinResult finds them once the
      // dialog closes.
      binUris = items;
      binMode = mode;
      bridge.saveCall(call);
      binCallId = id;
      binLauncher.launch(new IntentSenderRequest.Builder(pi.getIntentSender()).build());
    } catch (Exception e) {
      // The mode is in the message, for example "empty request failed: ...".
      call.reject(mode + " request failed: " + e.getMessage(), null, null, null);
    }
  }

  private void onBinResult(ActivityResult result) {
    // As in onTrashResult, the id is cleared right after lookup so each request resolves at most
    // once.
    PluginCall call = binCallId == null ? null : bridge.getSavedCall(binCallId);
    binCallId = null;
    if (call == null) return;
    final boolean approved = result.getResultCode() == android.app.Activity.RESULT_OK;
    final List<Uri> items = binUris;
    // The mode is captured together with the items, so a newer request cannot change the test this
    // task applies.
    final String mode = binMode;
    io.execute(() -> {
      JSONArray done = new JSArray();
      JSONArray notDone = new JSArray();
      for (Uri u : items) {
        // Emptying succeeds when the file is gone, restoring when it
        // still exists and is no longer in the bin.
        boolean ok = "empty".equals(mode)
          ? !exists(u)
          : exists(u) && !isTrashed(u);
        (ok ? done : notDone).put(u.toString());
      }
      // done and notDone together hold every requested URI exactly once.
      JSObject ret = new JSObject();
      ret.put("approved", approved);
      ret.put("done", done);
      ret.put("notDone", notDone);
      bridge.releaseCall(call);
      call.resolve(ret);
    });
  }

  /** True when a media item still exists or sits in the bin. */
  private boolean exists(Uri uri) {
    Bundle args = new Bundle();
    // The trashed match argument is added only where it exists, from Android 11.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED,
        MediaStore.MATCH_INCLUDE);
    }
    try (Cursor c = PlatformServices.queryContent(
        getContext().getContentResolver(), uri, new String[]{
          MediaStore.MediaColumns._ID}, args)) {
      // Any returned row counts as existing, including a trashed one, which is why a restore is
      // checked as exists and not trashed.
      return c != null && c.moveToFirst();
    } catch (Exception e) {
      return true; // could not tell, assume it still exists
    }
  }

  // backup archives -------------------------------------------------------

  /**
   * Writes the given files into one ZIP (stored, level 0) with a manifest
   * of SHA-256 sums, then reads the archive back and checks every entry.
   * Without treeUri and targetUri the ZIP goes to Downloads.
   */
  @PluginMethod
  public void backup(PluginCall call) {
    // treeUri is a granted SAF folder and targetUri a file picked through pickZipTarget; with
    // neither, the ZIP goes to Downloads.
    String treeUri = call.getString("treeUri", null);
    String fileName = call.getString("fileName", "RentaNo-backup.zip");
    String targetUri = call.getString("targetUri", null);
    JSArray items = call.getArray("items", null);
    if (items == null) { call.reject("items required"); return; }
    // When both are given, targetUri wins over treeUri because of the order of the branches below.
    boolean toDownloads = treeUri == null && targetUri == null;
    // RELATIVE_PATH and IS_PENDING for the Downloads insert need Android 10.
    if (toDownloads && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      call.reject("saving to Downloads needs Android 10 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    // The reset is queued before this job, so a cancel meant for an earlier job still stops that
    // job, and the flag is cleared just before this one starts.
    clearCancelInTurn();
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      Uri uri = null;
      try {
        // need sums the sizes the caller passed in. A missing size counts as 0, so the space check
        // is only as good as that input.
        long need = 0;
        for (int i = 0; i < items.length(); i++) {
          need += items.getJSONObject(i).optLong("size");
        }
        if (toDownloads) {
          long free = new StatFs(Environment.getExternalStorageDirectory().getPath())
            .getAvailableBytes();
          // 64 MiB of headroom is required. For example, need 1,000,000,000 requires at least
          // 1,067,108,864 free bytes.
          if (free < need + 64L * 1024 * 1024) {
            // need and free travel in the reject data so the web layer can show both numbers.
            JSObject data = new JSObject();
            data.put("need", need);
            data.put("free", free);
            call.reject("not enough free space on the phone for this backup", "NO_SPACE", null, data);
            return;
          }
          ContentValues cv = new ContentValues();
          cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
          cv.put(MediaStore.MediaColumns.MIME_TYPE, "application/zip");
          cv.put(MediaStore.MediaColumns.RELATIVE_PATH, BACKUP_DIR);
          // The row stays pending while it is written. It is published only after verification
          // passes; a failed backup is deleted instead.
          cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
          // insert can return null; the null check after the branches turns that into an error.
          uri = cr.insert(MediaUris.downloads(), cv);
        } else if (targetUri != null) {
          // A picked target file is written in place and truncated by the "wt" mode below.
          uri = Uri.parse(targetUri);
        } else {
          Uri tree = Uri.parse(treeUri);
          String docId = DocumentsContract.getTreeDocumentId(tree);
          // The phone's own storage can be measured up front.
          if ("com.android.externalstorage.documents".equals(tree.getAuthority())
              && docId.startsWith("primary:")) {
            long free = new StatFs(Environment.getExternalStorageDirectory().getPath())
              .getAvailableBytes();
            if (free < need + 64L * 1024 * 1024) {
              JSObject data = new JSObject();
              data.put("need", need);
              data.put("free", free);
              call.reject("not enough free space on the phone for this backup", "NO_SPACE", null, data);
              return;
            }
          }
          // The provider may adjust the name, for example on a clash, so the result reads the real
          // name back through displayName.
          uri = DocumentsContract.createDocument(cr,
            DocumentsContract.buildDocumentUriUsingTree(tree, docId), "application/zip", fileName);
        }
        if (uri == null) throw new Exception("cannot create the backup file");
        // Maps each entry path to the digest of the bytes written; verification removes entries as
        // they match.
        Map<String, String> sums = new HashMap<>();
        JSONArray files = new JSONArray();
        long written = 0;
        // "wt" truncates any existing content, which matters for a targetUri that already held
        // data.
        try (OutputStream os = cr.openOutputStream(uri, "wt");
             ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(os, 1024 * 1024))) {
          // Level 0 writes the entry bytes without compressing them, so the archive is about the
          // size of its inputs.
          zip.setLevel(Deflater.NO_COMPRESSION);
          byte[] buf = new byte[1024 * 1024];
          for (int i = 0; i < items.length(); i++) {
            // Cancel is checked only between files, so a large file that is being copied is
            // finished first.
            if (cancelRequested) throw new InterruptedException("cancelled");
            JSONObject it = items.getJSONObject(i);
            String path = it.getString("path");
            ZipEntry entry = new ZipEntry(path);
            // A positive "date" becomes the entry time, which scanZip reports as "time" and
            // importZip stores as DATE_TAKEN.
            if (it.optLong("date") > 0) entry.setTime(it.optLong("date"));
            zip.putNextEntry(entry);
            // The digest covers the same uncompressed bytes that go into the entry, so it can be
            // compared with what is read back.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            long size = 0;
            try (InputStream in = cr.openInputStream(Uri.parse(it.getString("uri")))) {
              // openInputStream may return null. That throws here and fails, and removes, the
              // whole backup.
              if (in == null) throw new Exception("cannot read " + path);
              int n;
              while ((n = in.read(buf)) > 0) {
                zip.write(buf, 0, n);
                md.update(buf, 0, n);
                size += n;
              }
            }
            zip.closeEntry();
            String sum = hex(md.digest());
            sums.put(path, sum);
            JSONObject f = new JSONObject();
            f.put("path", path);
            f.put("bytes", size);
            f.put("sha256", sum);
            files.put(f);
            written += size;
            // Sent after each file: done is the count of files written so far, and bytes the
            // running total.
            JSObject pr = new JSObject();
            pr.put("phase", "write");
            pr.put("done", i + 1);
            pr.put("total", items.length());
            pr.put("bytes", written);
            notifyListeners("backupProgress", pr);
          }
          // The manifest is written last, so its files array lists every entry with its path, byte
          // count and sum.
          JSONObject manifest = new JSONObject();
          manifest.put("app", "RentaNo");
          manifest.put("created", System.currentTimeMillis());
          manifest.put("files", files);
          // This entry name is the one verification skips and the one scanZip parses.
          zip.putNextEntry(new ZipEntry("RentaNo-manifest.json"));
          zip.write(manifest.toString(2).getBytes(StandardCharsets.UTF_8));
          zip.closeEntry();
        }
        // Read the archive back and compare every entry with its sum.
        List<String> bad = new ArrayList<>();
        int good = 0;
        boolean sawManifest = false;
        // Leaving the try above closed the ZIP writer, which finishes the archive before it is
        // read back through the same URI.
        try (InputStream in = cr.openInputStream(uri);
             ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in, 1024 * 1024))) {
          byte[] buf = new byte[1024 * 1024];
          ZipEntry entry;
          while ((entry = zin.getNextEntry()) != null) {
            if (cancelRequested) throw new InterruptedException("cancelled");
            // The manifest itself is not hashed; only its presence is recorded.
            if ("RentaNo-manifest.json".equals(entry.getName())) {
              sawManifest = true;
              continue;
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int n;
            while ((n = zin.read(buf)) > 0) md.update(buf, 0, n);
            // remove lets each path match at most once; whatever is left in sums after the loop
            // was never found.
            String expected = sums.remove(entry.getName());
            // An entry with no expected sum, or with a different digest, is recorded as bad.
            if (expected != null && expected.equals(hex(md.digest()))) {
              good++;
            } else {
              bad.add(entry.getName());
            }
            JSObject pr = new JSObject();
            pr.put("phase", "verify");
            // done counts entries checked so far; total is the number of requested files.
            pr.put("done", bad.size() + good);
            pr.put("total", items.length());
            notifyListeners("backupProgress", pr);
          }
        }
        // files that never turned up in the archive count as failed
        bad.addAll(sums.keySet());
        // All three conditions must hold. For example, 3 items with 3 matching entries and a
        // manifest give ok, but a missing manifest alone gives false.
        boolean ok = bad.isEmpty() && sawManifest && good == items.length();
        // Only the Downloads row was inserted as pending, so only that one needs publishing.
        if (ok && toDownloads) {
          ContentValues done = new ContentValues();
          done.put(MediaStore.MediaColumns.IS_PENDING, 0);
          cr.update(uri, done, null, null);
        }
        JSObject ret = new JSObject();
        ret.put("ok", ok);
        ret.put("uri", uri.toString());
        ret.put("fileName", displayName(cr, uri, fileName));
        ret.put("entries", good);
        ret.put("bytes", written);
        ret.put("failed", new JSArray(bad));
        // A failed verification deletes the archive but still resolves, with ok false and the
        // failed list, instead of rejecting.
        if (!ok) removeOwn(cr, uri);
        call.resolve(ret);
      } catch (Exception e) {
        // Any exception deletes the partial file, whichever of the three targets it was, including
        // a picked targetUri.
        if (uri != null) removeOwn(cr, uri);
        // String.valueOf turns a null message into "null", so the checks below never see null.
        String msg = String.valueOf(e.getMessage());
        // InterruptedException maps to CANCELLED; a message that contains "ENOSPC" or "no space"
        // (in any case) maps to NO_SPACE; everything else maps to FAILED.
        call.reject(msg, e instanceof InterruptedException ? "CANCELLED"
          : !msg.contains("ENOSPC") && !msg.toLowerCase().contains("no space") ? "FAILED" : "NO_SPACE",
          null, null);
      }
    });
  }

  /**
   * Clears the cancel flag for a new job, on io just before it, and only if no cancel came after
   * the job was asked for: a cancel still stops the jobs running or queued before it.
   */
  private void clearCancelInTurn() {
    // The count is read on the caller's thread at request time. For example, with the count at 4
    // here, a cancel that arrives before the reset runs makes it 5, so the flag stays set and the
    // new job stops at its first check.
    long asked = cancelCount;
    io.execute(() -> { if (cancelCount == asked) cancelRequested = false; });
  }

  /** Stops a running backup, copy, compression or import. */
  @PluginMethod
  public void cancelBackup(PluginCall call) {
    // Both fields are written on the calling thread. A running job sees the flag at its next
    // check, and the changed count keeps an already queued reset from clearing it. The call
    // resolves at once without waiting for the job to stop.
    cancelCount++;
    cancelRequested = true;
    call.resolve();
  }

  /**
   * Copies the given files into a granted SAF folder, keeping their
   * relative paths. Every copy is read back and compared by size and
   * SHA-256; three failures in a row stop the run.
   */
  @PluginMethod
  public void copyFiles(PluginCall call) {
    String treeUri = call.getString("treeUri", null);
    JSArray items = call.getArray("items", null);
    // Both are required, since files can only be copied into a granted folder.
    if (treeUri == null || items == null) {
      call.reject("treeUri and items required");
      return;
    }
    // Queued ahead of the job for the same reason as in backup.
    clearCancelInTurn();
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      try {
        Uri tree = Uri.parse(treeUri);
        String docId = DocumentsContract.getTreeDocumentId(tree);
        long need = 0;
        for (int i = 0; i < items.length(); i++) {
          need += items.getJSONObject(i).optLong("size");
        }
        // availableBytes returns -1 when the provider does not report free space, and the check is
        // then skipped.
        long free = availableBytes(cr, tree, docId);
        // 16 MiB of headroom: need 100,000,000 requires at least 116,777,216 free bytes.
        if (free >= 0 && free < need + 16L * 1024 * 1024) {
          JSObject data = new JSObject();
          data.put("need", need);
          data.put("free", free);
          call.reject("not enough free space in the chosen place", "NO_SPACE", null, data);
          return;
        }
        // Document URI of the tree root, under which all folders are found or created.
        Uri root = DocumentsContract.buildDocumentUriUsingTree(tree, docId);
        // Shared by all items, so each folder path is looked up or created once per run.
        Map<String, Uri> dirs = new HashMap<>();
        JSONArray copied = new JSArray();
        JSONArray failed = new JSArray();
        byte[] buf = new byte[1024 * 1024];
        long bytes = 0;
        // Reset on every success, so only consecutive failures count toward the limit.
        int failsInRow = 0;
        for (int i = 0; i < items.length(); i++) {
          // A cancel throws out of the loop; the whole call then rejects as CANCELLED and the
          // copied list is not returned.
          if (cancelRequested) throw new InterruptedException("cancelled");
          JSONObject it = items.getJSONObject(i);
          String path = it.getString("path");
          Uri dest = null;
          try {
            // "Camera/Trip/a.jpg" gives dir "Camera/Trip" and name "a.jpg". "a.jpg" gives slash
            // -1, an empty dir and the whole path as name. "/a.jpg" gives slash 0, an empty dir
            // and name "a.jpg".
            int slash = path.lastIndexOf('/');
            String dir = slash > 0 ? path.substring(0, slash) : "";
            // Created as application/octet-stream in the folder ensureDir returns; the provider
            // decides the final name on a clash.
            dest = DocumentsContract.createDocument(cr,
              ensureDir(cr, tree, root, dir, dirs), "application/octet-stream",
              path.substring(slash + 1));
            if (dest == null) throw new Exception("cannot create " + path);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            long size = 0;
            try (InputStream in = cr.openInputStream(Uri.parse(it.getString("uri")));
                 OutputStream out = cr.openOutputStream(dest, "w")) {
              // Either stream being null fails this item only; the catch below handles it.
              if (in == null || out == null) throw new Exception("cannot open " + path);
              int n;
              while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                md.update(buf, 0, n);
                size += n;
              }
            }
            String sum = hex(md.digest());
            // A second digest, taken by reading the new document back, catches a provider that
            // stored something other than what was written.
            MessageDigest check = MessageDigest.getInstance("SHA-256");
            long readBack = 0;
            try (InputStream back = cr.openInputStream(dest)) {
              if (back == null) throw new Exception("cannot read back " + path);
              int n;
              while ((n = back.read(buf)) > 0) {
                check.update(buf, 0, n);
                readBack += n;
              }
            }
            // Both the byte count and the digest must match the source.
            if (readBack != size || !sum.equals(hex(check.digest()))) {
              throw new Exception("copy does not match " + path);
            }
            // copied reports source URIs, while failed reports relative paths.
            copied.put(it.getString("uri"));
            bytes += size;
            failsInRow = 0;
          } catch (Exception e) {
            failed.put(path);
            // A copy that failed or did not match is deleted, best effort.
            if (dest != null) {
              try { DocumentsContract.deleteDocument(cr, dest); } catch (Exception ignored) {}
            }
            // three failures in a row: give up and report the rest as failed
            if (++failsInRow >= 3) {
              // For example, with 10 items and failures at indexes 3, 4 and 5, the paths of items
              // 6 to 9 are added to failed. Because of the break, no progress event is sent for
              // index 5.
              for (int j = i + 1; j < items.length(); j++) {
                failed.put(items.getJSONObject(j).getString("path"));
              }
              break;
            }
          }
          // Sent after each item, whether it was copied or failed.
          JSObject pr = new JSObject();
          pr.put("phase", "copy");
          pr.put("done", i + 1);
          pr.put("total", items.length());
          pr.put("bytes", bytes);
          notifyListeners("backupProgress", pr);
        }
        JSObject ret = new JSObject();
        // ok is true only when nothing failed.
        ret.put("ok", failed.length() == 0);
        ret.put("copied", copied);
        ret.put("failed", failed);
        ret.put("bytes", bytes);
        // The folder's display name, or its document id when the name cannot be read.
        ret.put("folder", displayName(cr, root, docId));
        call.resolve(ret);
      } catch (Exception e) {
        String msg = String.valueOf(e.getMessage());
        call.reject(msg, e instanceof InterruptedException ? "CANCELLED"
          : !msg.contains("ENOSPC") && !msg.toLowerCase().contains("no space") ? "FAILED" : "NO_SPACE",
          null, null);
      }
    });
  }

  /** Deletes backup ZIPs, only files whose name says they are RentaNo ZIPs. */
  @PluginMethod
  public void deleteBackups(PluginCall call) {
    JSArray uris = call.getArray("uris", null);
    if (uris == null) { call.reject("uris required"); return; }
    // Each URI is handled on its own; one failure does not stop the rest.
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      JSONArray deleted = new JSArray();
      JSONArray failed = new JSArray();
      for (int i = 0; i < uris.length(); i++) {
        String s = null;
        try {
          s = uris.getString(i);
          Uri uri = Uri.parse(s);
          // The fallback "" fails the name check below, so a document whose name cannot be read is
          // reported as failed and not deleted. From Android 11 a MediaStore row in the bin is read
          // and deleted with trashed rows included, under its name without the bin's prefix.
          boolean bin = isMedia(uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
          String name = "";
          if (bin) {
            try (Cursor cur = PlatformServices.queryContent(cr, uri, new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME}, trashedToo(null, null))) {
              if (cur != null && cur.moveToFirst()) name = plainName(cur.getString(0));
            }
          } else {
            name = displayName(cr, uri, "");
          }
          // The prefix test is case-sensitive and the ".zip" test is not: "RentaNo-backup.ZIP"
          // passes, "rentano-backup.zip" does not.
          if (name.startsWith("RentaNo") && name.toLowerCase().endsWith(".zip")) {
            // There are three delete routes: MediaStore with trashed rows included from Android
            // 11, a plain MediaStore delete below that, and SAF deleteDocument for other URIs.
            boolean gone = bin ? cr.delete(uri, trashedToo(null, null)) > 0
              : isMedia(uri) ? cr.delete(uri, null, null) > 0
              : DocumentsContract.deleteDocument(cr, uri);
            if (gone) deleted.put(s); else failed.put(s);
          } else {
            failed.put(s);
          }
        } catch (Exception e) {
          // s is null only when reading the string itself threw, and then the entry is not
          // reported at all.
          if (s != null) failed.put(s);
        }
      }
      JSObject ret = new JSObject();
      ret.put("deleted", deleted);
      ret.put("failed", failed);
      call.resolve(ret);
    });
  }

  /** Lists RentaNo backup ZIPs in a granted SAF folder, or in Downloads without one. */
  @PluginMethod
  public void listBackups(PluginCall call) {
    String treeUri = call.getString("treeUri", null);
    if (treeUri == null) {
      // Without a granted folder, list what the app put in Downloads itself.
      listOwnBackups(call);
      return;
    }
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      JSONArray out = new JSArray();
      try {
        Uri tree = Uri.parse(treeUri);
        String docId = DocumentsContract.getTreeDocumentId(tree);
        // Only direct children of the tree root are listed, not subfolders.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, docId);
        String[] cols = {
          DocumentsContract.Document.COLUMN_DOCUMENT_ID,
          DocumentsContract.Document.COLUMN_DISPLAY_NAME,
          DocumentsContract.Document.COLUMN_SIZE,
          DocumentsContract.Document.COLUMN_LAST_MODIFIED,
          DocumentsContract.Document.COLUMN_MIME_TYPE,
        };
        try (Cursor c = cr.query(children, cols, null, null, null)) {
          while (c != null && c.moveToNext()) {
            String name = c.getString(1);
            // Names are matched by ".zip" in any case and a case-sensitive prefix, as in
            // deleteBackups.
            if (name == null || !name.toLowerCase().endsWith(".zip")) continue;
            if (!name.startsWith("RentaNo")) continue;
            JSObject b = new JSObject();
            b.put("uri", DocumentsContract.buildDocumentUriUsingTree(tree, c.getString(0)).toString());
            b.put("name", name);
            b.put("size", c.getLong(2));
            // The SAF last-modified value is already in milliseconds, unlike MediaStore's seconds
            // in listOwnBackups.
            b.put("modified", c.getLong(3));
            out.put(b);
          }
        }
      } catch (Exception e) {
        // Any failure, including a lost folder grant, rejects as NO_ACCESS.
        call.reject("cannot read the backup folder: " + e.getMessage(), "NO_ACCESS", null, null);
        return;
      }
      JSObject ret = new JSObject();
      ret.put("backups", out);
      call.resolve(ret);
    });
  }

  /**
   * Lists the backups this app put into Downloads through MediaStore.
   * From Android 11 trashed rows are included and flagged, with their
   * expiry date; below that canTrash is false.
   */
  private void listOwnBackups(PluginCall call) {
    // Below Android 10 the call resolves with an empty list and canTrash false; it does not
    // reject.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      JSObject ret = new JSObject();
      ret.put("backups", new JSArray());
      ret.put("canTrash", false);
      call.resolve(ret);
      return;
    }
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      Uri files = MediaUris.downloads();
      // Trashed rows and their expiry can be queried only from Android 11.
      boolean canTrash = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
      String sel = MediaStore.Files.FileColumns.RELATIVE_PATH + " LIKE ? AND "
        + MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ?";
      // The path pattern also matches subfolders of Download/RentaNo. The name pattern allows a
      // prefix, so trashed and pending names still match.
      String[] selArgs = {"Download/RentaNo%", "%RentaNo%.zip"};
      // Literal column names, with the trashed columns only where they exist; the indexes read
      // below follow this order.
      String[] cols = canTrash
        ? new String[]{"_id", "_display_name", "_size", "date_modified",
            "is_trashed", "date_expires"}
        : new String[]{"_id", "_display_name", "_size", "date_modified"};
      JSONArray out = new JSArray();
      try {
        // From Android 11 the Bundle query with trashedToo returns trashed rows as well; on
        // Android 10 a plain selection query is used.
        try (Cursor c = canTrash
            ? PlatformServices.queryContent(cr, files, cols, trashedToo(sel, selArgs))
            : cr.query(files, cols, sel, selArgs, null)) {
          while (c != null && c.moveToNext()) {
            // A trashed or pending row carries a prefix the OS put on its name.
            String name = plainName(c.getString(1));
            // This Java check is stricter than the LIKE patterns: "old-RentaNo.zip" matches
            // "%RentaNo%.zip" but is dropped here, because after plainName it does not start with
            // the prefix.
            if (name == null || !name.startsWith("RentaNo")
                || !name.toLowerCase().endsWith(".zip")) continue;
            JSObject b = new JSObject();
            // The URI is built from the same collection that was queried, plus the row id.
            b.put("uri", ContentUris.withAppendedId(files, c.getLong(0)).toString());
            b.put("name", name);
            b.put("size", c.getLong(2));
            // MediaStore reports this in seconds, JS wants milliseconds.
            b.put("modified", c.getLong(3) * 1000L);
            if (canTrash) {
              // is_trashed is 1 for a row in the bin.
              b.put("trashed", c.getInt(4) == 1);
              // The expiry is added only when the OS set one; seconds become milliseconds.
              if (!c.isNull(5)) b.put("expires", c.getLong(5) * 1000L);
            }
            out.put(b);
          }
        }
      } catch (Exception e) {
        call.reject("cannot list the backups: " + e.getMessage(), "NO_ACCESS", null, null);
        return;
      }
      JSObject ret = new JSObject();
      ret.put("backups", out);
      ret.put("canTrash", canTrash);
      call.resolve(ret);
    });
  }

  /** Query args that take trashed rows into the result too. */
  private static Bundle trashedToo(String sel, String[] selArgs) {
    // With a null selection, no selection keys are set and selArgs is ignored.
    Bundle args = new Bundle();
    if (sel != null) {
      args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, sel);
      args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selArgs);
    }
    // The same Bundle serves queries, updates and deletes, so trashed rows can be read, changed
    // and removed.
    args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
    return args;
  }

  /** The name without the ".trashed-..." or ".pending-..." prefix the OS puts on it. */
  private static String plainName(String name) {
    if (name == null) return null;
    // For example, ".trashed-123-RentaNo-backup.zip" becomes "RentaNo-backup.zip". Other names
    // pass through unchanged.
    return name.replaceFirst("^\\.(trashed|pending)-\\d+-", "");
  }

  /** Moves backup ZIPs in Download/RentaNo into the bin. MediaStore only. */
  @PluginMethod
  public void trashBackups(PluginCall call) {
    // Runs the same path as restoreBackups; the flag only sets the new is_trashed value and the
    // result key.
    setTrashed(call, true);
  }

  /** Takes backup ZIPs out of the bin again. */
  @PluginMethod
  public void restoreBackups(PluginCall call) {
    setTrashed(call, false);
  }

  private void setTrashed(PluginCall call, boolean on) {
    JSArray uris = call.getArray("uris", null);
    if (uris == null) { call.reject("uris required"); return; }
    // Setting IS_TRASHED through an update needs Android 11, so older systems get UNSUPPORTED.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      call.reject("the bin needs Android 11 or newer", "UNSUPPORTED", null, null);
      return;
    }
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      JSONArray out = new JSArray();
      JSONArray failed = new JSArray();
      for (int i = 0; i < uris.length(); i++) {
        String s = null;
        try {
          s = uris.getString(i);
          Uri uri = Uri.parse(s);
          // A non-MediaStore URI cannot be trashed this way and is reported as failed.
          if (!isMedia(uri)) { failed.put(s); continue; }
          // Only files in the app's own backup folder are touched.
          String name;
          // Trashed rows are included, so a backup being restored can still be read.
          try (Cursor cur = PlatformServices.queryContent(cr, uri, new String[]{
              MediaStore.MediaColumns.DISPLAY_NAME,
              MediaStore.MediaColumns.RELATIVE_PATH}, trashedToo(null, null))) {
            if (cur != null && cur.moveToFirst()
                && String.valueOf(cur.getString(1)).startsWith("Download/RentaNo")) {
              name = plainName(cur.getString(0));
            } else {
              name = null;
            }
          }
          // The name must also carry the backup prefix and end in ".zip" (in any case) once the OS
          // prefix is stripped.
          if (name == null || !name.startsWith("RentaNo") || !name.toLowerCase().endsWith(".zip")) {
            failed.put(s); continue;
          }
          ContentValues cv = new ContentValues();
          cv.put(MediaStore.MediaColumns.IS_TRASHED, on ? 1 : 0);
          // The update also matches trashed rows through trashedToo; a count of 0 means nothing
          // changed and the URI is reported as failed.
          int n = cr.update(uri, cv, trashedToo(null, null));
          if (n > 0) out.put(s); else failed.put(s);
        } catch (Exception e) {
          if (s != null) failed.put(s);
        }
      }
      JSObject ret = new JSObject();
      // The result key is "trashed" or "restored" depending on the direction.
      ret.put(on ? "trashed" : "restored", out);
      ret.put("failed", failed);
      call.resolve(ret);
    });
  }

  /** Reports for each URI whether it is still here, in the bin, or gone. */
  @PluginMethod
  public void originals(PluginCall call) {
    JSArray uris = call.getArray("uris", null);
    if (uris == null) { call.reject("uris required"); return; }
    io.execute(() -> {
      JSONArray items = new JSArray();
      for (int i = 0; i < uris.length(); i++) {
        JSObject it = new JSObject();
        try {
          String s = uris.getString(i);
          it.put("uri", s);
          Bundle args = new Bundle();
          // From Android 11 trashed rows are included, so an item in the bin reports "bin" instead
          // of "gone".
          int sdk = Build.VERSION.SDK_INT;
          if (sdk >= Build.VERSION_CODES.R) {
            args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
          }
          // The cursor column order is size first, then is_trashed and date_expires where they
          // exist.
          String[] cols = sdk >= Build.VERSION_CODES.R
            ? new String[]{"_size", "is_trashed", "date_expires"}
            : new String[]{"_size"};
          // The query form with arguments exists from Android 8; below it there are no arguments.
          try (Cursor c = sdk >= Build.VERSION_CODES.O ? PlatformServices.queryContent(
              getContext().getContentResolver(), Uri.parse(s), cols, args)
              : getContext().getContentResolver().query(Uri.parse(s), cols, null, null, null)) {
            if (c != null && c.moveToFirst()) {
              it.put("size", c.getLong(0));
              // Below Android 11 the cursor has a single column; the SDK test short-circuits, so
              // index 1 is read only when it exists.
              boolean inBin = sdk >= Build.VERSION_CODES.R && c.getInt(1) == 1;
              it.put("state", inBin ? "bin" : "here");
              // The expiry is given only for items in the bin that have one, in milliseconds.
              if (inBin && !c.isNull(2)) it.put("expires", c.getLong(2) * 1000L);
            } else {
              // No row means the item is gone. Any exception, such as a revoked permission, is
              // reported as gone too.
              it.put("state", "gone");
            }
          }
        } catch (Exception e) {
          it.put("state", "gone");
        }
        items.put(it);
      }
      JSObject ret = new JSObject();
      ret.put("items", items);
      call.resolve(ret);
    });
  }

  /** Opens a granted folder in a file manager. */
  @PluginMethod
  public void openBackupFolder(PluginCall call) {
    String treeUri = call.getString("treeUri", null);
    if (treeUri == null) { call.reject("treeUri required"); return; }
    try {
      Uri tree = Uri.parse(treeUri);
      // The tree root document is opened, not the tree URI itself.
      Uri doc = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(doc, DocumentsContract.Document.MIME_TYPE_DIR);
      // NEW_TASK starts the viewer in its own task, and the read grant lets it open the folder.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      getActivity().startActivity(intent);
      call.resolve();
    } catch (Exception e) {
      // Any failure, including no app that handles the intent, rejects as NO_APP.
      call.reject("no file manager can open this folder", "NO_APP", null, null);
    }
  }

  /** Lets the user pick a folder, optionally starting at a path on the phone's storage. */
  @PluginMethod
  public void pickBackupFolder(PluginCall call) {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    // The persistable flag lets folderPicked keep the grant across restarts.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
      | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
      | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    String initial = call.getString("initial", null);
    // initial must contain only letters, digits, spaces, '_', '.', '/' and '-', and no "..". For
    // example, "DCIM/Camera" becomes the document id "primary:DCIM/Camera". "../x" fails the check
    // and the picker opens at its default place.
    if (initial != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && initial.matches("[\\p{L}\\p{N} _./-]+") && !initial.contains("..")) {
      intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
        DocumentsContract.buildDocumentUri("com.android.externalstorage.documents",
          "primary:".concat(initial)));
    }
    // The result is delivered to folderPicked, named by this string.
    startActivityForResult(call, intent, "folderPicked");
  }

  @ActivityCallback
  private void folderPicked(PluginCall call, ActivityResult result) {
    if (call == null) return;
    Intent data = result.getData();
    // A cancelled picker or a missing URI rejects as CANCELLED.
    if (result.getResultCode() != android.app.Activity.RESULT_OK
        || data == null || data.getData() == null) {
      call.reject("cancelled", "CANCELLED", null, null);
      return;
    }
    Uri tree = data.getData();
    try {
      // The grant is made persistent so the tree URI still works later. A failure is ignored and
      // the URI is returned anyway.
      getContext().getContentResolver().takePersistableUriPermission(tree,
        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    } catch (Exception ignored) {}
    JSObject ret = new JSObject();
    ret.put("uri", tree.toString());
    // The name is the tree's document id, such as "primary:Backups", not a display name.
    ret.put("name", DocumentsContract.getTreeDocumentId(tree));
    call.resolve(ret);
  }

  /** Lets the user choose where a new ZIP is created. */
  @PluginMethod
  public void pickZipTarget(PluginCall call) {
    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("application/zip");
    // Suggested file name only; the user can change it in the picker.
    intent.putExtra(Intent.EXTRA_TITLE, call.getString("fileName", "RentaNo.zip"));
    startActivityForResult(call, intent, "zipPicked");
  }

  @ActivityCallback
  private void zipPicked(PluginCall call, ActivityResult result) {
    if (call == null) return;
    Intent data = result.getData();
    if (result.getResultCode() != android.app.Activity.RESULT_OK
        || data == null || data.getData() == null) {
      call.reject("cancelled", "CANCELLED", null, null);
      return;
    }
    Uri target = data.getData();
    JSObject ret = new JSObject();
    ret.put("uri", target.toString());
    ret.put("authority", target.getAuthority());
    // Reads back the name the user actually chose, falling back to the requested one.
    ret.put("name", displayName(getContext().getContentResolver(), target,
      call.getString("fileName", "RentaNo.zip")));
    call.resolve(ret);
  }

  // compression -----------------------------------------------------------
  // Writes smaller JPEG copies into Pictures/RentaNo-Compressed/. The
  // originals are never touched here.

  /** Makes compressed copies of JPEG, PNG and WebP images. */
  @PluginMethod
  public void compress(PluginCall call) {
    JSArray items = call.getArray("items", null);
    // Defaults are a long side of 2560 pixels and JPEG quality 82.
    int maxSide = call.getInt("maxSide", 2560);
    int quality = call.getInt("quality", 82);
    if (items == null) { call.reject("items required"); return; }
    // Writing to a RELATIVE_PATH with IS_PENDING needs Android 10.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      call.reject("compressed copies need Android 10 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    clearCancelInTurn();
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      int created = 0, skipped = 0, failed = 0, processed = 0;
      long originalBytes = 0, compressedBytes = 0;
      JSONArray doneUris = new JSArray();
      JSONArray copies = new JSArray();
      // Cancel is checked before each item. The loop ends quietly, and the result reports
      // cancelled together with the counts so far.
      for (int i = 0; i < items.length() && !cancelRequested; i++) {
        Uri createdUri = null;
        try {
          JSONObject it = items.getJSONObject(i);
          Uri src = Uri.parse(it.getString("uri"));
          String mime = it.optString("mime", "");
          // Full-string match; any other type, such as "image/gif", is counted as skipped.
          if (!mime.matches("image/(jpeg|png|webp)")) {
            skipped++;
            continue;
          }
          // The caller's size. When it is missing (0), the 80% test below skips every image,
          // because jpeg.size() >= 0 always holds.
          long srcSize = it.optLong("size");
          BitmapFactory.Options bounds = new BitmapFactory.Options();
          // A bounds-only decode reads the dimensions without allocating pixels.
          bounds.inJustDecodeBounds = true;
          try (InputStream in = cr.openInputStream(src)) {
            BitmapFactory.decodeStream(in, null, bounds);
          }
          // A width of 0 or less means the header could not be decoded.
          if (bounds.outWidth <= 0) { failed++; continue; }
          int sample = 1;
          while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2;
          BitmapFactory.Options load = new BitmapFactory.Options();
          load.inSampleSize = sample;
          Bitmap bmp;
          // A fresh stream is opened because the bounds pass consumed the first one.
          try (InputStream in = cr.openInputStream(src)) {
            bmp = BitmapFactory.decodeStream(in, null, load);
          }
          if (bmp == null) { failed++; continue; }
          int orient = ExifInterface.ORIENTATION_NORMAL;
          String takenAt = null;
          // A third stream feeds EXIF; any failure keeps normal orientation and no capture time.
          try (InputStream in = cr.openInputStream(src)) {
            ExifInterface exif = new ExifInterface(in);
            orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            takenAt = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
          } catch (Exception ignored) {}
          Matrix m = new Matrix();
          // Scale is at most 1, so nothing is enlarged. Continuing the example, 2560/4000 = 0.64
          // brings the long side to 2560.
          float scale = Math.min(1f, (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight()));
          m.postScale(scale, scale);
          // Only the three plain rotations are applied; other orientation values get scaling only.
          if (orient == ExifInterface.ORIENTATION_ROTATE_90) m.postRotate(90);
          else if (orient == ExifInterface.ORIENTATION_ROTATE_180) m.postRotate(180);
          else if (orient == ExifInterface.ORIENTATION_ROTATE_270) m.postRotate(270);
          // createBitmap can return the source itself when nothing changes, hence the identity
          // check before recycling.
          Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
          ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
          // Compressed into memory first, so the size can be compared before any MediaStore row
          // exists.
          scaled.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
          // Both bitmaps are freed before the size check, so a skipped image leaves nothing in
          // memory. The JPEG bytes live on in jpeg.
          if (scaled != bmp) scaled.recycle();
          bmp.recycle();
          // 80% rule: if the new file is not at least 20% smaller, not worth it
          if (jpeg.size() >= srcSize * 0.80) {
            skipped++;
            continue;
          }
          // Only the last extension is removed: "IMG_1.png" becomes "IMG_1_compressed.jpg".
          String baseName = it.optString("name", "photo").replaceAll("\\.[A-Za-z0-9]+$", "");
          // Every character outside letters, digits, '_' and '-' is removed, so the folder can
          // never add a path level. A folder that becomes empty yields
          // "Pictures/RentaNo-Compressed//".
          String folder = it.optString("folder", "Unknown").replaceAll("[^0-9A-Za-z_-]", "");
          ContentValues cv = new ContentValues();
          cv.put(MediaStore.Images.Media.DISPLAY_NAME, baseName + "_compressed.jpg");
          cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
          cv.put(MediaStore.Images.Media.RELATIVE_PATH,
            "Pictures/RentaNo-Compressed/" + folder + "/");
          // A positive "dateTaken" from the caller becomes the copy's DATE_TAKEN.
          if (it.optLong("dateTaken") > 0) cv.put(MediaStore.Images.Media.DATE_TAKEN, it.optLong("dateTaken"));
          // The row stays pending until the bytes and the EXIF dates are written.
          cv.put(MediaStore.Images.Media.IS_PENDING, 1);
          createdUri = cr.insert(
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv);
          // A null insert counts as a failure, and no copy exists to clean up.
          if (createdUri == null) { failed++; continue; }
          try (OutputStream os = cr.openOutputStream(createdUri, "w")) {
            jpeg.writeTo(os);
          }
          // Carry the capture date into the file itself. Best effort.
          if (takenAt != null) {
            // Saving EXIF in place through a file descriptor needs "rw" access.
            try (ParcelFileDescriptor pfd = cr.openFileDescriptor(createdUri, "rw")) {
              ExifInterface ex = new ExifInterface(pfd.getFileDescriptor());
              ex.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, takenAt);
              ex.setAttribute(ExifInterface.TAG_DATETIME, takenAt);
              ex.saveAttributes();
            } catch (Exception ignored) {}
          }
          ContentValues done = new ContentValues();
          done.put(MediaStore.Images.Media.IS_PENDING, 0);
          // Clearing IS_PENDING publishes the copy to other apps.
          cr.update(createdUri, done, null, null);
          created++;
          originalBytes += srcSize;
          // Only created copies add to the byte totals, so skipped images do not affect "saved".
          compressedBytes += jpeg.size();
          doneUris.put(src.toString());
          JSObject copy = new JSObject();
          copy.put("src", src.toString());
          copy.put("copy", createdUri.toString());
          copy.put("bytes", jpeg.size());
          copies.put(copy);
        } catch (Exception e) {
          failed++;
          // drop a half-written copy
          if (createdUri != null) {
            try { cr.delete(createdUri, null, null); } catch (Exception ignore) {}
          }
        } finally {
          // This finally also runs for skipped and failed items, because continue passes through
          // it, so every item sends one progress event.
          JSObject pr = new JSObject();
          pr.put("phase", "compress");
          pr.put("done", i + 1);
          pr.put("total", items.length());
          // running saving so far
          pr.put("saved", originalBytes - compressedBytes);
          notifyListeners("backupProgress", pr);
          // After a cancel, processed is less than the number of items.
          processed = i + 1;
        }
      }
      JSObject ret = new JSObject();
      ret.put("created", created);
      ret.put("skipped", skipped);
      ret.put("failed", failed);
      ret.put("processed", processed);
      // Read at the end, so it is true if a cancel arrived at any point during the run.
      ret.put("cancelled", cancelRequested);
      ret.put("originalBytes", originalBytes);
      ret.put("compressedBytes", compressedBytes);
      ret.put("doneUris", doneUris);
      ret.put("copies", copies);
      call.resolve(ret);
    });
  }

  // backup import ---------------------------------------------------------

  private static final int MAX_ENTRY = 64 * 1024 * 1024;

  /** Lets the user pick a ZIP file through the system picker and scans it. */
  @PluginMethod
  public void importScan(PluginCall call) {
    // Import writes through RELATIVE_PATH and IS_PENDING, which need Android 10.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      call.reject("import needs Android 10 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
      "application/zip", "application/x-zip-compressed",
      "application/octet-stream"});
    startActivityForResult(call, intent, "importPicked");
  }

  /** Scans a ZIP the caller already has a URI for. */
  @PluginMethod
  public void importScanUri(PluginCall call) {
    String uriStr = call.getString("uri", null);
    if (uriStr == null) { call.reject("uri required"); return; }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      call.reject("import needs Android 10 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    // Queued ahead of scanZip's job, as in the other cancellable jobs.
    clearCancelInTurn();
    scanZip(call, Uri.parse(uriStr));
  }

  @ActivityCallback
  private void importPicked(PluginCall call, ActivityResult result) {
    if (call == null) return;
    Intent data = result.getData();
    if (result.getResultCode() != android.app.Activity.RESULT_OK
        || data == null || data.getData() == null) {
      call.reject("cancelled", "CANCELLED", null, null);
      return;
    }
    // Reset here as well, because this path reaches scanZip without going through importScanUri.
    clearCancelInTurn();
    scanZip(call, data.getData());
  }

  /**
   * Lists the media entries of a ZIP with their sizes and reads the
   * RentaNo manifest, if there is one, for the expected SHA-256 sums.
   */
  private void scanZip(PluginCall call, Uri uri) {
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      JSONArray entries = new JSArray();
      JSObject manifest = new JSObject();
      boolean isRentano = false;
      try (ZipInputStream zip = new ZipInputStream(
          new BufferedInputStream(cr.openInputStream(uri)))) {
        ZipEntry entry;
        byte[] buf = new byte[64 * 1024];
        int counted = 0;
        while ((entry = zip.getNextEntry()) != null) {
          // Checked between entries; a cancel rejects the call instead of returning partial
          // entries.
          if (cancelRequested) {
            call.reject("cancelled", "CANCELLED", null, null);
            return;
          }
          String path = entry.getName();
          if ("RentaNo-manifest.json".equals(path)) {
            ByteArrayOutputStream manifestBytes = new ByteArrayOutputStream();
            int read;
            while ((read = zip.read(buf)) > 0) {
              manifestBytes.write(buf, 0, read);
              // Reading stops after the chunk that passes MAX_ENTRY. The bytes collected so far
              // are then parsed, and a parse error rejects the whole scan as BAD_ZIP.
              if (manifestBytes.size() > MAX_ENTRY) break; // stop reading an oversized manifest
            }
            JSONObject manifestJson = new JSONObject(new String(manifestBytes.toByteArray(), StandardCharsets.UTF_8));
            // isRentano is true only when the manifest's app field matches exactly.
            isRentano = "RentaNo".equals(manifestJson.optString("app"));
            JSONArray files = manifestJson.optJSONArray("files");
            if (files != null) for (int f = 0; f < files.length(); f++) {
              JSONObject fo = files.getJSONObject(f);
              // Builds a map from path to expected sum; a file without a sum maps to "".
              manifest.put(fo.getString("path"), fo.optString("sha256"));
            }
            continue;
          }
          // Only what the restore would take.
          if (entry.isDirectory() || path.contains("..")) continue;
          // mediaMime judges by the file extension; entries it does not know are left out.
          if (mediaMime(path) == null) continue;
          long size = 0;
          int n;
          while ((n = zip.read(buf)) > 0) size += n;
          JSObject it = new JSObject();
          it.put("path", path);
          it.put("size", size);
          it.put("time", entry.getTime());
          entries.put(it);
          // Progress is sent every 20 entries; total is 0 because the count is unknown while
          // streaming.
          if (++counted % 20 == 0) {
            JSObject pr = new JSObject();
            pr.put("phase", "read");
            pr.put("done", counted);
            pr.put("total", 0);
            notifyListeners("backupProgress", pr);
          }
        }
      } catch (Exception e) {
        call.reject("could not read the file: " + e.getMessage(),
          "BAD_ZIP", null, null);
        return;
      }
      JSObject ret = new JSObject();
      ret.put("uri", uri.toString());
      // The display name of the picked file, or "backup.zip" when it cannot be read.
      ret.put("name", displayName(cr, uri, "backup.zip"));
      ret.put("rentano", isRentano);
      ret.put("entries", entries);
      ret.put("sha256", manifest);
      call.resolve(ret);
    });
  }

  /**
   * Copies the chosen ZIP entries into Pictures/ or Movies/, with the
   * entry time as the date taken. Entries with a known sum are checked
   * first; entries whose name and size are already in MediaStore are
   * skipped.
   */
  @PluginMethod
  public void importZip(PluginCall call) {
    String uriStr = call.getString("uri", null);
    JSArray paths = call.getArray("paths", null);
    // Defaults to an empty object, in which case no entry is checked against a sum.
    JSObject sums = call.getObject("sha256", new JSObject());
    if (uriStr == null || paths == null) {
      call.reject("uri and paths required");
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      call.reject("import needs Android 10 or newer",
        "UNSUPPORTED", null, null);
      return;
    }
    clearCancelInTurn();
    io.execute(() -> {
      ContentResolver cr = getContext().getContentResolver();
      HashSet<String> wanted = new HashSet<>();
      try {
        // A malformed paths array simply stops filling the set; the import goes on with what was
        // read.
        for (int i = 0; i < paths.length(); i++) wanted.add(paths.getString(i));
      } catch (Exception ignored) {}
      JSONArray bad = new JSArray();
      int seen = 0, existed = 0, failed = 0, imported = 0;
      long bytes = 0;
      try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
          cr.openInputStream(Uri.parse(uriStr))))) {
        byte[] buf = new byte[64 * 1024];
        ZipEntry entry;
        // The loop also ends on cancel, and the result then reports cancelled.
        while ((entry = zin.getNextEntry()) != null && !cancelRequested) {
          String name = entry.getName();
          // Only requested paths are handled; each one counts toward seen.
          if (!wanted.contains(name)) continue;
          seen++;
          String fileName = name.substring(name.lastIndexOf('/') + 1);
          String mime = mediaMime(fileName);
          // An unsupported extension is passed over without counting as failed and without a
          // progress event.
          if (mime == null) continue;
          File tmp = null;
          Uri dest = null;
          try {
            // unpack to a temp file first, so the sum can be checked before anything is saved
            tmp = File.createTempFile("gsimp", ".bin", getContext().getCacheDir());
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            long size = 0;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
              int n;
              // A cancel mid-entry stops the copy, and the break below then leaves the entry loop.
              while ((n = zin.read(buf)) > 0 && !cancelRequested) {
                out.write(buf, 0, n);
                md.update(buf, 0, n);
                size += n;
              }
            }
            if (cancelRequested) break;
            String expected = sums.optString(name, "");
            // The comparison ignores case. An empty expected sum means no check, so entries
            // without a manifest sum are accepted as they are.
            if (!expected.isEmpty() && !expected.equalsIgnoreCase(hex(md.digest()))) {
              failed++;
              bad.put(name);
              continue;
            }
            // A row with the same name and size anywhere in external media counts as already
            // present, and the entry is skipped.
            if (alreadyOnPhone(cr, fileName, size)) {
              existed++;
              continue;
            }
            boolean video = mime.startsWith("video/");
            // "Trips/Beach/a.jpg" gives the folder "Trips/Beach", then "Beach", and so
            // "Pictures/RentaNo-Restored/Beach/". "a.jpg" gives "" and lands directly in
            // "Pictures/RentaNo-Restored/".
            String folder = name.contains("/") ? name.substring(0, name.lastIndexOf('/')) : "";
            if (folder.contains("/")) folder = folder.substring(folder.lastIndexOf('/') + 1);
            // Every character outside letters, digits, '_' and '-' is removed, so the folder can
            // never add a path level.
            String safeFolder = folder.replaceAll("[^0-9A-Za-z_-]", "");
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH,
              (video ? "Movies" : "Pictures") + "/RentaNo-Restored/"
              + (safeFolder.isEmpty() ? "" : safeFolder + "/"));
            // DATE_TAKEN names the same column in the image and video tables, so it serves both.
            if (entry.getTime() > 0) cv.put(MediaStore.Images.Media.DATE_TAKEN, entry.getTime());
            cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri target = video
              ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
              : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            // A null insert fails the entry without a row to clean up.
            dest = cr.insert(target, cv);
            if (dest == null) {
              failed++;
              bad.put(name);
              continue;
            }
            // Copied from the temp file, because the ZIP stream has already been read past this
            // entry.
            try (InputStream in = new BufferedInputStream(new FileInputStream(tmp));
                 OutputStream out = cr.openOutputStream(dest, "w")) {
              int n;
              while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            ContentValues done = new ContentValues();
            done.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Clearing IS_PENDING publishes the restored file.
            cr.update(dest, done, null, null);
            imported++;
            bytes += size;
          } catch (Exception e) {
            failed++;
            bad.put(name);
            // A half-written row is deleted, best effort.
            if (dest != null) {
              try { cr.delete(dest, null, null); } catch (Exception ignored) {}
            }
          } finally {
            if (tmp != null) tmp.delete();
          }
          JSObject pr = new JSObject();
          pr.put("phase", "import");
          pr.put("done", seen);
          // total is the number of distinct requested paths.
          pr.put("total", wanted.size());
          notifyListeners("backupProgress", pr);
        }
      } catch (Exception e) {
        call.reject("could not read the file: " + e.getMessage(), "BAD_ZIP", null, null);
        return;
      }
      JSObject ret = new JSObject();
      ret.put("imported", imported);
      ret.put("existed", existed);
      ret.put("failed", failed);
      ret.put("bytes", bytes);
      ret.put("cancelled", cancelRequested);
      ret.put("bad", bad);
      call.resolve(ret);
    });
  }

  // helpers ---------------------------------------------------------------

  private static boolean isMedia(Uri u) {
    // MediaStore URIs use the "media" authority; anything else is treated as a SAF document.
    return u != null && "media".equals(u.getAuthority());
  }

  /** Deletes a file this app created, through MediaStore or SAF. Never throws. */
  private static void removeOwn(ContentResolver cr, Uri uri) {
    try {
      // MediaStore rows go through a resolver delete, and everything else through deleteDocument;
      // any exception is swallowed.
      if (isMedia(uri)) {
        cr.delete(uri, null, null);
        return;
      }
      DocumentsContract.deleteDocument(cr, uri);
    } catch (Exception ignored) {}
  }

  /** True when MediaStore already has a file with this name and size. */
  private boolean alreadyOnPhone(ContentResolver cr, String name, long size) {
    // Searches the whole external Files table, not just images, matching the display name and
    // exact byte size.
    try {
      Cursor c = cr.query(MediaStore.Files.getContentUri("external"),
        new String[]{MediaStore.MediaColumns._ID},
        MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.SIZE + "=?",
        new String[]{name, String.valueOf(size)}, null);
      try { return c != null && c.moveToFirst(); }
      finally { if (c != null) c.close(); }
    } catch (Exception e) { return false; } // cannot look, assume no duplicate
  }

  /** Free bytes on the document root the tree lives on, -1 when unknown. */
  private static long availableBytes(ContentResolver cr, Uri tree, String docId) {
    // The root id is the part before ':': "primary:Backups" gives "primary". A document id without
    // ':' is used whole.
    String root = docId.contains(":") ? docId.substring(0, docId.indexOf(':')) : docId;
    // Returns the first root whose id matches and whose free-space column is not null.
    try (Cursor c = cr.query(DocumentsContract.buildRootsUri(tree.getAuthority()), new String[]{
        DocumentsContract.Root.COLUMN_ROOT_ID,
        DocumentsContract.Root.COLUMN_AVAILABLE_BYTES}, null, null, null)) {
      while (c != null && c.moveToNext()) {
        if (root.equals(c.getString(0)) && !c.isNull(1)) return c.getLong(1);
      }
    } catch (Exception ignored) {}
    return -1; // unknown
  }

  /** Display name of a document, or the fallback. */
  private static String displayName(ContentResolver cr, Uri doc, String fallback) {
    // The column name is the same "_display_name" that MediaStore uses, so this works for both
    // kinds of URI.
    try (Cursor c = cr.query(doc, new String[]{
        DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
      if (c != null && c.moveToFirst()) return c.getString(0);
    } catch (Exception ignored) {}
    return fallback;
  }

  /** MIME by file name, only for what the restore is willing to accept. */
  private static String mediaMime(String name) {
    // Judged only by the lowercased extension; ".HEIC" and ".heif" both map to image/heif.
    String n = name.toLowerCase();
    if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
    if (n.endsWith(".png")) return "image/png";
    if (n.endsWith(".webp")) return "image/webp";
    if (n.endsWith(".gif")) return "image/gif";
    if (n.endsWith(".heic") || n.endsWith(".heif")) return "image/heif";
    if (n.endsWith(".mp4") || n.endsWith(".m4v")) return "video/mp4";
    if (n.endsWith(".3gp")) return "video/3gpp";
    if (n.endsWith(".webm")) return "video/webm";
    if (n.endsWith(".mkv")) return "video/x-matroska";
    if (n.endsWith(".mov")) return "video/quicktime";
    return null;
  }

  /** Walks the relative path part by part under the tree and creates
   *  every missing folder. Found folders are cached by their path. */
  private static Uri ensureDir(ContentResolver cr, Uri baseTree, Uri base,
      String rel, Map<String, Uri> cache) throws Exception {
    // An empty relative path means the file belongs in the tree root itself.
    if (rel.isEmpty()) return base;
    String[] parts = rel.split("/");
    String soFar = "";
    Uri cur = base;
    for (String part : parts) {
      // Empty parts, from "a//b" or a leading slash, are skipped.
      if (part.isEmpty()) continue;
      // Cache keys are cumulative paths such as "a/b", so two folders with the same name under
      // different parents do not collide.
      soFar = soFar.isEmpty() ? part : soFar + "/" + part;
      Uri cached = cache.get(soFar);
      if (cached != null) { cur = cached; continue; }
      // Lists the children of the current folder to look for an existing one.
      Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(
        baseTree, DocumentsContract.getDocumentId(cur));
      Uri found = null;
      try (Cursor c = cr.query(children, new String[]{
          DocumentsContract.Document.COLUMN_DOCUMENT_ID,
          DocumentsContract.Document.COLUMN_DISPLAY_NAME,
          DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
        while (c != null && c.moveToNext()) {
          // A match needs both the name and the folder MIME type, so a file with the same name
          // does not count.
          if (part.equals(c.getString(1))
              && DocumentsContract.Document.MIME_TYPE_DIR.equals(c.getString(2))) {
            found = DocumentsContract.buildDocumentUriUsingTree(baseTree, c.getString(0));
            break;
          }
        }
      }
      if (found == null) {
        // If there is no existing folder, one is created under the current folder.
        found = DocumentsContract.createDocument(cr, cur,
          DocumentsContract.Document.MIME_TYPE_DIR, part);
      }
      if (found == null) throw new Exception("cannot create folder " + soFar);
      cache.put(soFar, found);
      cur = found;
    }
    return cur;
  }

  /**
   * Lowercase hex, two digits per byte: byte -1 becomes "ff", and a SHA-256 digest becomes 64
   * characters.
   */
  private static String hex(byte[] b) {
    StringBuilder s = new StringBuilder(b.length * 2);
    for (byte x : b) s.append(String.format("%02x", x));
    return s.toString();
  }

}
