// Stand-in for a media-export library's Transformer (renamed transform.Transformer): starts a plain export (TransformerInternal) and reports on the looper that built it.
package transform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Transformer {
    /** The looper of the thread that built this transformer; listeners are called there. */
    public final Looper applicationLooper;
    /** The current export, or null before the first start. */
    public TransformerInternal internal;
    private final Context context;
    private final EncoderFactory encoderFactory;
    private final List<TransformerListener> listeners;

    Transformer(TransformerBuilder builder) {
        Looper own = Looper.myLooper();
        applicationLooper = own != null ? own : Looper.getMainLooper();
        context = builder.context;
        encoderFactory = builder.encoderFactory;
        listeners = new ArrayList<>(builder.listeners);
    }

    /** Exports the item to outputPath on a background thread. */
    public void start(EditedItem item, String outputPath) {
        // Nothing checks that start runs on the application looper's thread, which the library's
        // Transformer enforces with an IllegalStateException.
        if (internal != null && internal.isRunning()) throw new IllegalStateException("An export is already running");
        VideoEncoderSettings settings = encoderFactory == null ? null : encoderFactory.videoEncoderSettings;
        int bitrate = settings == null ? 0 : settings.bitrate;
        internal = new TransformerInternal(context, item, bitrate, outputPath,
                new Handler(applicationLooper), listeners);
        internal.start();
    }

    /** Stops a running export; its listeners then hear onError. */
    public void cancel() {
        if (internal != null) internal.cancel();
    }
}
