// Stand-in for an AndroidX text editor view.
package widget;

import android.content.Context;
import android.view.View;

public class EditorView extends View {
    public EditorView(Context context) {
        super(context);
    }
}
