// Stand-in for a media-export library's Transformer.Listener (renamed transform.TransformerListener): export outcome callbacks.
package transform;

public interface TransformerListener {
    void onCompleted(Composition composition, ExportResult result);

    void onError(Composition composition, ExportResult result, ExportException error);

    void onFallbackApplied(Composition composition, Format requested, Format applied);
}
