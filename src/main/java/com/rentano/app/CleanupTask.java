package com.rentano.app;

import com.getcapacitor.PluginCall;

public final class CleanupTask implements Runnable {
    public final int kind;
    public final CleanupPlugin plugin;
    public final PluginCall call;

    public CleanupTask(CleanupPlugin plugin, PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void run() {
        // kind 0 lists the trash, and any other value lists the app's own backups.
        switch (kind) {
            case 0:
                CleanupPlugin.runListTrashLambda(plugin, call);
                break;
            default:
                CleanupPlugin.runListOwnBackupsLambda(plugin, call);
                break;
        }
    }
}
