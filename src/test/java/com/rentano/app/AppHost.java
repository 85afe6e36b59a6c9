package com.rentano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.biometric.BiometricPrompt;

import com.getcapacitor.Bridge;

import host.ContactsProvider;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    private MainActivity activity;
    private Bridge bridge;
    private int nextCallbackId = 1;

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

    public static AppHost launch() throws Exception {
        PageWebView.PAGE.clear();
        AppHost host = new AppHost();
        host.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.bridge = host.activity.getBridge();
        host.setUpPhone();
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
            got.add(host(message.getString("host"), message).put("host", message.getString("host")));
            got.addAll(drain());
            return got;
        }
        if (!message.has("callbackId")) message.put("callbackId", "c" + nextCallbackId++);
        String callbackId = message.getString("callbackId");
        bridge.postMessage(message.toString());
        List<JSONObject> got = new ArrayList<>();
        long deadline = System.currentTimeMillis() + CALL_TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean waiting = bridge.isWaiting(callbackId)
                    || activity.getSupportFragmentManager().getShownPrompt() != null;
            List<JSONObject> now = drain();
            got.addAll(now);
            for (JSONObject out : now) {
                if (callbackId.equals(out.optString("callbackId"))) return got;
            }
            if (waiting) return got;
            if (System.currentTimeMillis() > deadline) {
                got.add(new JSONObject().put("callbackId", callbackId).put("timeout", true));
                return got;
            }
            Thread.sleep(5);
        }
    }

    /** A host action: what the device or its user does. Returns what it did. */
    private JSONObject host(String action, JSONObject message) throws Exception {
        switch (action) {
            case "setLock": // {"secure":true|false}: set up or remove the device lock
                shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(message.getBoolean("secure"));
                return new JSONObject().put("secure", message.getBoolean("secure"));
            case "answerPrompt": // {"with":"success|cancel|negative"}
                return answerPrompt(message.getString("with"));
            case "addContact": // {"name":..,"number":..} -> the contact's phone-data URI
                return new JSONObject().put("uri", addContact(message.getString("name"), message.getString("number")));
            case "answerActivity": // {"resultCode":-1,"uri":..}: answers the activity the last call started
                return answerActivity(message.getInt("resultCode"), message.optString("uri", null));
            case "installApp": // {"package":..}: an app that takes shared text and https links
                installApp(message.getString("package"), Intent.ACTION_SEND + " text/plain", Intent.ACTION_VIEW + " https");
                return new JSONObject().put("package", message.getString("package"));
            case "startedActivity": // the last activity started: action, package, data, extras
                Intent started = shadowOf(activity).getNextStartedActivity();
                return started == null ? new JSONObject().put("error", "no activity started") : describe(started);
            default:
                return new JSONObject().put("error", "unknown host action");
        }
    }

    /**
     * The phone's own parts: a contacts provider, and stock apps for the system screens the app
     * opens. Starting an activity that no installed app takes fails, as on a device.
     */
    private void setUpPhone() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(activity.getApplication()).checkActivities(true);
        installApp("com.android.intentresolver", Intent.ACTION_CHOOSER);
        installApp("com.android.contacts", Intent.ACTION_PICK + " content");
        installApp("com.android.chrome", Intent.ACTION_VIEW + " https");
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
        JSONObject shown = new JSONObject().put("title", String.valueOf(prompt.getPromptInfo().getTitle()))
                .put("subtitle", String.valueOf(prompt.getPromptInfo().getSubtitle())).put("with", with);
        switch (with) {
            case "success": prompt.answerSuccess(); break;
            case "cancel": prompt.answerCancel(); break;
            case "negative": prompt.answerNegativeButton(); break;
            default: return new JSONObject().put("error", "answer with success, cancel or negative");
        }
        return shown;
    }

    private String addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        return activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values).toString();
    }

    private JSONObject answerActivity(int resultCode, String uri) throws JSONException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return new JSONObject().put("error", "no activity waits for a result");
        shadowOf(activity).receiveResult(started.intent, resultCode,
                uri == null ? null : new Intent().setData(Uri.parse(uri)));
        return new JSONObject().put("action", started.intent.getAction()).put("resultCode", resultCode);
    }

    /** An intent as JSON: action, package, data and extras (an extra intent described the same way). */
    private static JSONObject describe(Intent intent) throws JSONException {
        JSONObject extras = new JSONObject();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                extras.put(key, value instanceof Intent ? describe((Intent) value)
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            }
        }
        return new JSONObject().put("action", intent.getAction()).put("package", intent.getPackage())
                .put("data", intent.getDataString()).put("extras", extras);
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
