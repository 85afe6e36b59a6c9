// Stand-in for the ads SDK's AdChoicesView (com.google.android.gms.ads.nativead.AdChoicesView).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context) {
        super(context);
    }
}
