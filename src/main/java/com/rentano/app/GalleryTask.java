package com.rentano.app;

import com.getcapacitor.PluginCall;
import com.getcapacitor.w_2;

public final class GalleryTask implements Runnable {
    public final int kind;
    public final GalleryPlugin plugin;
    public final w_2 arg1;
    public final PluginCall call;

    public GalleryTask(GalleryPlugin galleryPlugin, w_2 arg1, PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = galleryPlugin;
        this.arg1 = arg1;
        this.call = call;
    }

    @Override
    public final void run() {
        // kind 0 loads app icons, and any other value runs the analysis. Both receive the same
        // items and call.
        switch (kind) {
            case 0:
                GalleryPlugin.runAppIcons(plugin, arg1, call);
                break;
            default:
                GalleryPlugin.runAnalyze(plugin, arg1, call);
                break;
        }
    }
}
