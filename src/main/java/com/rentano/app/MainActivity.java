/*
 * Registers six native plugins with the Capacitor bridge, then lets BridgeActivity create it, so
 * the web code can call each plugin by its declared name.
 */
package com.rentano.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugin nativi RentaNo: registrati prima di super.onCreate().
        registerPlugin(GalleryPlugin.class);
        registerPlugin(CleanupPlugin.class);
        registerPlugin(LockPlugin.class);
        registerPlugin(StatePlugin.class);
        registerPlugin(SqueezePlugin.class);
        registerPlugin(FriendsPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
