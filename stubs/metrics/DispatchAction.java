// Stand-in for an image loader's dispatch task (renamed metrics.DispatchAction): hands a request to
// its scheduler; the stand-in loads nothing.
package metrics;

import imaging.ImageRequest;

import scheduling.TaskScheduler;

public class DispatchAction implements Runnable {
    public DispatchAction(int kind, TaskScheduler scheduler, ImageRequest request) {
    }

    @Override
    public void run() {
    }
}
