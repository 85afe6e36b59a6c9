// Stand-in for AndroidX's Fragment (androidx.fragment.app.Fragment), a lifecycle owner.
package androidx.fragment.app;

import androidx.lifecycle.LifecycleOwner;

/**
 * Abstract in this stub, unlike AndroidX's Fragment, which can be instantiated directly.
 */
public abstract class Fragment implements LifecycleOwner {
}
