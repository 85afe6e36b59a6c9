// Stand-in for a renamed Kotlin function type (events.EventPredicate): a test on one touch event.
package events;

import android.view.MotionEvent;

public interface EventPredicate {
    Object test(MotionEvent event);
}
