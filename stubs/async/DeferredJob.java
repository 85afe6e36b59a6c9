// Stand-in for a coroutine library's Deferred: a job with a result.
package async;

public abstract class DeferredJob implements JobState {
}
