// Stand-in for a coroutine library's bridge from a Job to a ListenableFuture completer.
package futures;

import async.JobState;

import concurrent.FutureCompleter;

public class CompletionBridge {
    public final int kind;
    public final FutureCompleter completer;
    public final JobState job;

    public CompletionBridge(int kind, FutureCompleter completer, JobState job) {
        this.kind = kind;
        this.completer = completer;
        this.job = job;
    }
}
