// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.x): kind 2 is a disposer with
// nothing to dispose.
package androidx.activity;

public final class x implements j7.a_2 {
    public x(int kind) {
    }

    @Override
    public Object a() {
        return core.Done.INSTANCE;
    }
}
