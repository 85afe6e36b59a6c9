// Stand-in for Capacitor's MessageHandler (com.getcapacitor.MessageHandler): hands the page's messages to the bridge and keeps the reply proxy.
package com.getcapacitor;

import androidx.webkit.JavaScriptReplyProxy;

public class MessageHandler {
    private final Bridge bridge;
    /** The reply proxy of the latest main-frame message. */
    public JavaScriptReplyProxy javaScriptReplyProxy;

    public MessageHandler(Bridge bridge) {
        this.bridge = bridge;
    }

    public void postMessage(String message) {
        bridge.postMessage(message);
    }
}
