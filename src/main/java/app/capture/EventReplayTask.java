/*
 * Replays queued touch events for a GestureState, or cancels the gesture, depending on which
 * constructor built it. The (gesture, host) constructor sets mode 0: each run takes the oldest
 * queued event, rebuilds it with its times moved by replayDelay, dispatches it to the host with
 * dispatchingInternal set, and then either calls scheduleReplay for the next event or clears
 * host.currentGesture. The (host, gesture) constructor sets mode 1, which only calls
 * host.cancelGesture. A mode 0 run whose gesture is no longer host.currentGesture does nothing
 * except clear replayTask.
 */
package app.capture;

import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;

import gesture.GestureState;

import java.util.ArrayDeque;

public final class EventReplayTask implements Runnable {
    // 0: replay the next queued event; 1: cancel the gesture
    public final int mode;
    public final GestureState gesture;
    public final TouchWindowCallback host;

    public EventReplayTask(GestureState gesture, TouchWindowCallback host) {
        this.mode = 0;
        this.gesture = gesture;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                GestureState gesture = this.gesture;
                // replayTask is cleared before the check below, so it is cleared even when the run
                // exits early.
                gesture.replayTask = null;

                ArrayDeque<MotionEvent> queue = gesture.events;
                TouchWindowCallback host = this.host;
                // Another gesture has replaced this one, so nothing is dequeued or dispatched.
                if (host.currentGesture != gesture) {
                    return;
                }

                // The queue must hold at least one event here, because ArrayDeque.removeFirst
                // throws on an empty deque.
                MotionEvent event = queue.removeFirst();

                // Added to both the down time and every sample time; a down time of 1000 with a
                // delay of 250 becomes 1250.
                long timeOffset = gesture.replayDelay;

                int pointerCount = event.getPointerCount();
                MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointerCount];

                for (int i = 0; i < pointerCount; i++) {
                    MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
                    event.getPointerProperties(i, props);
                    properties[i] = props;
                }

                int coordCount = event.getPointerCount();

                MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[coordCount];
                for (int i = 0; i < coordCount; i++) {
                    coords[i] = new MotionEvent.PointerCoords();
                }

                // This is the difference between the screen and view-local position; rawX 300 with
                // x 100 gives dx 200.
                float dx = event.getRawX() - event.getX();
                float dy = event.getRawY() - event.getY();

                TouchWindowCallback.offsetPointerCoords(coords, event, dx, dy, 0);

                MotionEvent newEvent;
                // From API 34 on, the obtain overload also takes a display id and a
                // classification. The display comes from host.view, and the default display is
                // used when the view has none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    long newDownTime = event.getDownTime() + timeOffset;
                    // When history exists, the new event starts at sample 0, and the later samples
                    // are added below as batches.
                    long newEventTime = (event.getHistorySize() > 0 ? event.getHistoricalEventTime(0) : event.getEventTime()) + timeOffset;
                    int action = event.getAction();
                    int eventPointerCount = event.getPointerCount();
                    int metaState = event.getMetaState();
                    int buttonState = event.getButtonState();
                    float xPrecision = event.getXPrecision();
                    float yPrecision = event.getYPrecision();
                    int deviceId = event.getDeviceId();
                    int edgeFlags = event.getEdgeFlags();
                    int source = event.getSource();
                    int displayId = Display.DEFAULT_DISPLAY;
                    Display display = host.view.getDisplay();
                    if (display != null) {
                        displayId = display.getDisplayId();
                    }
                    int flags = event.getFlags();
                    int classification = event.getClassification();
                    newEvent = MotionEvent.obtain(newDownTime, newEventTime, action, eventPointerCount, properties, coords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, displayId, flags, classification);
                } else {
                    long downTime = event.getDownTime();
                    long eventTime = event.getHistorySize() > 0 ? event.getHistoricalEventTime(0) : event.getEventTime();
                    newEvent = MotionEvent.obtain(timeOffset + downTime, eventTime + timeOffset, event.getAction(), event.getPointerCount(), properties, coords, event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());
                }

                // historyIndex runs from 1 to historySize, and the last index stands for the
                // current sample. With historySize 2, the event begins with history 0 and then
                // gets batches for history 1 and the current sample.
                int historySize = event.getHistorySize();
                if (1 <= historySize) {
                    int historyIndex = 1;
                    while (true) {
                        TouchWindowCallback.offsetPointerCoords(coords, event, dx, dy, historyIndex);
                        long historicalEventTime = (historyIndex < event.getHistorySize() ? event.getHistoricalEventTime(historyIndex) : event.getEventTime()) + timeOffset;
                        newEvent.addBatch(historicalEventTime, coords, event.getMetaState());
                        if (historyIndex == historySize) {
                            break;
                        }
                        historyIndex++;
                    }
                }

                // Moves every sample by the opposite of the shift that was passed to
                // offsetPointerCoords.
                newEvent.offsetLocation(-dx, -dy);

                boolean touchEnded = newEvent.getActionMasked() == MotionEvent.ACTION_UP || newEvent.getActionMasked() == MotionEvent.ACTION_CANCEL;

                // After an up or cancel, lastReplayed is set to null; otherwise it holds a copy of
                // the newest replayed event. Any earlier copy is recycled first, so only one copy
                // is held at a time.
                MotionEvent previousCopy = (MotionEvent) gesture.lastReplayed;
                if (previousCopy != null) {
                    previousCopy.recycle();
                }
                gesture.lastReplayed = touchEnded ? null : MotionEvent.obtain(newEvent);

                if (touchEnded) {
                    gesture.answered = false;
                }

                // The flag is reset in finally even if dispatch throws. The dequeued event and the
                // rebuilt one are both recycled afterwards, so neither one may be kept.
                host.dispatchingInternal = true;
                try {
                    host.dispatchTouchEvent(newEvent);
                } finally {
                    host.dispatchingInternal = false;
                    event.recycle();
                    newEvent.recycle();
                }

                // The gesture is checked again because dispatch may have changed currentGesture.
                // The gesture ends only after an up or cancel has been sent and the queue is
                // empty.
                if (host.currentGesture == gesture) {
                    if (!touchEnded || !queue.isEmpty()) {
                        host.scheduleReplay(gesture);
                    } else {
                        host.currentGesture = null;
                    }
                }

                return;
            }
            default: {
                this.host.cancelGesture(this.gesture);
            }
        }
    }

    /**
     * The parameter order is swapped compared with the first constructor, and that order alone
     * selects mode 1 (cancel).
     */
    public EventReplayTask(TouchWindowCallback host, GestureState gesture) {
        this.mode = 1;
        this.host = host;
        this.gesture = gesture;
    }
}
