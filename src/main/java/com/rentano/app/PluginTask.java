package com.rentano.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.w_2;

/**
 * One Runnable serves two plugins, and the constructor overload fixes kind. It is 0 for
 * CleanupPlugin compression and 1 for the SqueezePlugin preview.
 */
public final class PluginTask implements Runnable {
    public final int kind;
    public final Plugin target;
    public final Object arg1;
    public final int targetIndex;
    public final int count;
    public final PluginCall targetCall;

    public PluginTask(CleanupPlugin plugin, w_2 items, int targetIndex, int count, PluginCall targetCall) {
        this.kind = 0;
        this.target = plugin;
        this.arg1 = items;
        this.targetIndex = targetIndex;
        this.count = count;
        this.targetCall = targetCall;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CleanupPlugin.runCompressLambda((CleanupPlugin) target, (w_2) arg1, targetIndex, count, targetCall);
                break;
            default:
                SqueezePlugin plugin = (SqueezePlugin) target;
                String text = (String) arg1;
                SqueezePlugin.runPreview(plugin, text, targetIndex, targetCall, count);
                break;
        }
    }

    /**
     * This overload takes the call before count, unlike the CleanupPlugin one, and runPreview
     * receives them in that same order.
     */
    public PluginTask(SqueezePlugin plugin, String text, int targetIndex, PluginCall targetCall, int count) {
        this.kind = 1;
        this.target = plugin;
        this.arg1 = text;
        this.targetIndex = targetIndex;
        this.targetCall = targetCall;
        this.count = count;
    }
}
