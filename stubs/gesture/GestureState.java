// Stand-in for the window-interaction library's held input (renamed gesture.GestureState): the
// events of one touch held back while listeners decide, and the tasks that replay or cancel them.
package gesture;

import android.view.MotionEvent;

import java.util.ArrayDeque;

public final class GestureState {
    /** Added to the held events' times when they are replayed. */
    public long replayDelay;
    /** True once the listeners have answered. */
    public boolean answered;
    /** The held events. */
    public final ArrayDeque<MotionEvent> events = new ArrayDeque<>();
    /** The posted replay task, null when none waits. */
    public Object replayTask;
    /** The posted time limit of the answer, null when none waits. */
    public Object answerTimeout;
    /** The last replayed event that did not end the touch. */
    public Object lastReplayed;

    public GestureState(MotionEvent down) {
        events.add(MotionEvent.obtain(down));
    }
}
