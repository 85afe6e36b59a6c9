// Stand-in for the ads SDK's MediaView (renamed j5.b_2): an empty media area.
package j5;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {
    public b_2(Context context) {
        super(context);
    }
}
