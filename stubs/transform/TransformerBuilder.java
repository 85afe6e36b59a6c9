// Stand-in for a media-export library's Transformer.Builder (renamed transform.TransformerBuilder): output type, encoder and listeners.
package transform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TransformerBuilder {
    final Context context;
    public String videoMimeType;
    public EncoderFactory encoderFactory;
    public final List<TransformerListener> listeners = new ArrayList<>();

    public TransformerBuilder(Context context) {
        this.context = context;
    }

    /**
     * The video MIME type is not passed on, unlike the library's builder.
     */
    public Transformer build() {
        return new Transformer(this);
    }
}
