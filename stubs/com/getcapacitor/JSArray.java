// Stand-in for Capacitor's JSArray: a JSONArray built from nothing, a collection or JSON text.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

public class JSArray extends JSONArray {
    public JSArray() {
    }

    public JSArray(Collection<?> values) {
        super(values);
    }

    public JSArray(String json) throws JSONException {
        super(json);
    }
}
