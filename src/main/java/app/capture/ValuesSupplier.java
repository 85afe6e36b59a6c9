package app.capture;

import java.util.LinkedHashMap;

public final class ValuesSupplier implements j7.a_2 {
    public final int kind;
    public final LinkedHashMap map;

    public ValuesSupplier(LinkedHashMap map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override // j7.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                return a7.d_2.p0(this.map.values());
            default:
                // Hands out the map itself, so later changes show through and caller changes write
                // back.
                return this.map;
        }
    }
}
