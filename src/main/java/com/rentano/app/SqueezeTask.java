package com.rentano.app;

import android.net.Uri;

import com.getcapacitor.PluginCall;
import com.getcapacitor.w_2;

/**
 * kind follows the constructor overload. The Uri overload previews one video, and the w_2 overload
 * runs runVideos over the items.
 */
public final class SqueezeTask implements Runnable {

    public final int kind;
    public final SqueezePlugin plugin;
    public final Object parameter2;
    public final PluginCall arg3;
    public final double arg2;
    public final int firstInt;
    public final int parameter3;

    public SqueezeTask(SqueezePlugin squeezePlugin, Uri uri, PluginCall call, double value, int first, int second) {
        this.kind = 0;
        this.plugin = squeezePlugin;
        this.parameter2 = uri;
        this.arg3 = call;
        this.arg2 = value;
        this.firstInt = first;
        this.parameter3 = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SqueezePlugin.runPreviewVideo(plugin, (Uri) parameter2, arg3, arg2, firstInt, parameter3);
                return;
            }
            default: {
                SqueezePlugin.runVideos(plugin, (w_2) parameter2, arg2, firstInt, parameter3, arg3);
                return;
            }
        }
    }

    /**
     * Here the call comes last, while the Uri overload takes it third. Both overloads store it in
     * arg3.
     */
    public SqueezeTask(SqueezePlugin squeezePlugin, w_2 items, double value, int first, int second, PluginCall call) {
        this.kind = 1;
        this.plugin = squeezePlugin;
        this.parameter2 = items;
        this.arg2 = value;
        this.firstInt = first;
        this.parameter3 = second;
        this.arg3 = call;
    }

}
