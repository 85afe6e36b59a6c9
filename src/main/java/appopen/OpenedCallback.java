/*
 * Kind 0 emits appOpenAdOpened with an empty payload through the held EventEmitter; any other kind
 * returns the held value unchanged, acting as a constant supplier.
 */
package appopen;

import com.getcapacitor.JSObject;
import kotlin.jvm.functions.Function0;



import plugin.EventEmitter;

/** Emits appOpenAdOpened, or returns the held value for other kinds. */
public final class OpenedCallback implements Function0 {

    public final int kind;
    public final Object value;

    public OpenedCallback(int kind, Object value) { this.kind = kind; this.value = value; }

    @Override
    public Object invoke() {
        switch (kind) {
        case 0: {
            ((EventEmitter) value).emit("appOpenAdOpened", new JSObject());
            return kotlin.Unit.INSTANCE;
        }
        default: {
            return value;
        }
        }
    }
}
