/*
 * Runs MainActivity under Robolectric and drives its Capacitor bridge the way the page would.
 * serve() reads JSON lines from standard input, post and send put each line through
 * androidBridge.postMessage, and drain() turns every script the bridge evaluates into a printed
 * JSON line. Shadow classes take over the WebView, the media retriever, ExifInterface over a
 * descriptor and the resolver's query path. Host actions play the device or its user: adding
 * media, answering permissions, pickers, prompts and confirmations. A launched host keeps shared
 * state, namely the open call ids, the last answered requests and the pump clock, so all calls
 * must go through one host, one at a time.
 */
package com.rentano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.usage.StorageStatsManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.biometric.BiometricPrompt;
import androidx.webkit.WebViewCompat;

import com.getcapacitor.Bridge;

import host.ContactsProvider;
import host.DeviceVideo;
import host.ExternalStorageProvider;
import host.MediaStoreProvider;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The start: launches MainActivity under Robolectric (the host) and speaks the line protocol. Each
 * line on standard input is one JSON object, a web-layer message {pluginId, methodName, options};
 * each answer and event that reaches the page is printed as one JSON line. Tests drive the same
 * host through {@link #launch()} and {@link #send(String)}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * The longest a single call waits before deliver reports a timeout entry, and the longest a
     * settle runs.
     */
    private static final long CALL_TIMEOUT_MS = 120_000;
    /**
     * The shortest settle after a host action has answered something, so a result handed to a
     * plugin on a background thread has time to come back.
     */
    private static final long SETTLE_MS = 2_000;
    private MainActivity activity;
    private Bridge bridge;
    private MediaStoreProvider media;
    /**
     * The last confirmation request answered; repeating confirm on the same request reports
     * answered false instead of answering it twice.
     */
    private ShadowActivity.IntentSenderRequest answeredConfirmation;
    /**
     * Numbers the ids given to messages that carry none: c1, c2, and so on.
     */
    private int nextCallbackId = 1;
    /**
     * The real-time instant of the last pump; the next pump moves the looper clock on by the time
     * since then.
     */
    private long lastPump = System.nanoTime();
    /**
     * The last permission request answered, kept for the same reason as answeredConfirmation.
     */
    private ShadowActivity.PermissionsRequest answeredPermission;
    /** The calls posted and not answered yet. */
    private final Set<String> open = new HashSet<>();

    /** The page: whatever the bridge evaluates in the WebView is queued here. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static, so the shadow created for the WebView and the host share one queue; launch()
         * clears it so a new host does not see scripts from an earlier run.
         */
        static final BlockingQueue<String> PAGE = new LinkedBlockingQueue<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script still goes through ShadowWebView's own handling before it is queued.
            super.evaluateJavascript(script, callback);
            PAGE.add(script);
        }
    }

    /** The device's media framework: reads the device's video files (host.DeviceVideo). */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceMediaRetriever {
        private DeviceVideo video;

        /**
         * Closes the stream it is given; a null stream, or a null from DeviceVideo.read, leaves
         * video null and throws IllegalArgumentException.
         */
        private void read(InputStream in) throws IOException {
            try (InputStream stream = in) {
                video = stream == null ? null : DeviceVideo.read(stream);
            }
            if (video == null) throw new IllegalArgumentException("not a video");
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri) throws IOException {
            read(context.getContentResolver().openInputStream(uri));
        }

        @Implementation
        protected void setDataSource(String path) throws IOException {
            read(new FileInputStream(path));
        }

        @Implementation
        protected String extractMetadata(int key) {
            // Before a source is set, or after release, every key gives null.
            if (video == null) return null;
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(video.durationMs);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(video.width);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(video.height);
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return "yes";
                default: return null;
            }
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // The time and option are ignored: every request gets the one stored JPEG frame,
            // decoded again each time.
            return video == null ? null : BitmapFactory.decodeByteArray(video.frame, 0, video.frame.length);
        }

        @Implementation
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }

        @Implementation
        protected void release() {
            // Clears the video, so later calls return null.
            video = null;
        }
    }

    /**
     * ExifInterface over a file's descriptor, which the device dups and seeks to read and save. On
     * the JVM a stream over a descriptor closes it, so the host opens the file the descriptor names.
     */
    @Implements(ExifInterface.class)
    public static class DescriptorExif {
        @RealObject private ExifInterface real;

        @Implementation
        protected void __constructor__(FileDescriptor fd) throws IOException {
            // On Linux, /proc/self/fd/N is a symlink to the file open under descriptor N; N is
            // read from FileDescriptor's private fd field.
            String file = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd")))
                    .toString();
            // Runs ExifInterface's path constructor on the object being built, so reads and saves
            // go through the named file instead of a stream over the descriptor.
            Shadow.invokeConstructor(ExifInterface.class, real, ClassParameter.from(String.class, file));
        }
    }

    /**
     * The resolver: a query in the old form reaches the provider in the Bundle form, as it does on
     * the device (a DocumentsProvider refuses the old form).
     */
    @Implements(ContentResolver.class)
    public static class BundleQueryResolver extends ShadowContentResolver {
        @Implementation
        @Override
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // createSqlQueryBundle gives null when the selection, its args and the sort order are
            // all null; an empty Bundle still routes the call to the Bundle overload.
            Bundle args = ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder);
            // Calls the Bundle form of query, so the provider receives the same kind of call as on
            // a device.
            return query(uri, projection, args == null ? new Bundle() : args, null);
        }
    }

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Exits 0 only if serve, the one test, ran and passed; the trace of any failure goes to
        // standard error.
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    @Test
    public void serve() throws Exception {
        AppHost host = launch();
        // Debug output goes to standard error, leaving standard output for protocol lines only.
        for (String script : WebViewCompat.getDocumentStartScripts(host.bridge.getWebView())) {
            System.err.println("Injected at document start:\n" + script);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            // post rather than send: a call that reports progress hands control back at its first
            // event, so the next line can reach the app while that call runs.
            for (JSONObject out : host.post(line)) System.out.println(out);
        }
        // At the end of input, waits for the calls still open and prints what they send.
        for (JSONObject out : host.finish()) System.out.println(out);
        System.out.flush();
    }

    public static AppHost launch() throws Exception {
        PageWebView.PAGE.clear();
        AppHost host = new AppHost();
        // The media store provider is kept because confirm applies approved requests to it.
        host.media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ProviderInfo documents = new ProviderInfo();
        documents.authority = ExternalStorageProvider.AUTHORITY;
        documents.exported = true;
        documents.grantUriPermissions = true;
        documents.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        documents.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        // Registers ExternalStorageProvider under its authority, exported, with URI grants and
        // MANAGE_DOCUMENTS for both read and write.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(documents);
        // The device's storage: StatFs and the storage-stats service read the real space of the folder
        // that stands for it.
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Sizes are given in ShadowStatFs blocks through blocks(), taken from the real folder's
        // total, free and usable space.
        ShadowStatFs.registerStats(storage, blocks(storage.getTotalSpace()), blocks(storage.getFreeSpace()),
                blocks(storage.getUsableSpace()));
        host.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.bridge = host.activity.getBridge();
        // The storage-stats service reports the same usable and total bytes for the default
        // volume.
        shadowOf(host.activity.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(
                StorageManager.UUID_DEFAULT, storage.getUsableSpace(), storage.getTotalSpace());
        // setUpPhone uses the activity's application and package manager, so it can only run once
        // the activity exists.
        host.setUpPhone();
        return host;
    }

    /** A JPEG picture for a test: a colour ramp, or black and white stripes. */
    public static File picture(File dir, String name, int width, int height, int quality, boolean stripes)
            throws IOException {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Stripes switch every 16 columns (0 to 15 black, 16 to 31 white); the ramp puts
                // x*255/width in red and y*255/height in blue, so at width 256, column 128 gets
                // red 127.
                b.setPixel(x, y, stripes ? ((x / 16) % 2 == 0 ? Color.BLACK : Color.WHITE)
                        : 0xff000000 | (x * 255 / width) << 16 | (y * 255 / height));
            }
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return f;
    }

    /** The addMedia host action: puts the file into the device's media and returns its URI. */
    public String add(File file, String mime) throws Exception {
        // The returned value is the content URI that addMedia inserted.
        return host("addMedia", new JSONObject().put("path", file.getPath()).put("mime", mime)).getString("uri");
    }

    /** Sends a web-layer call and returns what the page got last: its answer, or its last event. */
    public JSONObject call(String pluginId, String method, Object options) throws Exception {
        // options goes in through its toString, so it must already be JSON text (a JSONObject, for
        // example); the result is null if nothing reached the page.
        return last(send("{\"pluginId\":\"" + pluginId + "\",\"methodName\":\"" + method + "\",\"options\":"
                + options + "}"));
    }

    public static JSONObject last(List<JSONObject> got) {
        // Gives null for an empty list.
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    public MainActivity activity() {
        return activity;
    }

    /**
     * Posts one web-layer message to the bridge and runs the app until the call answers or waits
     * for the host (a saved call, an activity or a permission request). Returns what the page got.
     */
    public List<JSONObject> send(String line) throws Exception {
        return deliver(line, false);
    }

    /**
     * Like send, but a call that reports progress hands the line back at its first event: the
     * next line (a cancel, say) then reaches the app while the call runs. finish() waits for the rest.
     */
    public List<JSONObject> post(String line) throws Exception {
        return deliver(line, true);
    }

    /** Runs the app until every call posted so far has answered or waits for the host. */
    public List<JSONObject> finish() throws Exception {
        return settle(0);
    }

    /** A call that waits for the host: saved, or waiting for an activity, a permission or the lock prompt. */
    private boolean waitsForHost(String callbackId) {
        // A shown biometric prompt counts as waiting for every open call, since any of them could
        // be behind it.
        return bridge.isWaiting(callbackId) || activity.getSupportFragmentManager().getShownPrompt() != null;
    }

    /**
     * A line with a "host" key runs a host action instead of reaching the bridge; any other line
     * is a bridge call, tracked in open until output carrying its callback id arrives.
     */
    private List<JSONObject> deliver(String line, boolean untilEvent) throws Exception {
        JSONObject message = new JSONObject(line);
        if (message.has("host")) {
            List<JSONObject> got = new ArrayList<>();
            // The answer repeats the action name under "host" so the caller can tell it apart from
            // bridge output.
            JSONObject did = host(message.getString("host"), message).put("host", message.getString("host"));
            got.add(did);
            // A host action that answered a pending request is followed by a settle of at least
            // SETTLE_MS, because its effect reaches the page later; otherwise only what is already
            // queued is drained.
            got.addAll(did.optBoolean("answered") ? settle(SETTLE_MS) : drain());
            return got;
        }
        if (!message.has("callbackId")) message.put("callbackId", "c" + nextCallbackId++);
        String callbackId = message.getString("callbackId");
        open.add(callbackId);
        page(message.toString());
        List<JSONObject> got = new ArrayList<>();
        long deadline = System.currentTimeMillis() + CALL_TIMEOUT_MS;
        while (true) {
            pump();
            // Read before draining, so output that arrives in this same pass is still checked for
            // the answer before a waiting call returns.
            boolean waiting = waitsForHost(callbackId);
            List<JSONObject> now = drain();
            got.addAll(now);
            for (JSONObject out : now) {
                if (callbackId.equals(out.optString("callbackId"))) return got;
                // With untilEvent set, any output from the same plugin, including an event, ends
                // the wait.
                if (untilEvent && message.optString("pluginId").equals(out.optString("pluginId"))) return got;
            }
            // A call parked for the host returns what has come so far; the caller must then run
            // the host action the call is waiting for.
            if (waiting) return got;
            if (System.currentTimeMillis() > deadline) {
                // On timeout the list ends with {callbackId, timeout:true}, and the id stays in
                // open.
                got.add(new JSONObject().put("callbackId", callbackId).put("timeout", true));
                return got;
            }
            Thread.sleep(5);
        }
    }

    /** The page posts a message to the bridge (androidBridge.postMessage). */
    public void page(String message) throws JSONException {
        // The message goes over the androidBridge channel, the same path the page's postMessage
        // takes.
        WebViewCompat.postWebMessage(bridge.getWebView(), "androidBridge", message, true);
    }

    private static int blocks(long bytes) {
        // Counts whole blocks, capped at Integer.MAX_VALUE so a large disk cannot wrap into a
        // negative int.
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /**
     * Runs the app until each open call is answered or waits for the host, and for at least minMs
     * while one is open: after a host action, its result reaches the plugin on a background thread.
     */
    private List<JSONObject> settle(long minMs) throws Exception {
        List<JSONObject> got = new ArrayList<>();
        long start = System.currentTimeMillis();
        while (true) {
            got.addAll(drain());
            long spent = System.currentTimeMillis() - start;
            // Until minMs has passed, any open call keeps the loop running; after that, only calls
            // that are neither answered nor waiting for the host keep it running.
            boolean busy = spent < minMs && !open.isEmpty();
            for (String id : open) busy |= !waitsForHost(id);
            // Gives up after CALL_TIMEOUT_MS even if some calls are still busy.
            if (!busy || spent > CALL_TIMEOUT_MS) return got;
            Thread.sleep(5);
        }
    }

    /** A host action: what the device or its user does. Returns what it did. */
    private JSONObject host(String action, JSONObject message) throws Exception {
        switch (action) {
            case "addMedia": {
                // The device's camera or a download puts a file into the media store.
                File source = new File(message.getString("path"));
                String mime = message.getString("mime");
                ContentResolver cr = activity.getContentResolver();
                ContentValues v = new ContentValues();
                // The name defaults to the source file's name, and the folder to DCIM/Camera/.
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, message.optString("name", source.getName()));
                v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                v.put(MediaStore.MediaColumns.RELATIVE_PATH, message.optString("relativePath", "DCIM/Camera/"));
                // The row is inserted as pending, written, then published with IS_PENDING 0, so a
                // reader of the store never finds the file half written.
                v.put(MediaStore.MediaColumns.IS_PENDING, 1);
                // The collection follows the MIME type: video/ goes to Video, image/ goes to
                // Images, and anything else goes to the external Files collection.
                Uri uri = cr.insert(mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), v);
                try (OutputStream out = cr.openOutputStream(uri)) {
                    Files.copy(source.toPath(), out);
                }
                ContentValues live = new ContentValues();
                live.put(MediaStore.MediaColumns.IS_PENDING, 0);
                cr.update(uri, live, null, null);
                return new JSONObject().put("uri", uri.toString());
            }
            case "recordVideo": {
                // The camera records a video: a picture of one colour, the given size, length and bitrate.
                int width = message.optInt("width", 1280);
                int height = message.optInt("height", 720);
                long durationMs = message.optLong("durationMs", 5000);
                Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.parseColor(message.optString("color", "#2266AA")));
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
                // Bytes from bits per second times milliseconds: with the defaults, 8,000,000 *
                // 5000 / 8000 = 5,000,000 bytes.
                long total = message.optLong("bitrate", 8_000_000) * durationMs / 8000;
                File file = new File(activity.getCacheDir(), message.optString("name", "VID_" + System.nanoTime() + ".mp4"));
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] start = DeviceVideo.start(width, height, durationMs, jpeg.toByteArray(), total);
                    out.write(start);
                    // Zero padding brings the file up to total bytes; if the header alone is
                    // larger, no padding is added.
                    out.write(new byte[(int) Math.max(0, total - start.length)]);
                }
                // The video goes through addMedia as video/mp4, then the cache copy is deleted.
                JSONObject added = host("addMedia", new JSONObject().put("path", file.getPath()).put("mime", "video/mp4")
                        .put("relativePath", message.optString("relativePath", "DCIM/Camera/")));
                file.delete();
                // bytes is total, and never less than 0.
                return added.put("bytes", Math.max(total, 0));
            }
            case "permissions": {
                // The user answers the permission dialog (or changes the app's settings).
                List<String> granted = strings(message.optJSONArray("grant"));
                // Grant and deny apply app-wide whether or not a request is pending; a pending
                // request is answered only once.
                shadowOf(activity.getApplication()).grantPermissions(granted.toArray(new String[0]));
                shadowOf(activity.getApplication()).denyPermissions(
                        strings(message.optJSONArray("deny")).toArray(new String[0]));
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                // With no request, or only the one already answered, nothing more happens and
                // answered is false, so deliver only drains.
                if (asked == null || asked == answeredPermission) return new JSONObject().put("answered", false);
                answeredPermission = asked;
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    // A requested permission is granted only if it is in the grant list; anything
                    // not listed counts as denied.
                    results[i] = granted.contains(asked.requestedPermissions[i])
                            ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // The permission screen's answer takes the platform's path, which ends the request in flight.
                Intent answer = new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // dispatchRequestPermissionsResult is the Activity method that the permission
                // screen's result goes through, reached here by reflection.
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
                return new JSONObject().put("answered", true);
            }
            case "setLock": // {"secure":true|false}: set up or remove the device lock
                shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(message.getBoolean("secure"));
                return new JSONObject().put("secure", message.getBoolean("secure"));
            case "answerPrompt": // {"with":"success|cancel|negative"}
                return answerPrompt(message.getString("with"));
            case "addContact": // {"name":..,"number":..} -> the contact's phone-data URI
                return new JSONObject().put("uri", addContact(message.getString("name"), message.getString("number")));
            case "answerActivity": // {"resultCode":-1,"uri":..,"uris":[..]}: answers the activity the last call started
                return answerActivity(message);
            case "installApp": // {"package":..,"iconColor":..}: an app that takes shared text and https links
                // Registers the package with filters for shared plain text and https links, then
                // gives it a solid-colour icon (#3DDC84 unless iconColor is given).
                installApp(message.getString("package"), Intent.ACTION_SEND + " text/plain", Intent.ACTION_VIEW + " https");
                shadowOf(activity.getPackageManager()).setApplicationIcon(message.getString("package"),
                        new ColorDrawable(Color.parseColor(message.optString("iconColor", "#3DDC84"))));
                return new JSONObject().put("package", message.getString("package"));
            case "startedActivity": // the last activity started: action, package, data, extras
                // getNextStartedActivity takes the intent off Robolectric's list, so each started
                // intent is described only once.
                Intent started = shadowOf(activity).getNextStartedActivity();
                return started == null ? new JSONObject().put("error", "no activity started") : describe(started);
            case "confirm": {
                // The user answers the system confirmation (trash, restore, delete) the app launched.
                ShadowActivity.IntentSenderRequest asked = shadowOf(activity).getLastIntentSenderRequest();
                if (asked == null || asked == answeredConfirmation) return new JSONObject().put("answered", false);
                answeredConfirmation = asked;
                boolean approve = message.optBoolean("approve");
                if (approve) {
                    // Only on approval does the media store receive the intent saved in the
                    // confirmation's PendingIntent, followed by RESULT_OK; a refusal sends
                    // RESULT_CANCELED and changes nothing.
                    media.confirm(shadowOf(((RoboIntentSender) asked.intentSender).getPendingIntent()).getSavedIntent());
                }
                shadowOf(activity).callOnActivityResult(asked.requestCode,
                        approve ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return new JSONObject().put("answered", true).put("approved", approve);
            }
            default:
                return new JSONObject().put("error", "unknown host action");
        }
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        // A missing array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getString(i));
        return out;
    }

    /**
     * The phone's own parts: a contacts provider, and stock apps for the system screens the app
     * opens. Starting an activity that no installed app takes fails, as on a device.
     */
    private void setUpPhone() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // With checkActivities on, starting an activity that no installed filter takes throws,
        // which is why each stock app below declares the intents it takes.
        shadowOf(activity.getApplication()).checkActivities(true);
        installApp("com.android.intentresolver", Intent.ACTION_CHOOSER);
        installApp("com.android.contacts", Intent.ACTION_PICK + " content");
        installApp("com.android.providers.media", "host.media.CONFIRM");
        // The permission screen is registered under whatever package the package manager names as
        // its permission controller, so permission requests resolve.
        installApp(activity.getPackageManager().getPermissionControllerPackageName(),
                PackageManager.ACTION_REQUEST_PERMISSIONS);
        installApp("com.android.chrome", Intent.ACTION_VIEW + " https");
        installApp("com.android.email", Intent.ACTION_SENDTO + " mailto", Intent.ACTION_SEND + " */*",
                Intent.ACTION_SEND_MULTIPLE + " */*");
        installApp("com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package");
        installApp("com.android.documentsui", Intent.ACTION_OPEN_DOCUMENT_TREE, Intent.ACTION_OPEN_DOCUMENT + " */*",
                Intent.ACTION_CREATE_DOCUMENT + " */*", Intent.ACTION_GET_CONTENT + " */*",
                Intent.ACTION_VIEW + " " + DocumentsContract.Document.MIME_TYPE_DIR);
    }

    /** Installs an app whose activity takes each filter "action [scheme or mime type]". */
    private void installApp(String pkg, String... filters) throws Exception {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        for (String f : filters) {
            String[] parts = f.split(" ");
            // Every filter gets the default and openable categories; a second word containing a
            // slash is a MIME type, otherwise a scheme, so "android.intent.action.VIEW https" adds
            // the scheme https.
            IntentFilter filter = new IntentFilter(parts[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            if (parts.length > 1 && parts[1].contains("/")) filter.addDataType(parts[1]);
            else if (parts.length > 1) filter.addDataScheme(parts[1]);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private JSONObject answerPrompt(String with) throws JSONException {
        BiometricPrompt prompt = activity.getSupportFragmentManager().getShownPrompt();
        if (prompt == null) return new JSONObject().put("error", "no prompt shown");
        // Title and subtitle are read before answering, since the answer may dismiss the prompt.
        JSONObject shown = new JSONObject().put("title", String.valueOf(prompt.getPromptInfo().getTitle()))
                .put("subtitle", String.valueOf(prompt.getPromptInfo().getSubtitle())).put("with", with);
        switch (with) {
            case "success": prompt.answerSuccess(); break;
            case "cancel": prompt.answerCancel(); break;
            case "negative": prompt.answerNegativeButton(); break;
            // An unknown answer returns an error and leaves the prompt shown.
            default: return new JSONObject().put("error", "answer with success, cancel or negative");
        }
        return shown.put("answered", true);
    }

    private String addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        return activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values).toString();
    }

    /**
     * The user finishes the activity a call started last (a picker): result code and URIs. A folder
     * picked for a new document gets the document, under the requested name, as the documents UI does.
     */
    private JSONObject answerActivity(JSONObject message) throws Exception {
        // Takes the most recent activity started for a result off the list; if there is none,
        // there is nothing to answer.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return new JSONObject().put("answered", false);
        Intent data = new Intent();
        if (message.has("uri")) data.setData(Uri.parse(message.getString("uri")));
        if (Intent.ACTION_CREATE_DOCUMENT.equals(started.intent.getAction()) && data.getData() != null) {
            ContentResolver cr = activity.getContentResolver();
            // A tree URI is turned into the URI of its root document before its type is checked.
            Uri folder = DocumentsContract.isTreeUri(data.getData()) ? DocumentsContract.buildDocumentUriUsingTree(
                    data.getData(), DocumentsContract.getTreeDocumentId(data.getData())) : data.getData();
            // Only a folder gets a new document, typed with the intent's MIME type and named by
            // EXTRA_TITLE; a URI that is not a folder is returned as chosen.
            if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cr.getType(folder))) {
                data.setData(DocumentsContract.createDocument(cr, folder, started.intent.getType(),
                        started.intent.getStringExtra(Intent.EXTRA_TITLE)));
            }
        }
        for (String uri : strings(message.optJSONArray("uris"))) {
            // The first URI starts the ClipData and later ones are added as items, so their order
            // is kept.
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(null, Uri.parse(uri)));
            else data.getClipData().addItem(new ClipData.Item(Uri.parse(uri)));
        }
        shadowOf(activity).callOnActivityResult(started.requestCode,
                message.optInt("resultCode", Activity.RESULT_OK), data);
        return new JSONObject().put("answered", true).put("action", started.intent.getAction());
    }

    /** An intent as JSON: action, package, data and extras (an extra intent described the same way). */
    private static JSONObject describe(Intent intent) throws JSONException {
        JSONObject extras = new JSONObject();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // A nested intent is described recursively, an object array is printed element by
                // element, and anything else goes through String.valueOf.
                extras.put(key, value instanceof Intent ? describe((Intent) value)
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            }
        }
        return new JSONObject().put("action", intent.getAction()).put("package", intent.getPackage())
                .put("data", intent.getDataString()).put("extras", extras);
    }

    /** Runs the main looper, its clock following real time, so that delayed work comes due. */
    private void pump() {
        long now = System.nanoTime();
        // Moves the looper clock on by the real time since the previous pump, so posted delays
        // line up with the wall-clock waits in deliver and settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastPump));
        lastPump = now;
    }

    /** What reached the page so far, each window.Capacitor.fromNative(...) argument as JSON; answered calls close. */
    public List<JSONObject> drain() throws JSONException {
        pump();
        List<JSONObject> got = new ArrayList<>();
        for (String script; (script = PageWebView.PAGE.poll()) != null; ) {
            // The JSON between the script's first '(' and last ')' is the argument of
            // window.Capacitor.fromNative.
            got.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))));
            // Any output carrying a call's id closes that call in open.
            open.remove(got.get(got.size() - 1).optString("callbackId"));
        }
        return got;
    }
}
