// Stand-in for a renamed AndroidX lifecycle observer (androidx.activity.g_2) that ties a back-press
// dispatcher to its owner's lifecycle.
package androidx.activity;

public class g_2 {
    public final g0_2 dispatcher;
    public final t_2 owner;

    public g_2(int kind, g0_2 dispatcher, t_2 owner) {
        this.dispatcher = dispatcher;
        this.owner = owner;
    }
}
