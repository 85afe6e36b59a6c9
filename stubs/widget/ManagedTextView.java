// Stand-in for an AndroidX TextView subclass.
package widget;

import android.content.Context;
import android.widget.TextView;

public class ManagedTextView extends TextView {
    public ManagedTextView(Context context) {
        super(context);
    }
}
