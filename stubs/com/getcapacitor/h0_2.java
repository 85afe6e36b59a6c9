// Stand-in for Capacitor's PluginHandle (renamed com.getcapacitor.h0_2): the plugin's id and its methods.
package com.getcapacitor;

import java.util.HashMap;

public class h0_2 {
    public final String d;
    public final HashMap<String, j0_2> c = new HashMap<>();

    public h0_2(String id) {
        this.d = id;
    }
}
