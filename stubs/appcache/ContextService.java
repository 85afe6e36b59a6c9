// Stand-in for an ads-SDK service built once from the application context (renamed appcache.ContextService): it keeps nothing.
package appcache;

import android.content.Context;

public final class ContextService {
    public ContextService(Context context) {
    }
}
