// Stand-in for AndroidX core's InputContentInfoCompat implementation.
package input;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfo {
    void requestPermission();

    Object unwrap();

    ClipDescription getDescription();

    Uri getContentUri();

    Uri getLinkUri();
}
