// Stand-in for a renamed AndroidX lifecycle observer (androidx.activity.DispatcherLifecycleObserver)
// that ties a back-press dispatcher to its owner's lifecycle.
package androidx.activity;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class DispatcherLifecycleObserver implements LifecycleObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final LifecycleOwner owner;

    public DispatcherLifecycleObserver(int kind, OnBackPressedDispatcher dispatcher, LifecycleOwner owner) {
        this.dispatcher = dispatcher;
        this.owner = owner;
    }
}
