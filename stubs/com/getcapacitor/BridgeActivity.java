// Stand-in for Capacitor's BridgeActivity: registers plugin classes, then builds the Bridge
// around a WebView in onCreate and hands it activity and permission results.
package com.getcapacitor;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends AppCompatActivity {
    protected Bridge bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> plugin) {
        initialPlugins.add(plugin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain WebView made in code; Capacitor's onCreate instead inflates its bridge layout,
        // holding a CapacitorWebView, and builds the bridge with Bridge.Builder.
        WebView webView = new WebView(this);
        setContentView(webView);
        bridge = new Bridge(this, webView, initialPlugins);
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bridge.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        bridge.onRequestPermissionsResult(requestCode);
    }
}
