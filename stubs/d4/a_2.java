// Stand-in for a renamed lambda (d4.a_2): kind 3 gives a view's parent when the parent is a view.
package d4;

import android.view.View;
import kotlin.jvm.functions.Function1;

public final class a_2 implements Function1 {
    public a_2(int kind) {
    }

    @Override
    public Object invoke(Object view) {
        Object parent = ((View) view).getParent();
        return parent instanceof View ? parent : null;
    }
}
