// Stand-in for Capacitor's Bridge: creates the registered plugins, injects their JS interface
// (PluginSupport.buildPluginScript) at document start and listens for the page's messages
// (androidBridge.postMessage, through CallbackAdapter type 2 and the message handler), both for the
// origins AllowedOriginsReader gives; invokes the named @PluginMethod, sends answers and events back
// to the page through the WebView, keeps saved calls, and routes activity and permission results to
// the plugin's @ActivityCallback and @PermissionCallback methods. What goes to the page waits in a
// message queue that the eval bridge mode empties on the main thread (TwoArgRunnable case 27).
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.activity.TwoArgRunnable;
import androidx.activity.result.ActivityResult;
import androidx.webkit.WebViewCompat;

import app.callback.CallbackAdapter;
import app.capture.AllowedOriginsReader;
import app.platform.PluginSupport;

import androidx.appcompat.app.AppCompatActivity;

import bridge.JsMessageQueue;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bridge {
    private static final int FIRST_REQUEST_CODE = 0x1000;
    private final AppCompatActivity activity;
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JsMessageQueue messageQueue = new JsMessageQueue();
    private final MockCordovaWebViewImpl.CapacitorEvalBridgeMode bridgeMode;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCall> savedCalls = new HashMap<>();
    private final Map<Integer, PendingResult> pendingResults = new HashMap<>();
    private final SharedPreferences permissionsAsked;
    private int nextRequestCode = FIRST_REQUEST_CODE;
    private int nextCallbackId = 1;

    /** A call that waits for an activity or permission result, and the method that takes it. */
    private static final class PendingResult {
        final Plugin plugin;
        final PluginCall call;
        final String callbackName;
        final String[] permissions;

        PendingResult(Plugin plugin, PluginCall call, String callbackName, String[] permissions) {
            this.plugin = plugin;
            this.call = call;
            this.callbackName = callbackName;
            this.permissions = permissions;
        }
    }

    public Bridge(AppCompatActivity activity, WebView webView, List<Class<? extends Plugin>> pluginClasses) {
        this.activity = activity;
        this.webView = webView;
        this.bridgeMode = new MockCordovaWebViewImpl.CapacitorEvalBridgeMode(webView);
        this.permissionsAsked = activity.getSharedPreferences("PluginPermStates", Context.MODE_PRIVATE);
        webView.getSettings().setJavaScriptEnabled(true);
        List<PluginHandle> handles = new ArrayList<>();
        for (Class<? extends Plugin> type : pluginClasses) {
            try {
                Plugin plugin = type.getDeclaredConstructor().newInstance();
                plugin.bridge = this;
                PluginHandle handle = new PluginHandle(type.getAnnotation(CapacitorPlugin.class).name());
                for (Method method : type.getDeclaredMethods()) {
                    PluginMethod annotation = method.getAnnotation(PluginMethod.class);
                    if (annotation != null) {
                        handle.pluginMethods.put(method.getName(), new PluginMethodHandle(method.getName(), annotation.returnType()));
                    }
                }
                handles.add(handle);
                plugins.put(handle.pluginId, plugin);
                plugin.load();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + type.getName(), e);
            }
        }
        Set<String> origins;
        try {
            origins = AllowedOriginsReader.getAllowedOrigins(activity);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read capacitor.config.json", e);
        }
        WebViewCompat.addDocumentStartJavaScript(webView, PluginSupport.buildPluginScript(handles), origins);
        WebViewCompat.addWebMessageListener(webView, "androidBridge", origins, new CallbackAdapter(2, new MessageHandler(this)));
    }

    public Context getContext() {
        return activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The page's message, from the message handler: {callbackId?, pluginId, methodName, options}. */
    void postMessage(String message) {
        JSObject json;
        try {
            json = new JSObject(message);
        } catch (org.json.JSONException e) {
            return;
        }
        String callbackId = json.optString("callbackId", null);
        if (callbackId == null) callbackId = String.valueOf(nextCallbackId++);
        JSObject options = new JSObject();
        org.json.JSONObject given = json.optJSONObject("options");
        if (given != null) {
            try {
                options = new JSObject(given.toString());
            } catch (org.json.JSONException ignored) { }
        }
        PluginCall call = new PluginCall(this, json.optString("pluginId"), callbackId,
                json.optString("methodName"), options);
        // Plugin methods run on the main thread here, while Capacitor's Bridge runs them on its
        // own background handler thread.
        mainHandler.post(() -> invoke(call));
    }

    private void invoke(PluginCall call) {
        Plugin plugin = plugins.get(call.getPluginId());
        Method method = plugin == null ? null : findMethod(plugin, call.getMethodName(), PluginCall.class);
        if (method == null || !method.isAnnotationPresent(PluginMethod.class)) {
            call.reject("\"" + call.getPluginId() + "." + call.getMethodName() + "()\" is not implemented",
                    "UNIMPLEMENTED");
            return;
        }
        callBack(plugin, method, call, call);
    }

    private static Method findMethod(Plugin plugin, String name, Class<?>... parameterTypes) {
        for (Class<?> c = plugin.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) { }
        }
        return null;
    }

    private static void callBack(Plugin plugin, Method method, PluginCall call, Object... args) {
        try {
            method.invoke(plugin, args);
        } catch (InvocationTargetException e) {
            call.reject(String.valueOf(e.getCause()), null, null, null);
        } catch (IllegalAccessException e) {
            call.reject(e.toString(), null, null, null);
        }
    }

    /** Answers and events reach the page on the main thread, in the order they were sent. */
    void sendToPage(JSObject message) {
        messageQueue.add("window.Capacitor.fromNative(" + message + ")");
        mainHandler.post(new TwoArgRunnable(27, bridgeMode, messageQueue));
    }

    void sendEvent(Plugin plugin, String eventName, JSObject data) {
        JSObject event = new JSObject();
        event.put("pluginId", pluginName(plugin));
        event.put("eventName", eventName);
        event.put("data", data);
        sendToPage(event);
    }

    private static String pluginName(Plugin plugin) {
        return plugin.getClass().getAnnotation(CapacitorPlugin.class).name();
    }

    public void saveCall(PluginCall call) {
        savedCalls.put(call.getCallbackId(), call);
    }

    public PluginCall getSavedCall(String callbackId) {
        return savedCalls.get(callbackId);
    }

    public void releaseCall(PluginCall call) {
        savedCalls.remove(call.getCallbackId());
    }

    /** True while the call is saved or waits for an activity or permission result. */
    public boolean isWaiting(String callbackId) {
        if (savedCalls.containsKey(callbackId)) return true;
        for (PendingResult pending : pendingResults.values()) {
            if (pending.call.getCallbackId().equals(callbackId)) return true;
        }
        return false;
    }

    void startActivityForResult(Plugin plugin, PluginCall call, Intent intent, String callbackName) {
        int requestCode = nextRequestCode++;
        pendingResults.put(requestCode, new PendingResult(plugin, call, callbackName, null));
        activity.startActivityForResult(intent, requestCode);
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        PendingResult pending = pendingResults.get(requestCode);
        if (pending == null || pending.permissions != null) return false;
        pendingResults.remove(requestCode);
        Method method = findMethod(pending.plugin, pending.callbackName, PluginCall.class, ActivityResult.class);
        callBack(pending.plugin, method, pending.call, pending.call, new ActivityResult(resultCode, data));
        return true;
    }

    private static String[] permissionsOf(Plugin plugin, String alias) {
        for (Permission permission : plugin.getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
            if (permission.alias().equals(alias)) return permission.strings();
        }
        return new String[0];
    }

    /** GRANTED when every permission of the alias is held, DENIED once asked and refused, else PROMPT. */
    PermissionState getPermissionState(Plugin plugin, String alias) {
        boolean asked = false;
        boolean granted = true;
        for (String permission : permissionsOf(plugin, alias)) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            asked |= permissionsAsked.getBoolean(permission, false);
        }
        if (granted) return PermissionState.GRANTED;
        return asked ? PermissionState.DENIED : PermissionState.PROMPT;
    }

    void requestPermissions(Plugin plugin, String[] aliases, PluginCall call, String callbackName) {
        List<String> permissions = new ArrayList<>();
        for (String alias : aliases) {
            for (String permission : permissionsOf(plugin, alias)) permissions.add(permission);
        }
        String[] asked = permissions.toArray(new String[0]);
        int requestCode = nextRequestCode++;
        pendingResults.put(requestCode, new PendingResult(plugin, call, callbackName, asked));
        activity.requestPermissions(asked, requestCode);
    }

    void onRequestPermissionsResult(int requestCode) {
        PendingResult pending = pendingResults.remove(requestCode);
        if (pending == null) return;
        SharedPreferences.Editor editor = permissionsAsked.edit();
        for (String permission : pending.permissions) editor.putBoolean(permission, true);
        editor.apply();
        callBack(pending.plugin, findMethod(pending.plugin, pending.callbackName, PluginCall.class),
                pending.call, pending.call);
    }
}
