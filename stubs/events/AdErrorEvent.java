// Stand-in for the ads plugin's error event (renamed events.AdErrorEvent): message and code, as the
// event's data.
package events;

import com.getcapacitor.JSObject;

public class AdErrorEvent extends JSObject {
    public final String message;
    public final int code;

    public AdErrorEvent(String message, int code) {
        this.message = message;
        this.code = code;
        put("message", message);
        put("code", code);
    }
}
