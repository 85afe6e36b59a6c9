// Stand-in for a coroutine library's Job: a completion handler can be attached.
package async;

public interface JobState {
    void onCompletion(boolean onCancelling, CompletionHandler handler);
}
