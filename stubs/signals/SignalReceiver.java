// Stand-in for an ads library's URL event receiver.
package signals;

import database.UrlConfig;

public interface SignalReceiver {
    void forwardEvent(UrlConfig config);
}
