// Stand-in for AndroidX's Fragment (renamed androidx.fragment.app.a0_2), a lifecycle owner.
package androidx.fragment.app;

import androidx.activity.t_2;

public abstract class a0_2 implements t_2 {
}
