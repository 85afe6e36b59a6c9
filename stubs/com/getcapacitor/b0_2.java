// Stand-in for Capacitor's MessageHandler (renamed com.getcapacitor.b0_2): hands the page's messages to the bridge and keeps the reply proxy.
package com.getcapacitor;

import androidx.webkit.JavaScriptReplyProxy;

public class b0_2 {
    private final Bridge bridge;
    /** The reply proxy of the latest main-frame message. */
    public JavaScriptReplyProxy d;

    public b0_2(Bridge bridge) {
        this.bridge = bridge;
    }

    public void postMessage(String message) {
        bridge.postMessage(message);
    }
}
