// Stand-in for a renamed media-library sample-rate holder (gms FrameRateHolder): frames per second and frame count.
package com.google.android.gms.internal.ads;

public class FrameRateHolder {
    public long framesPerSecond;
    public long frameCount;
}
