// Stand-in for Capacitor's Plugin base class: context, activity, events, activity results and
// permission aliases, all served by the Bridge that created the plugin.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class Plugin {
    protected Bridge bridge;

    public void load() {
    }

    public Context getContext() {
        return bridge.getContext();
    }

    public AppCompatActivity getActivity() {
        return bridge.getActivity();
    }

    public void notifyListeners(String eventName, JSObject data) {
        bridge.sendEvent(this, eventName, data);
    }

    public void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
        bridge.startActivityForResult(this, call, intent, callbackName);
    }

    public PermissionState getPermissionState(String alias) {
        return bridge.getPermissionState(this, alias);
    }

    public void requestPermissionForAliases(String[] aliases, PluginCall call, String callbackName) {
        bridge.requestPermissions(this, aliases, call, callbackName);
    }
}
