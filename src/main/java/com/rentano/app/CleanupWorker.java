package com.rentano.app;

import com.getcapacitor.PluginCall;
import com.getcapacitor.w_2;

public final class CleanupWorker implements Runnable {
    public final int kind;
    public final CleanupPlugin plugin;
    public final w_2 arg1;
    public final PluginCall call;

    public CleanupWorker(CleanupPlugin cleanupPlugin, w_2 arg1, PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = cleanupPlugin;
        this.arg1 = arg1;
        this.call = call;
    }

    @Override
    public final void run() {
        // kind 0 runs the originals task, and any other value deletes backups with the same items
        // and call.
        switch (kind) {
            case 0:
                CleanupPlugin.runOriginalsLambda(plugin, arg1, call);
                break;
            default:
                CleanupPlugin.runDeleteBackupsLambda(plugin, arg1, call);
                break;
        }
    }
}
