// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.NoOpDisposer): kind 2 is a disposer with
// nothing to dispose.
package androidx.activity;

import kotlin.jvm.functions.Function0;

public final class NoOpDisposer implements Function0 {
    public NoOpDisposer(int kind) {
    }

    @Override
    public Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
