// Stand-in for the ads SDK's native ad image (renamed NativeAdImage): its drawable.
package com.google.android.gms.internal.ads;

public class NativeAdImage {
    public final Object drawable;

    public NativeAdImage(Object drawable) {
        this.drawable = drawable;
    }
}
