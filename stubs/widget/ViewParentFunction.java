// Stand-in for a renamed lambda (widget.ViewParentFunction): kind 3 gives a view's parent when the parent is a view.
package widget;

import android.view.View;
import kotlin.jvm.functions.Function1;

public final class ViewParentFunction implements Function1 {
    public ViewParentFunction(int kind) {
    }

    @Override
    public Object invoke(Object view) {
        Object parent = ((View) view).getParent();
        return parent instanceof View ? parent : null;
    }
}
