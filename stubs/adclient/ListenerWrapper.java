// Stand-in for the ads SDK's paid-event listener wrapper (renamed adclient.ListenerWrapper): holds
// the listener the remote ad reports paid events to.
package adclient;

import events.PaidEventForwarder;

public class ListenerWrapper {
    public final PaidEventForwarder listener;

    public ListenerWrapper(PaidEventForwarder listener) {
        this.listener = listener;
    }
}
