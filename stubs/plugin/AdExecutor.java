// Stand-in for the AdMob plugin's executor base (renamed plugin.AdExecutor): the context, activity
// and event-emitter suppliers and the log tag; events go to the supplied plugin.EventEmitter.
package plugin;

import com.getcapacitor.JSObject;

import java.util.function.Supplier;

public class AdExecutor {
    public final Supplier contextSupplier;
    public final Supplier activitySupplier;
    public final Supplier hostSupplier;
    public final String tag;

    public AdExecutor(Supplier contextSupplier, Supplier activitySupplier, Supplier hostSupplier, String tag, String name) {
        this.contextSupplier = contextSupplier;
        this.activitySupplier = activitySupplier;
        this.hostSupplier = hostSupplier;
        this.tag = tag;
    }

    public void emitEvent(String eventName, JSObject data) {
        ((EventEmitter) hostSupplier.get()).emit(eventName, data);
    }
}
