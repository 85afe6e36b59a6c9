// Stand-in for the ads SDK's AdChoicesView (renamed j5.a_2).
package j5;

import android.content.Context;
import android.view.View;

public class a_2 extends View {
    public a_2(Context context) {
        super(context);
    }
}
