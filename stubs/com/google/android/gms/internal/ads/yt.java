// Stand-in for the ads SDK's NativeAd (renamed gms yt): a loaded native ad.
package com.google.android.gms.internal.ads;

public class yt {
}
