/*
 * Supplier over one LinkedHashMap. Kind 0 returns a new mutable list of its values in insertion
 * order. Any other kind returns the map itself, not a copy.
 */
package app.capture;

import java.util.LinkedHashMap;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ValuesSupplier implements Function0 {
    public final int kind;
    public final LinkedHashMap map;

    public ValuesSupplier(LinkedHashMap map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CollectionsKt.toMutableList(this.map.values());
            default:
                return this.map;
        }
    }
}
