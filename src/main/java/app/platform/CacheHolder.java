/*
 * Lazily creates a single process-wide ContextService on the first request and returns that same
 * instance afterwards, with creation guarded by a lock on sInstance.
 */
package app.platform;

import android.content.Context;

import appcache.ContextService;

public final class CacheHolder{
    public static final CacheHolder sInstance = new CacheHolder();
    public ContextService cache = null;

    public static ContextService getCache(Context context) {
        synchronized (sInstance) {

            if (sInstance.cache == null) {
                // The application context is used when available; on later calls the context
                // argument is ignored.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                sInstance.cache = new ContextService(appContext);
            }

            return sInstance.cache;

        }
    }
}
