// Stand-in for renamed helpers (util.CommonUtils): whether a view shows over the
// WebView's area of the screen; a caught exception as a Kotlin Result failure.
package util;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** True when the view's on-screen rectangle overlaps the WebView's. */
    public static boolean isWithin(View view, WebView webView) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect viewRect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        webView.getLocationOnScreen(at);
        return Rect.intersects(viewRect, new Rect(at[0], at[1], at[0] + webView.getWidth(), at[1] + webView.getHeight()));
    }

    public static Object wrapFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
