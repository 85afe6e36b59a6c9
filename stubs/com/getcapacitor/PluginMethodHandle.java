// Stand-in for Capacitor's PluginMethodHandle (com.getcapacitor.PluginMethodHandle): a method's name and return type.
package com.getcapacitor;

public class PluginMethodHandle {
    public final String name;
    public final String returnType;

    public PluginMethodHandle(String name, String returnType) {
        this.name = name;
        this.returnType = returnType;
    }
}
