// Stand-in for AndroidX biometric's renamed androidx.biometric.HandlerExecutor: an Executor that posts
// each task to a Handler (the int selects a variant and does not change that here).
package androidx.biometric;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler, int kind) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
