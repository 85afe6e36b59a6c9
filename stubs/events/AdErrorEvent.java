// Stand-in for the ads plugin's error event (renamed events.AdErrorEvent): message and code.
package events;

public class AdErrorEvent {
    public final String message;
    public final int code;

    public AdErrorEvent(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
