// Stand-in for Capacitor's JSObject: a JSONObject whose put methods throw no checked exception.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSONObject put(String key, boolean value) {
        return put(key, (Object) value);
    }

    @Override
    public JSObject put(String key, int value) {
        put(key, (Object) value);
        return this;
    }

    @Override
    public JSONObject put(String key, long value) {
        return put(key, (Object) value);
    }

    @Override
    public JSONObject put(String key, double value) {
        return put(key, (Object) value);
    }

    /** A null value is kept as JSON null, so the page sees the key with null. */
    @Override
    public JSONObject put(String key, Object value) {
        try {
            return super.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // A value JSON rejects, such as NaN, throws IllegalArgumentException here; Capacitor's
            // JSObject swallows the JSONException and returns itself.
            throw new IllegalArgumentException(e);
        }
    }

    /** The named member as a JSObject, or null when it is not an object. */
    public JSObject getJSObject(String name) {
        JSONObject value = optJSONObject(name);
        try {
            return value == null ? null : new JSObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
