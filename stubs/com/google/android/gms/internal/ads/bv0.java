// Stand-in for the native template's style reader (renamed bv0): colours (a) and sizes (c) from the
// page's style object (b), else the defaults, and dp to px (d) at the screen density (a).
package com.google.android.gms.internal.ads;

import android.graphics.Color;

import com.getcapacitor.JSObject;
import com.google.android.gms.ads.nativead.NativeAdView;

public class bv0 {
    public float a;
    public JSObject b;
    public NativeAdView c;

    public int a(String key, int defaultColor) {
        String value = b == null ? null : b.optString(key, null);
        try {
            return value == null ? defaultColor : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public Float c(String key, float defaultValue) {
        return b != null && b.opt(key) instanceof Number ? (float) b.optDouble(key) : defaultValue;
    }

    public int d(float dp) {
        return Math.round(dp * a);
    }
}
