// A player's track-selection result listener (the media callbacks' side of CallbackAdapter).
package app.callback;

import player.TrackUpdate;

public interface ResultListener {
    /**
     * With one abstract method, a lambda or method reference can implement this listener.
     */
    void onResult(TrackUpdate result);
}
