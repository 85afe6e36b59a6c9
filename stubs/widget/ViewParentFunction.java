// Stand-in for a renamed lambda (widget.ViewParentFunction): kind 3 gives a view's parent when the parent is a view.
package widget;

import android.view.View;

public final class ViewParentFunction implements j7.l_2 {
    public ViewParentFunction(int kind) {
    }

    @Override
    public Object b(Object view) {
        Object parent = ((View) view).getParent();
        return parent instanceof View ? parent : null;
    }
}
