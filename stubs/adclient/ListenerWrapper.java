// Stand-in for the ads SDK's paid-event listener wrapper (renamed adclient.ListenerWrapper): holds
// the listener the remote ad reports paid events to.
package adclient;

import ads.PaidEventListener;

public class ListenerWrapper {
    public final PaidEventListener listener;

    public ListenerWrapper(PaidEventListener listener) {
        this.listener = listener;
    }
}
