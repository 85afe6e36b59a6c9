// Stand-in for the native template's style reader (renamed TemplateStyle): colours and sizes from the
// page's style object, else the defaults, and dp to px at the screen density.
package com.google.android.gms.internal.ads;

import android.graphics.Color;

import com.getcapacitor.JSObject;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateStyle {
    public float density;
    public JSObject style;
    public NativeAdView adView;

    public int getColor(String key, int defaultColor) {
        String value = style == null ? null : style.optString(key, null);
        try {
            return value == null ? defaultColor : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public Float getSize(String key, float defaultValue) {
        return style != null && style.opt(key) instanceof Number ? (float) style.optDouble(key) : defaultValue;
    }

    public int dpToPx(float dp) {
        return Math.round(dp * density);
    }
}
