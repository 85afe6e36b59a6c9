// Stand-in for a renamed Capacitor callback (com.getcapacitor.q_2): the answer to a WebView permission request.
package com.getcapacitor;

public interface q_2 {
    void i(Boolean granted);
}
