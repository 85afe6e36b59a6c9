package app.capture;

import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

/**
 * WebView 拖拽状态类（只读）
 * 用于表示 WebView 中拖拽操作的状态，包含初始按下坐标、移动偏移量以及相关的 WebView 引用
 * 该类使用不可变设计（final 属性）和 equals/hashCode/toString 方法保证值对象特性
 */
public final class DragState {
    /**
     * 拖拽开始时按下点的屏幕 X 坐标
     */
    public final float downX;

    /**
     * 拖拽开始时按下点的屏幕 Y 坐标
     */
    public final float downY;

    /**
     * X 方向偏移量（当前位置 - 初始位置）
     */
    public final float dx;

    /**
     * Y 方向偏移量（当前位置 - 初始位置）
     */
    public final float dy;

    /**
     * 关联的 WebView 引用
     */
    public final WebView nativeWebView;

    /**
     * 构造函数
     * 创建拖拽状态实例，记录拖拽开始的位置信息和关联的 WebView 引用
     *
     * @param downX 拖拽开始时的 X 坐标
     * @param downY 拖拽开始时的 Y 坐标
     * @param dx X 方向偏移量
     * @param dy Y 方向偏移量
     * @param nativeWebView 关联的 WebView 实例
     */
    public DragState(float downX, float downY, float dx, float dy, WebView nativeWebView) {
        // downX and downY are raw screen coordinates of the stored down. dx and dy are the move
        // minus the down at drag start, e.g. down (100, 200) and move (112, 205) give dx 12, dy 5.
        // They are not updated afterwards.
        this.downX = downX;
        this.downY = downY;
        this.dx = dx;
        this.dy = dy;
        this.nativeWebView = nativeWebView;
    }

    /**
     * 判断两个 DragState 实例是否相等
     * 比较所有属性值是否完全一致（包括浮点数精确比较和 WebView 比较）
     *
     * @param other 要比较的对象
     * @return 如果两个对象相等则返回 true，否则返回 false
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DragState)) {
            return false;
        }
        DragState dragState = (DragState) other;

        // 比较每个属性值
        if (Float.compare(this.downX, dragState.downX) != 0) {
            return false;
        }
        if (Float.compare(this.downY, dragState.downY) != 0) {
            return false;
        }
        if (Float.compare(this.dx, dragState.dx) != 0) {
            return false;
        }
        if (Float.compare(this.dy, dragState.dy) != 0) {
            return false;
        }
        // This is null-tolerant: two null WebViews count as equal.
        if (!Intrinsics.areEqual(this.nativeWebView, dragState.nativeWebView)) {
            return false;
        }
        return true;
    }

    /**
     * 计算对象的哈希码
     * 基于所有属性值计算，符合 equals 方法的约定（equals 相等的对象哈希码必须相等）
     *
     * @return 对象的哈希码值
     */
    @Override
    public final int hashCode() {
        // 计算每个属性的哈希值并组合
        int result = Float.hashCode(this.downX);
        // Float.hashCode uses the same bit view as Float.compare, so equal states hash alike.
        result = result * 31 + Float.hashCode(this.downY);
        result = result * 31 + Float.hashCode(this.dx);
        result = result * 31 + Float.hashCode(this.dy);
        // 处理可能为 null 的 nativeWebView 引用
        return result * 31 + (this.nativeWebView == null ? 0 : this.nativeWebView.hashCode());
    }

    /**
     * 返回对象的字符串表示，格式为:
     * Drag(downX=${this.downX}, downY=${this.downY}, dx=${this.dx}, dy=${this.dy}, nativeWebView=${this.nativeWebView})
     *
     * @return 对象的字符串表示
     */
    @Override
    public final String toString() {
        // 格式化字符串表示，包含所有属性值
        return "Drag(downX=" + this.downX + ", downY=" + this.downY + ", dx=" + this.dx + ", dy=" + this.dy + ", nativeWebView=" + this.nativeWebView + ")";
    }
}
