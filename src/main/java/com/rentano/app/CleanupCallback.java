package com.rentano.app;

import result.LaunchCallback;
import result.LaunchResult;

public final class CleanupCallback implements LaunchCallback {
    public final int mode;
    public final CleanupPlugin plugin;

    public CleanupCallback(CleanupPlugin cleanupPlugin, int mode) {
        this.mode = mode;
        this.plugin = cleanupPlugin;
    }

    @Override
    public final void onResult(Object result) {
        // Mode 0 goes to the trash handler and every other mode goes to the bin handler. Either
        // way the result is cast to LaunchResult.
        switch (this.mode) {
            case 0:
                CleanupPlugin.forwardTrashResult(plugin, (LaunchResult) result);
                break;
            default:
                CleanupPlugin.forwardBinResult(plugin, (LaunchResult) result);
                break;
        }
    }
}
