// A player session as CallbackAdapter's media callbacks see it: its state and the listener of its track updates.
package app.callback;

import player.TrackUpdate;

public class PlayerSession {
    public interface Listener {
        void onEvent(TrackUpdate update);
    }

    /**
     * Typed as Object, so any value fits; this class neither reads nor checks it.
     */
    public Object state;
    public Listener listener;
}
