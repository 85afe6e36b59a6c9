package app.capture;

import android.view.PixelCopy;

/**
 * 像素复制完成回调类
 * 实现 Android PixelCopy 框架的 OnPixelCopyFinishedListener 接口
 * 用于在 PixelCopy 完成后接收结果代码并通过 CaptureStartAction 回调触发后续操作
 */
public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * 回调操作，用于处理像素复制结果的实际逻辑
     */
    public final CaptureStartAction callback;

    /**
     * 构造函数
     * 接收一个 CaptureStartAction 回调，用于在像素复制完成后执行后续操作
     *
     * @param callback 包含具体业务逻辑的回调操作
     */
    public PixelCopyCallback(CaptureStartAction callback) {
        // The result code is passed through unchanged. PixelCopy invokes this on the handler given
        // to its request.
        this.callback = callback;
    }

    /**
     * 像素复制完成时的回调方法
     * 当 PixelCopy 操作完成时，Android 系统会调用此方法
     * 内部将结果代码传递给 CaptureStartAction 处理
     *
     * @param result 像素复制结果代码，{@link android.view.PixelCopy#SUCCESS} 表示成功
     */
    @Override
    public final void onPixelCopyFinished(int result) {
        // 调用 CaptureStartAction，传入结果代码
        callback.invoke(result);
    }
}
