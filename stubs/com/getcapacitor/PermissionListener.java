// Stand-in for Capacitor's permission listener of its WebChromeClient (renamed
// com.getcapacitor.PermissionListener): the answer to a WebView permission request.
package com.getcapacitor;

public interface PermissionListener {
    void onPermissionSelect(Boolean granted);
}
