// Stand-in for an image loader's bitmap callback (renamed imaging.BitmapReceiver).
package imaging;

import android.graphics.Bitmap;

public interface BitmapReceiver {
    void onBitmap(Bitmap bitmap);
}
