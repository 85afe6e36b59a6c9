// Stand-in for Capacitor's native-to-JS message queue (renamed bridge.JsMessageQueue): scripts for
// the page wait here in order until the bridge mode takes them.
package bridge;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class JsMessageQueue {
    private final Queue<String> scripts = new ConcurrentLinkedQueue<>();

    public void add(String script) {
        scripts.add(script);
    }

    /** The oldest waiting script, or null when none waits. */
    public String popAsJavascript() {
        return scripts.poll();
    }
}
