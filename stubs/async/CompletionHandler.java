// Stand-in for a coroutine library's completion handler: runs its bridge when the job ends.
package async;

import futures.CompletionBridge;

public class CompletionHandler {
    public final int kind;
    public final CompletionBridge bridge;

    public CompletionHandler(int kind, CompletionBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }
}
