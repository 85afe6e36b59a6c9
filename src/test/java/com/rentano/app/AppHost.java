package com.rentano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.Bridge;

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
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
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
    private static final long CALL_TIMEOUT_MS = 120_000;
    private static final long SETTLE_MS = 2_000;
    private MainActivity activity;
    private Bridge bridge;
    private MediaStoreProvider media;
    private ShadowActivity.IntentSenderRequest answeredConfirmation;
    private final Set<String> waiting = new LinkedHashSet<>();
    private int nextCallbackId = 1;
    private int answeredPermissionRequest = -1;

    /** The page: whatever the bridge evaluates in the WebView is queued here. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final BlockingQueue<String> PAGE = new LinkedBlockingQueue<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            PAGE.add(script);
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
            Bundle args = ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder);
            return query(uri, projection, args == null ? new Bundle() : args, null);
        }
    }

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    @Test
    public void serve() throws Exception {
        AppHost host = launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            for (JSONObject out : host.send(line)) System.out.println(out);
        }
        for (JSONObject out : host.drain()) System.out.println(out);
        System.out.flush();
    }

    public static AppHost launch() {
        PageWebView.PAGE.clear();
        AppHost host = new AppHost();
        host.media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ProviderInfo documents = new ProviderInfo();
        documents.authority = ExternalStorageProvider.AUTHORITY;
        documents.exported = true;
        documents.grantUriPermissions = true;
        documents.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        documents.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(documents);
        // The device's storage: StatFs reads the real free space of the folder that stands for it.
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, blocks(storage.getTotalSpace()), blocks(storage.getFreeSpace()),
                blocks(storage.getUsableSpace()));
        host.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.bridge = host.activity.getBridge();
        return host;
    }

    public MainActivity activity() {
        return activity;
    }

    /**
     * Posts one web-layer message to the bridge and runs the app until the call answers or waits
     * for the host (a saved call, an activity or a permission request). Returns what the page got.
     */
    public List<JSONObject> send(String line) throws Exception {
        JSONObject message = new JSONObject(line);
        if (message.has("host")) {
            List<JSONObject> got = new ArrayList<>();
            JSONObject did = host(message.getString("host"), message).put("host", message.getString("host"));
            got.add(did);
            got.addAll(did.optBoolean("answered") ? settle() : drain());
            return got;
        }
        if (!message.has("callbackId")) message.put("callbackId", "c" + nextCallbackId++);
        String callbackId = message.getString("callbackId");
        bridge.postMessage(message.toString());
        List<JSONObject> got = new ArrayList<>();
        long deadline = System.currentTimeMillis() + CALL_TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean waiting = bridge.isWaiting(callbackId);
            List<JSONObject> now = drain();
            got.addAll(now);
            for (JSONObject out : now) {
                if (callbackId.equals(out.optString("callbackId"))) return got;
            }
            if (waiting) {
                this.waiting.add(callbackId);
                return got;
            }
            if (System.currentTimeMillis() > deadline) {
                got.add(new JSONObject().put("callbackId", callbackId).put("timeout", true));
                return got;
            }
            Thread.sleep(5);
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /**
     * After a host action that answered the app: runs the app until each call that waited for the
     * host is answered, or still waits once the background work had time to settle.
     */
    private List<JSONObject> settle() throws Exception {
        List<JSONObject> got = new ArrayList<>();
        long start = System.currentTimeMillis();
        while (true) {
            List<JSONObject> now = drain();
            got.addAll(now);
            for (JSONObject out : now) waiting.remove(out.optString("callbackId"));
            long spent = System.currentTimeMillis() - start;
            boolean busy = false;
            for (String id : waiting) busy |= !bridge.isWaiting(id) || spent < SETTLE_MS;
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
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, message.optString("name", source.getName()));
                v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                v.put(MediaStore.MediaColumns.RELATIVE_PATH, message.optString("relativePath", "DCIM/Camera/"));
                v.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = cr.insert(mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                try (OutputStream out = cr.openOutputStream(uri)) {
                    Files.copy(source.toPath(), out);
                }
                ContentValues live = new ContentValues();
                live.put(MediaStore.MediaColumns.IS_PENDING, 0);
                cr.update(uri, live, null, null);
                return new JSONObject().put("uri", uri.toString());
            }
            case "permissions": {
                // The user answers the permission dialog (or changes the app's settings).
                List<String> granted = strings(message.optJSONArray("grant"));
                shadowOf(activity.getApplication()).grantPermissions(granted.toArray(new String[0]));
                shadowOf(activity.getApplication()).denyPermissions(
                        strings(message.optJSONArray("deny")).toArray(new String[0]));
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                if (asked == null || asked.requestCode == answeredPermissionRequest) {
                    return new JSONObject().put("answered", false);
                }
                answeredPermissionRequest = asked.requestCode;
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = granted.contains(asked.requestedPermissions[i])
                            ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                return new JSONObject().put("answered", true);
            }
            case "installApp": {
                String pkg = message.getString("package");
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                shadowOf(activity.getPackageManager()).installPackage(info);
                shadowOf(activity.getPackageManager()).setApplicationIcon(pkg,
                        new ColorDrawable(Color.parseColor(message.optString("iconColor", "#3DDC84"))));
                return new JSONObject().put("installed", pkg);
            }
            case "confirm": {
                // The user answers the system confirmation (trash, restore, delete) the app launched.
                ShadowActivity.IntentSenderRequest asked = shadowOf(activity).getLastIntentSenderRequest();
                if (asked == null || asked == answeredConfirmation) return new JSONObject().put("answered", false);
                answeredConfirmation = asked;
                boolean approve = message.optBoolean("approve");
                if (approve) {
                    media.confirm(shadowOf(((RoboIntentSender) asked.intentSender).getPendingIntent()).getSavedIntent());
                }
                shadowOf(activity).callOnActivityResult(asked.requestCode,
                        approve ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return new JSONObject().put("answered", true).put("approved", approve);
            }
            case "answerActivity": {
                // The user finishes the activity a call started last (a picker): result code and URIs.
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started == null) return new JSONObject().put("answered", false);
                Intent data = new Intent();
                if (message.has("uri")) data.setData(Uri.parse(message.getString("uri")));
                for (String uri : strings(message.optJSONArray("uris"))) {
                    if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(null, Uri.parse(uri)));
                    else data.getClipData().addItem(new ClipData.Item(Uri.parse(uri)));
                }
                shadowOf(activity).callOnActivityResult(started.requestCode,
                        message.optInt("resultCode", Activity.RESULT_OK), data);
                return new JSONObject().put("answered", true);
            }
            case "startedActivity": {
                // What the app last asked the system to open.
                Intent last = shadowOf(activity).getNextStartedActivity();
                if (last == null) return new JSONObject().put("started", false);
                JSONObject extras = new JSONObject();
                Bundle b = last.getExtras();
                for (String key : b == null ? new LinkedHashSet<String>() : b.keySet()) {
                    Object v = b.get(key);
                    extras.put(key, JSONObject.wrap(v) != null ? JSONObject.wrap(v) : String.valueOf(v));
                }
                return new JSONObject().put("action", last.getAction()).put("package", last.getPackage())
                        .put("data", last.getDataString()).put("extras", extras);
            }
            default:
                return new JSONObject().put("error", "unknown host action");
        }
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getString(i));
        return out;
    }

    /** What reached the page so far, each window.Capacitor.fromNative(...) argument as JSON. */
    public List<JSONObject> drain() throws JSONException {
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> got = new ArrayList<>();
        for (String script; (script = PageWebView.PAGE.poll()) != null; ) {
            got.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))));
        }
        return got;
    }
}
