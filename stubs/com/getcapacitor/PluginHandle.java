// Stand-in for Capacitor's PluginHandle (com.getcapacitor.PluginHandle): the plugin's id and its methods.
package com.getcapacitor;

import java.util.HashMap;

public class PluginHandle {
    public final String pluginId;
    public final HashMap<String, PluginMethodHandle> pluginMethods = new HashMap<>();

    public PluginHandle(String id) {
        this.pluginId = id;
    }
}
