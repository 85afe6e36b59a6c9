// Stand-in for a media-export library's internal export runner (renamed transform.TransformerInternal):
// the video encoder is a device, so this plain encoder writes the device's video file (host.DeviceVideo)
// for the item's clip, its size following the requested bitrate, its key frame at the requested short side.
package transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import effect.ShortSideConfig;

import host.DeviceVideo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import media.LocalConfig;

public final class TransformerInternal {
    public static final int PROGRESS_NOT_STARTED = 0;
    public static final int PROGRESS_AVAILABLE = 2;
    /** The device encodes ten times faster than real time. */
    private static final int SPEED = 10;

    private final Context context;
    private final EditedItem item;
    private final int bitrate;
    private final String outputPath;
    private final Handler listenerHandler;
    private final List<TransformerListener> listeners;
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile int percent;

    TransformerInternal(Context context, EditedItem item, int bitrate, String outputPath, Handler listenerHandler,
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
        // Only states 0 and 2 occur here; the library also reports waiting for availability (1)
        // and unavailable (3).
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
            // Fails when no bitrate was requested, where the library's encoder would pick a
            // default bitrate.
            if (bitrate <= 0) throw new ExportException("Encoder cannot take video bitrate " + bitrate);
            encode();
        } catch (ExportException e) {
            failure = e;
        } catch (IOException | RuntimeException | InterruptedException e) {
            failure = new ExportException("Cannot write " + outputPath, e);
        }
        running = false;
        final ExportException error = failure;
        // Only onCompleted or onError is called, each with fresh empty objects rather than the
        // export's own; onFallbackApplied is never called.
        listenerHandler.post(() -> {
            for (TransformerListener listener : listeners) {
                if (error == null) listener.onCompleted(new Composition(), new ExportResult());
                else listener.onError(new Composition(), new ExportResult(), error);
            }
        });
    }

    private void encode() throws ExportException, IOException, InterruptedException {
        LocalConfig local = item.mediaItem == null ? null : item.mediaItem.localConfig;
        if (local == null) throw new ExportException("No source to export");
        long sourceMs;
        Bitmap frame;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, local.uri);
            sourceMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            throw new ExportException("Cannot read the source " + local.uri, e);
        } finally {
            retriever.release();
        }
        if (sourceMs <= 0 || frame == null) throw new ExportException("Cannot decode the source " + local.uri);
        long endMs = sourceMs;
        if (local.endMs >= 0) endMs = Math.min(endMs, local.endMs);
        // Only the clip's end is applied; a clip start is ignored, so the output always begins at
        // the source's start.
        long clipEndUs = item.mediaItem.clipping == null ? Long.MIN_VALUE : item.mediaItem.clipping.config.endPositionUs;
        if (clipEndUs >= 0) endMs = Math.min(endMs, clipEndUs / 1000);
        float scale = 1f;
        // Only short-side scaling takes effect among the video effects; the library applies every
        // effect in the list.
        for (Object effect : item.effects == null ? List.of() : item.effects.videoEffects) {
            if (effect instanceof ShortSideConfig) {
                scale = Math.min(1f, (float) ((ShortSideConfig) effect).shortSide
                        / Math.min(frame.getWidth(), frame.getHeight()));
            }
        }
        int width = Math.max(1, Math.round(frame.getWidth() * scale));
        int height = Math.max(1, Math.round(frame.getHeight() * scale));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.JPEG, 60, jpeg);
        long total = (long) bitrate * endMs / 8000;
        byte[] start = DeviceVideo.start(width, height, endMs, jpeg.toByteArray(), total);
        long paceNanos = endMs * 1_000_000L / SPEED;
        long began = System.nanoTime();
        try (OutputStream out = new FileOutputStream(outputPath)) {
            out.write(start);
            byte[] chunk = new byte[64 * 1024];
            for (long written = start.length; written < total; ) {
                if (cancelled) throw new ExportException("Export cancelled");
                int n = (int) Math.min(chunk.length, total - written);
                out.write(chunk, 0, n);
                written += n;
                percent = (int) (written * 100 / total);
                long due = began + paceNanos * written / total - System.nanoTime();
                if (due > 0) Thread.sleep(due / 1_000_000, (int) (due % 1_000_000));
            }
        }
        if (cancelled) throw new ExportException("Export cancelled");
    }
}
