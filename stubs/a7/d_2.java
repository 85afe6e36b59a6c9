// Stand-in for a renamed Kotlin runtime helper (a7.d_2, Kotlin's CollectionsKt): list and set copies.
package a7;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class d_2 {
    private d_2() {
    }

    /** The elements of both, in order. */
    public static ArrayList n0(Collection first, Iterable second) {
        ArrayList list = new ArrayList(first);
        j_2.j0(list, second);
        return list;
    }

    public static List p0(Iterable items) {
        ArrayList list = new ArrayList();
        j_2.j0(list, items);
        return list;
    }

    public static Set r0(Iterable items) {
        LinkedHashSet set = new LinkedHashSet();
        j_2.j0(set, items);
        return set;
    }
}
