// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.NoOpDisposer): kind 2 is a disposer with
// nothing to dispose.
package androidx.activity;

public final class NoOpDisposer implements j7.a_2 {
    public NoOpDisposer(int kind) {
    }

    @Override
    public Object a() {
        return kotlin.Unit.INSTANCE;
    }
}
