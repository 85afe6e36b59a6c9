package app.capture;

import android.view.PixelCopy;

/**
 * Callback for a finished pixel copy
 * Implements the OnPixelCopyFinishedListener interface of Android's PixelCopy
 * Receives the result code when the PixelCopy finishes and passes it to a CaptureStartAction, which goes on from there
 */
public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * The action that handles the pixel copy's result
     */
    public final CaptureStartAction callback;

    /**
     * Takes the CaptureStartAction to run once the pixel copy is finished
     *
     * @param callback the action that handles the result
     */
    public PixelCopyCallback(CaptureStartAction callback) {
        // The result code is passed through unchanged. PixelCopy invokes this on the handler given
        // to its request.
        this.callback = callback;
    }

    /**
     * Called when the pixel copy is finished
     * The Android system calls this when the PixelCopy request completes
     * Passes the result code on to the CaptureStartAction
     *
     * @param result the pixel copy's result code; {@link android.view.PixelCopy#SUCCESS} means success
     */
    @Override
    public final void onPixelCopyFinished(int result) {
        // Run the CaptureStartAction with the result code
        callback.invoke(result);
    }
}
