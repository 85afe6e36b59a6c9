// Stand-in for Capacitor's PluginCall: one call from the web layer, its options and its answer.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCall {
    private final Bridge bridge;
    private final String pluginId;
    private final String callbackId;
    private final String methodName;
    public final JSObject data;

    public PluginCall(Bridge bridge, String pluginId, String callbackId, String methodName, JSObject data) {
        this.bridge = bridge;
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Integer getInt(String name, Integer defaultValue) {
        Object value = data.opt(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public Double getDouble(String name, Double defaultValue) {
        Object value = data.opt(name);
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : defaultValue;
    }

    public JSArray getArray(String name, JSArray defaultValue) {
        Object value = data.opt(name);
        if (!(value instanceof JSONArray)) return defaultValue;
        try {
            return new JSArray(value.toString());
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSObject getObject(String name, JSObject defaultValue) {
        Object value = data.opt(name);
        if (!(value instanceof JSONObject)) return defaultValue;
        try {
            return new JSObject(value.toString());
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public void resolve() {
        resolve(null);
    }

    public void resolve(JSObject result) {
        JSObject answer = answer(true);
        if (result != null) answer.put("data", result);
        bridge.sendToPage(answer);
    }

    public void reject(String message) {
        reject(message, null, null, null);
    }

    public void reject(String message, String code) {
        reject(message, code, null, null);
    }

    /**
     * The exception is ignored here; Capacitor logs it with the message.
     */
    public void reject(String message, String code, Exception exception, JSObject errorData) {
        JSObject error = new JSObject();
        error.put("message", message);
        error.put("code", code);
        error.put("data", errorData);
        JSObject answer = answer(false);
        answer.put("error", error);
        bridge.sendToPage(answer);
    }

    private JSObject answer(boolean success) {
        JSObject answer = new JSObject();
        answer.put("callbackId", callbackId);
        answer.put("pluginId", pluginId);
        answer.put("methodName", methodName);
        answer.put("success", success);
        return answer;
    }
}
