package app.capture;

import android.view.MotionEvent;

import gesture.GestureState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * resolveContact 中局部函数 completed 的函数引用
 * 对应 Kotlin 中的 {@code completed(Boolean) -> Unit}
 *
 * 调用时把结果交给 {@link TouchWindowCallback#finishGesture} 处理
 */
public final class ResolveContactCompletion extends FunctionReferenceImpl implements Function1 {
    // 触摸窗口回调实例
    public final TouchWindowCallback owner;

    // 输入重放状态
    public final GestureState gesture;

    public final Ref.BooleanRef handled;

    public final Ref.IntRef pending;

    // 输入事件重放任务
    public final EventReplayTask timeoutTask;

    // 当前处理的触摸事件
    public final MotionEvent event;

    /**
     * 构造函数，初始化回调所需的参数
     *
     * @param owner 触摸窗口回调实例
     * @param gesture 输入重放状态
     * @param handled 布尔引用
     * @param pending 整数引用
     * @param timeoutTask 输入事件重放任务
     * @param event 当前处理的触摸事件
     */
    public ResolveContactCompletion(TouchWindowCallback owner, GestureState gesture, Ref.BooleanRef handled, Ref.IntRef pending, EventReplayTask timeoutTask, MotionEvent event) {
        // Arity 1: invoke takes exactly one argument.
        super(1, Intrinsics.Kotlin.class,
                "completed",
                "resolveContact$completed(Lio/github/webview_native_ui/engine/NativeUIWindowInteraction;Lio/github/webview_native_ui/engine/NativeUIWindowInteraction$InputReplay;Lkotlin/jvm/internal/Ref$BooleanRef;Lkotlin/jvm/internal/Ref$IntRef;Ljava/lang/Runnable;Landroid/view/MotionEvent;Z)V",
                0);
        // Only references are stored here; the event is not copied.
        this.owner = owner;
        this.gesture = gesture;
        this.handled = handled;
        this.pending = pending;
        this.timeoutTask = timeoutTask;
        this.event = event;
    }

    /**
     * 回调方法，处理手势解析完成后的后续逻辑
     *
     * @param result 解析结果（Boolean）
     * @return 总是返回 {@link kotlin.Unit#INSTANCE}
     */
    @Override
    public final Object invoke(Object result) {
        // A null argument throws NullPointerException on unboxing, and a non-Boolean throws
        // ClassCastException.
        boolean booleanValue = (Boolean) result;
        // handled and pending are shared holders, so changes made here are visible to every
        // other holder of the same refs.
        TouchWindowCallback.finishGesture(this.owner, this.gesture, this.handled, this.pending, this.timeoutTask, this.event, booleanValue);
        return kotlin.Unit.INSTANCE;
    }
}
