// Stand-in for a media-export library's internal export runner (renamed transform.TransformerInternal): a plain encoder that writes bitrate x duration bytes.
package transform;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import media.LocalConfig;
import media.MediaItem;

/**
 * The output is not a playable video: its size follows the requested bitrate and the clip's
 * duration (the source's duration, cut at the clip end if one is set).
 */
public final class TransformerInternal {
    public static final int PROGRESS_NOT_STARTED = 0;
    public static final int PROGRESS_AVAILABLE = 2;

    private final Context context;
    private final MediaItem item;
    private final int bitrate;
    private final String outputPath;
    private final Handler listenerHandler;
    private final List<TransformerListener> listeners;
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile int percent;

    TransformerInternal(Context context, MediaItem item, int bitrate, String outputPath, Handler listenerHandler,
            List<TransformerListener> listeners) {
        this.context = context;
        this.item = item;
        this.bitrate = bitrate;
        this.outputPath = outputPath;
        this.listenerHandler = listenerHandler;
        this.listeners = listeners;
    }

    /** While the export runs, sets holder.progress (0..100) and returns 2; otherwise returns 0. */
    public int getProgress(ProgressHolder holder) {
        if (!running) return PROGRESS_NOT_STARTED;
        holder.progress = percent;
        return PROGRESS_AVAILABLE;
    }

    boolean isRunning() {
        return running;
    }

    void start() {
        running = true;
        new Thread(this::export, "transformer-export").start();
    }

    void cancel() {
        cancelled = true;
    }

    private void export() {
        ExportException failure = null;
        try {
            if (bitrate <= 0) throw new ExportException("Encoder cannot take video bitrate " + bitrate);
            write((long) bitrate * durationMs() / 8000);
        } catch (ExportException e) {
            failure = e;
        } catch (IOException | RuntimeException e) {
            failure = new ExportException("Cannot write " + outputPath, e);
        }
        running = false;
        final ExportException error = failure;
        listenerHandler.post(() -> {
            for (TransformerListener listener : listeners) {
                if (error == null) listener.onCompleted(new Composition(), new ExportResult());
                else listener.onError(new Composition(), new ExportResult(), error);
            }
        });
    }

    private long durationMs() throws ExportException {
        LocalConfig local = item == null ? null : item.localConfig;
        if (local == null) throw new ExportException("No source to export");
        long sourceMs;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, local.uri);
            sourceMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            throw new ExportException("Cannot read the source " + local.uri, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
        if (sourceMs <= 0) throw new ExportException("Source has no duration: " + local.uri);
        long endMs = sourceMs;
        if (local.endMs >= 0) endMs = Math.min(endMs, local.endMs);
        long clipEndUs = item.clipping == null ? Long.MIN_VALUE : item.clipping.config.b;
        if (clipEndUs >= 0) endMs = Math.min(endMs, clipEndUs / 1000);
        return endMs;
    }

    private void write(long total) throws IOException, ExportException {
        try (OutputStream out = new FileOutputStream(outputPath)) {
            byte[] chunk = new byte[64 * 1024];
            long written = 0;
            while (true) {
                if (cancelled) throw new ExportException("Export cancelled");
                if (written >= total) break;
                int n = (int) Math.min(chunk.length, total - written);
                out.write(chunk, 0, n);
                written += n;
                percent = (int) (written * 100 / total);
            }
        }
    }
}
