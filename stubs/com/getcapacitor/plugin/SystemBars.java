// Stand-in for Capacitor's SystemBars plugin: its window-insets handler (insets pass through unchanged here).
package com.getcapacitor.plugin;

import android.view.View;

import viewcompat.InsetsState;

public class SystemBars {
    public static InsetsState applyInsets(SystemBars bars, View view, InsetsState insets) {
        return insets;
    }
}
