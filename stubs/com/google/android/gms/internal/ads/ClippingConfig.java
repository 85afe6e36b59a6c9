// Stand-in for an obfuscated clipping configuration (com.google.android.gms.internal.ads.ClippingConfig), used both as its builder and as the built config.
package com.google.android.gms.internal.ads;

public class ClippingConfig {
    /** Clip end in microseconds; Long.MIN_VALUE means "to the end of the source". */
    public long endPositionUs = Long.MIN_VALUE;

    /** The callers always pass 1; the value carries nothing the app relies on. */
    public ClippingConfig(int unused) {
    }
}
