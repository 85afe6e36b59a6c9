/*
 * Worker-thread step of a snapshot: it compresses the drawn bitmap to PNG and wraps it in a base64
 * data URL. It resolves the call with that URL plus timing and size figures. Whatever happens, the
 * finally block recycles the bitmap and clears manager.encoding, which the drawing side set before
 * handing the bitmap over.
 */
package app.nativead;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;

import com.getcapacitor.PluginCall;
import com.getcapacitor.JSObject;

import java.io.ByteArrayOutputStream;

public final class SnapshotEncoder implements Runnable {
  public final Bitmap bitmap;
  public final PluginCall call;
  public final NativeAdManager manager;
  public final long snapshotRequestNanos;
  public final long drawEndedNanos;
  public final double drawCpuMs;

  @Override
  public final void run() {
    try {
      long workerStartedNanos = SystemClock.elapsedRealtimeNanos();
      long cpuStartNanos = android.os.Debug.threadCpuTimeNanos();
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      // The quality argument has no effect on lossless PNG.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
      // NO_WRAP keeps the base64 text free of line breaks, as a data URL needs.
      String dataUrl = "data:image/png;base64," + Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
      JSObject timingsData = new JSObject();
      // Each timing is a nanosecond delta divided by 1,000,000, so 4,200,000 ns reads 4.2 ms.
      // drawMs runs from the request to the end of the draw, and workerWaitMs from the draw end to
      // this thread's start.
      timingsData.put("drawMs", (drawEndedNanos - snapshotRequestNanos) / 1_000_000.0);
      timingsData.put("drawCpuMs", drawCpuMs);
      timingsData.put("workerWaitMs", (workerStartedNanos - drawEndedNanos) / 1_000_000.0);
      timingsData.put("encodeMs", (SystemClock.elapsedRealtimeNanos() - workerStartedNanos) / 1_000_000.0);
      timingsData.put("encodeCpuMs", (android.os.Debug.threadCpuTimeNanos() - cpuStartNanos) / 1_000_000.0);
      timingsData.put("bitmapBytes", bitmap.getByteCount());
      timingsData.put("pngBytes", output.size());
      JSObject data = new JSObject();
      data.put("dataUrl", dataUrl);
      data.put("timings", timingsData);
      call.resolve(data);
    } catch (Exception error) {
      call.reject("Could not encode native ad snapshot", null, error, null);
    } finally {
      // Runs after resolve or reject, so the bitmap is recycled only once encoding is done or has
      // failed.
      bitmap.recycle();
      manager.encoding.set(false);
    }
  }

  public SnapshotEncoder(
      Bitmap bitmap,
      PluginCall call,
      NativeAdManager manager,
      long drawEndedNanos,
      long snapshotRequestNanos,
      double drawCpuMs) {
    this.bitmap = bitmap;
    this.call = call;
    this.manager = manager;
    this.snapshotRequestNanos = snapshotRequestNanos;
    this.drawEndedNanos = drawEndedNanos;
    this.drawCpuMs = drawCpuMs;
  }
}
