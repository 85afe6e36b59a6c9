package app.capture;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import kotlin.collections.CollectionsKt;

/**
 * 触摸事件转发容器布局
 * 按下后在长按超时前移动超过滑动阈值时，将该拖拽手势的事件转发给底层 WebView 处理
 */
public final class TouchForwardLayout extends FrameLayout {

    // WebView 引用（事件转发的目标）
    public final WebView webView;

    // 系统触摸滑动阈值（小于该值视为点击，超过则为拖拽）
    public final int touchSlop;

    // 拖拽状态标记
    public boolean isDragging;

    // 最后一次按下事件（记录初始状态，用于判断是否开始拖拽）
    public MotionEvent lastDownEvent;

    /**
     * 构造函数
     * @param webView WebView 实例（事件转发目标）
     * @param content 内容容器视图
     */
    public TouchForwardLayout(WebView webView, View content) {
        // The layout takes its context from the content view, so both share one context.
        super(content.getContext());
        this.webView = webView;
        // 获取系统默认滑动阈值（区分点击和拖拽）
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The slop is in pixels and is compared against raw screen distances in tryStartDrag.
        touchSlop = configuration.getScaledTouchSlop();
        // 添加内容视图
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 检查视图及其各级父视图是否都没有缩放和旋转
     */
    public static boolean hasIdentityTransform(View view) {
        // 沿父视图链向上遍历
        Iterator<View> iterator = SequencesKt.generateSequence(view,
                (Function1<View, View>) current -> current.getParent() instanceof View ? (View) current.getParent() : null)
                .iterator();
        // Walks from the view up through every View parent and stops at the first parent that is
        // not a View. Translation is not checked; only scale and rotation matter.
        while (iterator.hasNext()) {
            View it = iterator.next();
            if (it.getScaleX() == 1.0F &&
                    it.getScaleY() == 1.0F &&
                    it.getRotation() == 0.0F &&
                    it.getRotationX() == 0.0F &&
                    it.getRotationY() == 0.0F) {
                continue;
            }
            // Any scale other than 1 or any nonzero rotation fails, because screen-to-local
            // mapping by subtracting getLocationOnScreen only holds for untransformed views.
            return false;
        }
        return true;
    }

    /**
     * 开始拖拽处理逻辑
     * 判断是否符合拖拽条件（长按超时前单指移动超过滑动阈值），符合则触发拖拽交互
     * @param event 当前触摸事件
     * @return 是否成功开始拖拽（true=已开始拖拽，false=未触发）
     */
    public final boolean tryStartDrag(MotionEvent event) {
        // 已在拖拽中，直接返回 true
        if (isDragging) {
            return true;
        }

        // This is null when the down was not recorded or a second finger went down. Either way the
        // gesture can no longer become a drag.
        MotionEvent from = lastDownEvent;
        if (
                from == null ||
                        event.getActionMasked() != MotionEvent.ACTION_MOVE ||
                        event.getPointerCount() != 1 ||
                        event.getEventTime() - from.getEventTime() >= ViewConfiguration.getLongPressTimeout()
        ) {
            return false;
        }

        float dx = event.getRawX() - from.getRawX();
        float dy = event.getRawY() - from.getRawY();

        float slop = touchSlop;
        // Squared distances avoid a square root. With a slop of 8 the limit is 64, so dx=6 and
        // dy=6 (72) starts a drag. The distance must strictly exceed the slop.
        if (dx * dx + dy * dy <= slop * slop) {
            return false;
        }
        // 标记为拖拽状态
        isDragging = true;
        // 通知父布局（ViewPager等）不要拦截触摸事件
        ViewParent parent = getParent();
        if (parent != null) {
            // This keeps ancestors from taking over the gesture once it is forwarded to the
            // WebView.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        DragState dragState = new DragState(
                from.getRawX(),
                from.getRawY(),
                dx,
                dy,
                webView
        );
        // 通知窗口回调上注册的拖拽监听器
        TouchWindowCallback callback = TouchWindowCallback.findWindowCallback(this);
        if (callback != null) {
            LinkedHashMap listeners = callback.dragListeners;
            if (listeners != null) {
                Collection values = listeners.values();
                if (values != null) {
                    // Listeners are called before the stored down reaches the WebView.
                    Iterator iterator = CollectionsKt.toMutableList(values).iterator();
                    while (iterator.hasNext()) {
                        ((Function1) iterator.next()).invoke(dragState);
                    }
                }
            }
        }
        // 将初始按下事件转发给 WebView
        forwardToWebView(from);
        // On true the caller forwards the current event itself. The WebView then receives the
        // original down followed by this move.
        return true;
    }

    /**
     * 转发触摸事件给 WebView
     * @param event 待转发的触摸事件
     */
    public final void forwardToWebView(MotionEvent event) {
        // 检查 WebView 是否已附加到窗口
        if (!webView.isAttachedToWindow()) {
            return;
        }
        // 获取 WebView 在屏幕上的位置坐标
        int[] webViewCoordinates = new int[2];
        // Raw coordinates minus the WebView's screen position give local ones. For example, raw
        // (300, 900) with the WebView at (0, 200) becomes (300, 700).
        webView.getLocationOnScreen(webViewCoordinates);
        // 将事件坐标转换为 WebView 本地坐标
        MotionEvent clone = MotionEvent.obtain(event);
        try {
            clone.setLocation(
                    event.getRawX() - webViewCoordinates[0],
                    event.getRawY() - webViewCoordinates[1]
            );
            // Only the clone is relocated and dispatched, so the caller's event keeps its
            // coordinates. The finally block recycles the clone even if dispatch throws.
            webView.dispatchTouchEvent(clone);
        } finally {
            clone.recycle();
        }
    }

    /**
     * 重置手势状态
     * 用于手势结束并清理手势相关的本地临时数据
     */
    public final void resetGesture() {
        // This can run repeatedly: a second call finds lastDownEvent already null.
        TouchWindowCallback.setTouchActive(this, false);
        MotionEvent event = lastDownEvent;
        if (event != null) {
            event.recycle();
        }
        lastDownEvent = null;
        isDragging = false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every new gesture starts from a clean state, whatever the previous one left behind.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 重置手势
            resetGesture();
            // 检查内容视图是否可见
            View contentView = getChildAt(0);
            if (contentView == null || !contentView.isShown()) {
                // Returning false on a down means the rest of this gesture is not delivered here.
                return false;
            }
            TouchWindowCallback.setTouchActive(this, true);
            // WebView 已附加到同一窗口，且两者都没有缩放和旋转时才记录按下事件
            if (webView.isAttachedToWindow()
                    && webView.getWindowToken() == getWindowToken()
                    && hasIdentityTransform(this)
                    && hasIdentityTransform(webView)) {
                // The stored down is a private copy, because the framework reuses the event passed
                // in after dispatch.
                lastDownEvent = MotionEvent.obtain(event);
                // 将按下事件转发给 WebView，并随即取消
                MotionEvent clone = MotionEvent.obtain(event);
                int[] coord = new int[2];
                webView.getLocationOnScreen(coord);
                try {
                    clone.setLocation(
                            event.getRawX() - coord[0],
                            event.getRawY() - coord[1]
                    );
                    // The WebView sees the touch start and an immediate cancel, so it holds no
                    // open gesture. A later drag resends the down through dispatchTouchEvent.
                    webView.onTouchEvent(clone);
                    clone.setAction(MotionEvent.ACTION_CANCEL);
                    webView.onTouchEvent(clone);
                } finally {
                    clone.recycle();
                }
            }
        } else {
            // A second finger before a drag drops the stored down, so this gesture can no longer
            // become a drag. During a drag, extra pointers change nothing.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && !isDragging) {
                MotionEvent from = lastDownEvent;
                if (from != null) {
                    from.recycle();
                }
                lastDownEvent = null;
            }
        }

        boolean retVal;
        try {
            retVal = super.dispatchTouchEvent(event);
        } catch (Throwable throwable) {
            // On a thrown up or cancel the state is still reset before rethrowing, so it cannot
            // leak into the next gesture.
            if (
                    event.getActionMasked() == MotionEvent.ACTION_UP ||
                            event.getActionMasked() == MotionEvent.ACTION_CANCEL
            ) {
                resetGesture();
            }
            throw throwable;
        }

        // The reset happens after dispatch, so the up or cancel itself still sees the drag state.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            resetGesture();
        }

        return retVal;
    }

    /**
     * 视图从窗口分离时回调
     * 拖拽状态下向 WebView 发送取消事件，然后重置手势
     */
    @Override
    public final void onDetachedFromWindow() {
        // 若处于拖拽状态且 WebView 仍在窗口中，发送取消事件
        if (isDragging && webView.isAttachedToWindow()) {
            long now = SystemClock.uptimeMillis();
            long downTime = lastDownEvent != null ? lastDownEvent.getDownTime() : now;
            // The cancel reuses the stored down time, or now when none is stored, with position
            // (0, 0) and no meta state.
            MotionEvent cancelEvent = MotionEvent.obtain(downTime, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            try {
                webView.dispatchTouchEvent(cancelEvent);
            } finally {
                cancelEvent.recycle();
            }
        }
        // 重置手势
        resetGesture();
        super.onDetachedFromWindow();
    }

    /**
     * 拦截触摸事件（决定是否由当前容器消费事件）
     * 逻辑：尝试开始拖拽检测 → 符合条件则拦截事件并转发给 WebView
     * @param event 触摸事件
     * @return 是否拦截事件（true=拦截，false=传递给子视图）
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // 尝试开始拖拽，不满足条件则不拦截
        if (!tryStartDrag(event)) {
            // Once this returns true, later events of the gesture go to onTouchEvent and the child
            // receives a cancel.
            return false;
        }
        // 拦截事件：将当前事件转发给 WebView
        forwardToWebView(event);
        return true;
    }

    /**
     * 触摸事件处理（最终由当前容器消费事件的场景）
     * 逻辑：无初始按下事件则交给父类处理 → 否则尝试开始拖拽并转发事件 → 始终返回 true（消费事件）
     * @param event 触摸事件
     * @return 是否消费事件（true=已消费，false=未消费，交给父容器）
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 无初始按下事件，交给父类处理
        if (lastDownEvent == null) {
            return super.onTouchEvent(event);
        }
        // During a drag tryStartDrag returns true immediately, so every later event, the up
        // included, is forwarded.
        if (tryStartDrag(event)) {
            forwardToWebView(event);
        }
        // This returns true even when nothing was forwarded, so the rest of the gesture keeps
        // arriving here.
        return true;
    }
}
