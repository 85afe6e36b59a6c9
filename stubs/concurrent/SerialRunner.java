// Stand-in for AndroidX's SerialExecutor (renamed concurrent.SerialRunner): TwoArgRunnable case 20 runs one
// task and then asks for the next; nothing queues tasks here, so there is none to start.
package concurrent;

public class SerialRunner {
    public void scheduleNext() {
    }
}
