// Stand-in for AndroidX core's ViewCompat.performReceiveContent: no receiver here, so nothing is consumed.
package viewcompat;

import android.view.View;

public final class ViewCompatOps {
    public static Object performReceiveContent(View view, Object payload) {
        return payload;
    }
}
