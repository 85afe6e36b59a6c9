// Stand-in for Capacitor's PluginMethodHandle (renamed com.getcapacitor.j0_2): a method's name and return type.
package com.getcapacitor;

public class j0_2 {
    public final String b;
    public final String c;

    public j0_2(String name, String returnType) {
        this.b = name;
        this.c = returnType;
    }
}
