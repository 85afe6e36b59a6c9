/*
 * Wraps a URL string taken from a constructor argument, from Flag.URL or from a RemoteTextSource.
 * The URL serves as the config name, as the base for query strings, and as the name of a
 * background HandlerThread whose Handler the Provider returns. kind affects only toString: for 4
 * it returns the URL.
 */
package database;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Flag;

import logging.AdLogger;

import java.util.Map;
import java.util.Set;

import remote.RemoteTextSource;
import storage.StorageCallback;

public final class UrlConfig implements DatabaseConfig, javax.inject.Provider {
    public final int kind;
    public final String url;

    public UrlConfig(String url, int kind) {
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final Object get() {
        // Each get() starts a new background-priority thread named after the URL and returns a
        // Handler on its looper. Nothing here stops that thread.
        HandlerThread handlerThread = new HandlerThread(this.url, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    public final String buildUrl(Map params) {
        Uri.Builder builder = Uri.parse(this.url).buildUpon();
        // Entries are appended in the map's iteration order. Keys and values must be Strings, or
        // the casts throw ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public final String getName() {
        return this.url;
    }

    @Override
    public final void setCallback(StorageCallback callback) {
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 4:
                return this.url;
            default:
                return super.toString();
        }
    }

    public UrlConfig() {
        this.kind = 1;
        this.url = (String) Flag.URL.get();
    }

    public UrlConfig(RemoteTextSource source) {
        String text;
        this.kind = 4;
        try {
            text = source.getText();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            text = null;
        }
        this.url = text;
    }
}
