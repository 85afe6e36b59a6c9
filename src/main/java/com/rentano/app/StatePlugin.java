/*
 * Keeps two JSON text files in the app's internal files directory and lets the web layer read and
 * write them. Every request goes through file, which accepts only the names state and scan and
 * maps them to gs-state.json and gs-scan.json, so any other name is rejected. read returns null
 * data for a file never written, and write replaces a file by writing a temporary copy and
 * renaming it.
 */
package com.rentano.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

// Nativo RentaNo: due piccoli file JSON nello spazio PRIVATO dell'app, uno per
// lo stato ("state") e uno per l'ultima analisi ("scan").
@CapacitorPlugin(name = "AppState")
public class StatePlugin extends Plugin {

    private File file(String name) {
        if (!"state".equals(name) && !"scan".equals(name)) return null;
        return new File(getContext().getFilesDir(), "gs-" + name + ".json");
    }

    @PluginMethod
    public void read(PluginCall call) {
        // An absent name defaults to the empty string, which file rejects like any other unknown
        // name.
        File f = file(call.getString("name", ""));
        if (f == null) {
            call.reject("name state|scan required", null, null, null);
            return;
        }
        JSObject ret = new JSObject();
        // A missing file is not an error: the first read before any write resolves with null data.
        if (!f.exists()) {
            ret.put("data", null);
            call.resolve(ret);
            return;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads 64 KiB chunks until read returns -1; the bytes are decoded as UTF-8 only once
            // the whole file is buffered, so multi-byte characters split across chunks stay
            // intact.
            byte[] chunk = new byte[65536];
            int n;
            while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
            ret.put("data", new String(buf.toByteArray(), StandardCharsets.UTF_8));
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("cannot read: " + e.getMessage(), null, null, null);
        }
    }

    @PluginMethod
    public void write(PluginCall call) {
        File f = file(call.getString("name", ""));
        // data has no default, so a missing value rejects before any file is touched.
        String data = call.getString("data", null);
        if (f == null || data == null) {
            call.reject("name state|scan and data required", null, null, null);
            return;
        }
        try {
            // Scrittura robusta: file temporaneo, fsync, poi rinomina; una
            // scrittura interrotta a metà non tocca il file precedente.
            File tmp = new File(f.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.getFD().sync();
            }
            // If the first rename fails, the old file is deleted and the rename tried once more; a
            // second failure rejects, leaving the new content in the .tmp file.
            if (!tmp.renameTo(f)) {
                f.delete();
                if (!tmp.renameTo(f)) throw new Exception("rename failed");
            }
            call.resolve();
        } catch (Exception e) {
            call.reject("cannot save: " + e.getMessage(), null, null, null);
        }
    }
}
