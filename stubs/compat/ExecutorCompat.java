// Stand-in for AndroidX core's ContextCompat.getMainExecutor (renamed compat.ExecutorCompat):
// the executor that runs tasks on a context's main thread.
package compat;

import android.content.Context;

import java.util.concurrent.Executor;

public class ExecutorCompat {
    public static Executor getMainExecutor(Context context) {
        // This calls Context.getMainExecutor, which needs API 28; ContextCompat instead posts to a
        // main-looper Handler below that level.
        return context.getMainExecutor();
    }
}
