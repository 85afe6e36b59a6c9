package app.capture;

import android.webkit.WebView;

import app.nativead.VisibilityCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class DrawFunction extends FunctionReferenceImpl implements Function3 {
    @Override // Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        WebView p0 = (WebView) obj;
        Function0 p1 = (Function0) obj2;
        Function1 p2 = (Function1) obj3;
        Intrinsics.checkNotNullParameter(p0, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        DrawScheduler drawScheduler = (DrawScheduler) this.receiver;
        // getClass() throws NullPointerException on a null receiver before drawing; draw itself is
        // static and does not use it.
        drawScheduler.getClass();
        // p2 is not passed directly. It is wrapped in a VisibilityCallback together with p0 and
        // p1.
        DrawScheduler.draw(p0, p1, new VisibilityCallback(p0, p1, p2));
        return kotlin.Unit.INSTANCE;
    }

    public DrawFunction(int i, Object receiver, Class owner, String name, String signature, int i2) {
        super(i, receiver, owner, name, signature, i2);
    }
}
