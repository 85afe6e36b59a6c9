// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.x): kind 2 is a disposer with
// nothing to dispose.
package androidx.activity;

import kotlin.jvm.functions.Function0;

public final class x implements Function0 {
    public x(int kind) {
    }

    @Override
    public Object invoke() {
        return core.Done.INSTANCE;
    }
}
