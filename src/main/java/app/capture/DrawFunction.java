package app.capture;

import android.webkit.WebView;

import app.nativead.VisibilityCallback;

public final class DrawFunction extends k7.g_2 implements j7.q_2 {
    @Override // j7.q_2
    public final Object g(Object obj, Object obj2, Object obj3) {
        WebView p0 = (WebView) obj;
        j7.a_2 p1 = (j7.a_2) obj2;
        j7.l_2 p2 = (j7.l_2) obj3;
        k7.i.e("p0", p0);
        k7.i.e("p1", p1);
        k7.i.e("p2", p2);
        DrawScheduler drawScheduler = (DrawScheduler) this.k;
        // getClass() throws NullPointerException on a null receiver before drawing; draw itself is
        // static and does not use it.
        drawScheduler.getClass();
        // p2 is not passed directly. It is wrapped in a VisibilityCallback together with p0 and
        // p1.
        DrawScheduler.draw(p0, p1, new VisibilityCallback(p0, p1, p2));
        return core.Done.INSTANCE;
    }

    public DrawFunction(int i, Object receiver, Class owner, String name, String signature, int i2, int i3) {
        super(i, receiver, owner, name, signature, i2, i3);
    }
}
