/*
 * Wraps a window's Window.Callback so touch input can be held back, vetted by listeners and then
 * let through, while the other callbacks pass straight to the wrapped delegate. On a touch-down
 * with gesture listeners registered, dispatchTouchEvent opens a GestureState and resolveGesture
 * asks each listener, posting a 1000 ms timeout task. Listeners answer either at once or later
 * through a completion, and finishGesture counts these answers down. While that gesture is
 * current, incoming events are copied into its queue; scheduleReplay then posts an EventReplayTask
 * timed from the first queued event, or cancelGesture drops them. The class also tracks whether a
 * touch is in progress and reports single-pointer moves past the touch slop to drag listeners.
 */
package app.capture;

import android.os.SystemClock;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.WeakHashMap;

import gesture.GestureState;
import android.view.ViewConfiguration;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class TouchWindowCallback implements Window.Callback {
   /**
    * Maps each window to its installed callback. The WeakHashMap holds windows weakly and each
    * value is a WeakReference, so this map keeps neither alive.
    */
   public static final WeakHashMap instances = new WeakHashMap();
   /**
    * Distance in pixels a single pointer must travel from the down point before the touch counts
    * as moved; it is compared squared.
    */
   public final int touchSlop;
   /**
    * Changed only through setActiveState, so touch listeners hear every transition exactly once.
    */
   public boolean active;
   /**
    * Once set, by passing the slop or by a second pointer, no further drag is reported until the
    * next ACTION_DOWN resets it.
    */
   public boolean moved;
   public final Window.Callback delegate;
   /**
    * While true, dispatchTouchEvent neither queues events nor starts a gesture; cancelGesture sets
    * it around its synthetic cancel.
    */
   public boolean dispatchingInternal;
   public float downX;
   public float downY;
   /**
    * The gesture whose events are being held, or null. finishGesture and scheduleReplay compare by
    * identity, so answers for an earlier gesture change nothing.
    */
   public GestureState currentGesture;
   /**
    * Also supplies the keys of gestureListeners and dragListeners, so one touch listener owns at
    * most one entry in each.
    */
   public final LinkedHashSet touchListeners;
   public WeakReference targetViewRef;
   /**
    * Each listener gets the DOWN event and a completion; returning true means it will answer later
    * through that completion.
    */
   public final LinkedHashMap gestureListeners;
   /**
    * The decor view: tasks are posted to and removed from it, and findWindowCallback matches it
    * against a view's root.
    */
   public final View view;
   public final LinkedHashMap dragListeners;

   public TouchWindowCallback(Window.Callback delegate, int touchSlop, View view) {
      this.delegate = delegate;
      this.touchSlop = touchSlop;
      this.view = view;
      this.touchListeners = new LinkedHashSet();
      this.gestureListeners = new LinkedHashMap();
      this.dragListeners = new LinkedHashMap();
   }

   /**
    * Records one answer and does nothing once gesture is no longer current. handled stays true
    * only while every answer is true. For example, two deferring listeners raise pending 1 to 3;
    * the release in resolveGesture brings it to 2, and the two answers bring it to 1 and then 0.
    */
   public static final void finishGesture(TouchWindowCallback callback, GestureState gesture, Ref.BooleanRef handled, Ref.IntRef pending, EventReplayTask timeoutTask, MotionEvent event, boolean success) {
      if (callback.currentGesture == gesture) {
         handled.element = handled.element && success;
         int remaining = pending.element;
         pending.element = remaining - 1;
         // remaining is the count before the decrement, so only the last outstanding answer ends
         // the wait.
         if (remaining == 1) {
            callback.view.removeCallbacks(timeoutTask);
            gesture.answerTimeout = null;
            if (handled.element) {
               // answered is set before scheduleReplay so it will not ask the listeners again
               // about the DOWN.
               gesture.answered = true;
               // gesture.replayDelay grows to at least the time already spent since the event: event at 1000
               // ms, now 1300 ms, replayDelay 200 gives 300.
               gesture.replayDelay = Math.max(gesture.replayDelay, SystemClock.uptimeMillis() - event.getEventTime());
               callback.scheduleReplay(gesture);
            } else {
               // One false answer is enough to drop the whole gesture.
               callback.cancelGesture(gesture);
            }
         }
      }
   }

   /**
    * Fills coordsArray with each pointer's coordinates shifted by dx and dy. Element i is read for
    * pointer index i, so the array length must not exceed event.getPointerCount(), and every
    * element must be non-null.
    */
   public static final void offsetPointerCoords(MotionEvent.PointerCoords[] coordsArray, MotionEvent event, float dx, float dy, int historyIndex) {
      int pointerIndex = 0;

      for(MotionEvent.PointerCoords coords : coordsArray) {
         int nextIndex = pointerIndex + 1;
         // An index at or beyond the history size reads the current sample, e.g. history size 3
         // with index 3 gives the latest coordinates.
         if (historyIndex < event.getHistorySize()) {
            event.getHistoricalPointerCoords(pointerIndex, historyIndex, coords);
         } else {
            event.getPointerCoords(pointerIndex, coords);
         }

         coords.x += dx;
         coords.y += dy;
         pointerIndex = nextIndex;
      }

   }

   /**
    * A null or non-current gesture is ignored. Otherwise both posted tasks are removed so neither
    * runs after the cancel.
    */
   public final void cancelGesture(GestureState gesture) {
      if (gesture != null) {
         ArrayDeque<MotionEvent> queue = gesture.events;
         if (this.currentGesture == gesture) {
            this.currentGesture = null;
            EventReplayTask task = (EventReplayTask)gesture.replayTask;
            if (task != null) {
               this.view.removeCallbacks(task);
            }

            task = (EventReplayTask)gesture.answerTimeout;
            if (task != null) {
               this.view.removeCallbacks(task);
            }

            // The queue owns these copies made with MotionEvent.obtain, so they are recycled here.
            for(MotionEvent queued : queue) {
               queued.recycle();
            }

            queue.clear();
            // gesture.lastReplayed is sent once as a cancel so the view tree sees the touch end. The flag
            // keeps it out of the gesture logic, and it is recycled even if dispatch throws.
            MotionEvent pendingEvent = (MotionEvent)gesture.lastReplayed;
            if (pendingEvent != null) {
               pendingEvent.setAction(MotionEvent.ACTION_CANCEL);
               this.dispatchingInternal = true;

               try {
                  this.dispatchTouchEvent(pendingEvent);
               } finally {
                  this.dispatchingInternal = false;
                  pendingEvent.recycle();
               }
            }

            // Cleared so a later cancel cannot resend or recycle it a second time.
            gesture.lastReplayed = null;
            // The synthetic cancel may already have ended the active state; a repeated call is a
            // no-op.
            this.setActiveState(false);
         }
      }

   }

   public final void setActiveState(boolean active) {
      // Unchanged values notify nobody, so callers may set false freely.
      if (this.active != active) {
         this.active = active;
         if (!active) {
            this.targetViewRef = null;
         }

         // The loop runs over a copy, so a listener may add or remove touch listeners during its
         // call.
         Iterator iterator = CollectionsKt.toMutableList(this.touchListeners).iterator();
         while (iterator.hasNext()) {
            ((Function1)iterator.next()).invoke(active);
         }
      }

   }

   /**
    * Runs only for the current gesture when neither answerTimeout nor replayTask is
    * posted. resolveGesture is consulted only when the first queued event is an unresolved DOWN,
    * because it posts a timeout and calls listeners.
    */
   public final void scheduleReplay(GestureState gesture) {
      if (this.currentGesture == gesture && gesture.answerTimeout == null && gesture.replayTask == null) {
         MotionEvent first = gesture.events.peekFirst();
         if (first != null) {
            // A replay is posted when the first event is not a DOWN, was already answered, or no
            // listener deferred. When resolveGesture returns true, finishGesture calls back here
            // once the last answer arrives.
            if (first.getActionMasked() != MotionEvent.ACTION_DOWN || gesture.answered || !this.resolveGesture(gesture)) {
               EventReplayTask replayTask = new EventReplayTask(gesture, this);
               // Waits until the first event time plus gesture.replayDelay: event at 5000 ms, replayDelay 200, now
               // 5150 posts after 50 ms. Zero or less runs the task at once.
               long delay = first.getEventTime() + gesture.replayDelay - SystemClock.uptimeMillis();
               if (delay <= 0L) {
                  // Runs on the current thread and leaves replayTask null.
                  replayTask.run();
               } else {
                  // Stored so cancelGesture can remove it and a second call here posts nothing.
                  gesture.replayTask = replayTask;
                  this.view.postDelayed(replayTask, delay);
               }
            }
         }
      }

   }

   /**
    * Asks every gesture listener about the first queued event. It returns true while answers are
    * still pending, and false once all of them answered synchronously.
    */
   public final boolean resolveGesture(GestureState gesture) {
      MotionEvent first = gesture.events.getFirst();
      EventReplayTask timeoutTask = new EventReplayTask(this, gesture);
      gesture.answerTimeout = timeoutTask;
      // Posted before any listener is asked, so finishGesture or the branch below can always
      // remove it.
      this.view.postDelayed(timeoutTask, 1000L);
      // one extra count is held until every listener has been asked
      Ref.IntRef pending = new Ref.IntRef();
      pending.element = 1;
      Ref.BooleanRef handled = new Ref.BooleanRef();
      // A listener that returns false counts as a true answer; only a completion can report false.
      handled.element = true;
      boolean deferred = false;
      // The loop runs over a copy, so listeners may register or remove entries while being asked.
      Iterator iterator = CollectionsKt.toMutableList(this.gestureListeners.values()).iterator();

      while(iterator.hasNext()) {
         Function2 listener = (Function2)iterator.next();
         ++pending.element;
         ResolveContactCompletion completion = new ResolveContactCompletion(this, gesture, handled, pending, timeoutTask, first);
         if ((Boolean)listener.invoke(first, completion)) {
            deferred = true;
         } else {
            finishGesture(this, gesture, handled, pending, timeoutTask, first, true);
         }
      }

      // The extra count is released only when someone deferred. Otherwise nobody is waited on, so
      // the time limit is cancelled here and the gesture is marked answered.
      if (deferred) {
         // Releases the extra count. If every deferring listener already answered inside invoke,
         // this call triggers the replay or the cancel.
         finishGesture(this, gesture, handled, pending, timeoutTask, first, true);
         return true;
      } else {
         this.view.removeCallbacks(timeoutTask);
         gesture.answerTimeout = null;
         gesture.answered = true;
         return false;
      }
   }

   @Override
   public final boolean dispatchGenericMotionEvent(MotionEvent event) {
      return this.delegate.dispatchGenericMotionEvent(event);
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      return this.delegate.dispatchKeyEvent(event);
   }

   @Override
   public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
      return this.delegate.dispatchKeyShortcutEvent(event);
   }

   @Override
   public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
      return this.delegate.dispatchPopulateAccessibilityEvent(event);
   }

   @Override
   public final boolean dispatchTouchEvent(MotionEvent event) {
      if (!this.dispatchingInternal) {
         GestureState gesture = this.currentGesture;
         // Each held event returns true so the system sees it consumed. A copy is queued because
         // the caller may recycle the original after dispatch.
         if (gesture != null) {
            gesture.events.add(MotionEvent.obtain(event));
            this.scheduleReplay(gesture);
            return true;
         }
      }

      Boolean result = null;
      // A gesture starts only on a real ACTION_DOWN, and only while gesture listeners exist.
      if (!this.dispatchingInternal && !this.gestureListeners.isEmpty() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
         GestureState newGesture = new GestureState(event);
         this.currentGesture = newGesture;
         if (this.resolveGesture(newGesture)) {
            result = true;
         } else {
            this.currentGesture = null;
            // No listener deferred, so the queued copy is dropped and this same event continues
            // down the normal path below.
            newGesture.events.removeFirst().recycle();
         }

         if (result != null) {
            return result;
         }
      }

      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
         // Raw screen coordinates keep the slop test independent of view offsets.
         this.downX = event.getRawX();
         this.downY = event.getRawY();
         this.moved = false;
         this.setActiveState(true);
      }

      if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
         // A second finger means a multi-touch is never reported as a drag.
         this.moved = true;
      }

      if (this.active && !this.moved && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
         float dx = event.getRawX() - this.downX;
         float dy = event.getRawY() - this.downY;
         float slop = (float)this.touchSlop;
         // Example with slop 8: a move of dx 6, dy 6 gives 72 > 64, so it counts as moved; dx 5,
         // dy 6 gives 61 and does not.
         if (dx * dx + dy * dy > slop * slop) {
            this.moved = true;
            Reference target = this.targetViewRef;
            // Drag listeners hear of the move only when no target view is held or the held view
            // has been collected.
            if ((target != null ? (View)target.get() : null) == null) {
               Iterator iterator = CollectionsKt.toMutableList(this.dragListeners.values()).iterator();
               while (iterator.hasNext()) {
                  ((Function1)iterator.next()).invoke(new DragState(this.downX, this.downY, dx, dy, null));
               }
            }
         }
      }

      boolean handled;
      try {
         handled = this.delegate.dispatchTouchEvent(event);
      } catch (Throwable failure) {
         // When the delegate throws on a touch-ending or touch-starting event, the active state is
         // still ended before rethrowing.
         if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.setActiveState(false);
         }

         throw failure;
      }

      // ACTION_UP, ACTION_CANCEL or an unhandled ACTION_DOWN ends the touch
      if (event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL && (event.getActionMasked() != MotionEvent.ACTION_DOWN || handled)) {
         // Other events leave the touch active.
         return handled;
      }

      this.setActiveState(false);
      return handled;
   }

   @Override
   public final boolean dispatchTrackballEvent(MotionEvent event) {
      return this.delegate.dispatchTrackballEvent(event);
   }

   @Override
   public final void onActionModeFinished(ActionMode mode) {
      this.delegate.onActionModeFinished(mode);
   }

   @Override
   public final void onActionModeStarted(ActionMode mode) {
      this.delegate.onActionModeStarted(mode);
   }

   @Override
   public final void onAttachedToWindow() {
      this.delegate.onAttachedToWindow();
   }

   @Override
   public final void onContentChanged() {
      this.delegate.onContentChanged();
   }

   @Override
   public final boolean onCreatePanelMenu(int featureId, Menu menu) {
      return this.delegate.onCreatePanelMenu(featureId, menu);
   }

   @Override
   public final View onCreatePanelView(int featureId) {
      return this.delegate.onCreatePanelView(featureId);
   }

   @Override
   public final void onDetachedFromWindow() {
      this.delegate.onDetachedFromWindow();
   }

   @Override
   public final boolean onMenuItemSelected(int featureId, MenuItem item) {
      return this.delegate.onMenuItemSelected(featureId, item);
   }

   @Override
   public final boolean onMenuOpened(int featureId, Menu menu) {
      return this.delegate.onMenuOpened(featureId, menu);
   }

   @Override
   public final void onPanelClosed(int featureId, Menu menu) {
      this.delegate.onPanelClosed(featureId, menu);
   }

   @Override
   public final boolean onPreparePanel(int featureId, View view, Menu menu) {
      return this.delegate.onPreparePanel(featureId, view, menu);
   }

   @Override
   public final boolean onSearchRequested() {
      return this.delegate.onSearchRequested();
   }

   @Override
   public final boolean onSearchRequested(SearchEvent event) {
      return this.delegate.onSearchRequested(event);
   }

   @Override
   public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
      this.delegate.onWindowAttributesChanged(params);
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      // Losing focus discards any held gesture and ends the touch before the delegate hears of the
      // change.
      if (!hasFocus) {
         this.cancelGesture(this.currentGesture);
         this.setActiveState(false);
         this.targetViewRef = null;
      }

      this.delegate.onWindowFocusChanged(hasFocus);
   }

   @Override
   public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
      return this.delegate.onWindowStartingActionMode(callback);
   }

   @Override
   public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
      return this.delegate.onWindowStartingActionMode(callback, type);
   }

   /**
    * Installs the window's TouchWindowCallback (one per window, kept in instances) and adds the
    * listeners under the touch listener's key; the returned action takes them off again.
    */
   public static CleanupAction register(Window window, Function1 dragListener, Function2 contactHandler, Function1 touchListener) {
      Reference reference = (WeakReference) instances.get(window);
      TouchWindowCallback callback = reference != null ? (TouchWindowCallback) reference.get() : null;
      // A new wrapper is needed when none is recorded, it was collected, or the window's callback
      // has since been replaced. Whatever callback is installed then becomes the delegate.
      if (callback == null || window.getCallback() != callback) {
         View decor = window.getDecorView();
         // The slop comes from the decor view's context, so it is scaled for that display.
         callback = new TouchWindowCallback(window.getCallback(), ViewConfiguration.get(decor.getContext()).getScaledTouchSlop(), decor);
         window.setCallback(callback);
         instances.put(window, new WeakReference(callback));
      }
      // Registering the same touch listener again replaces its drag and gesture entries, while a
      // null argument leaves any earlier entry in place.
      callback.touchListeners.add(touchListener);
      if (dragListener != null) callback.dragListeners.put(touchListener, dragListener);
      if (contactHandler != null) callback.gestureListeners.put(touchListener, contactHandler);
      return new CleanupAction(callback, touchListener, window, 1);
   }

   /** The installed callback of the window that shows the view, or null. */
   public static TouchWindowCallback findWindowCallback(View view) {
      for (Object value : instances.values()) {
         TouchWindowCallback callback = (TouchWindowCallback) ((Reference) value).get();
         // Matches by root view, so any view shown in the window finds its callback; the first
         // match in map order wins.
         if (callback != null && callback.view == view.getRootView()) return callback;
      }
      return null;
   }

   /** While a native view holds the touch, the window reports no drag of its own. */
   public static void setTouchActive(View view, boolean active) {
      TouchWindowCallback callback = findWindowCallback(view);
      // targetViewRef is also cleared when the active state turns false, so a held target lasts
      // until the current touch ends.
      if (callback != null) callback.targetViewRef = active ? new WeakReference(view) : null;
   }
}
