// Stand-in for the ads SDK's MediaView (com.google.android.gms.ads.nativead.MediaView): an empty
// media area.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
