/*
 * Thin static wrappers forward calls to AccessibilityNodeInfo, Bundle and OnBackInvokedDispatcher.
 * The back-dispatch methods first check their arguments with Kotlin's Intrinsics, which throws on
 * null, so a missing activity, dispatcher or callback fails at the wrapper instead of deeper in
 * the platform. The accessibility and bundle methods forward without any check.
 */
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static forwarders to framework methods that older platform levels lack. Callers must check the
 * running level before using them.
 */
public abstract class Api33Impl {
    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        // Forwards directly, so a null node throws NullPointerException here.
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    /**
     * Typed lookup. The value is returned only if it can be read as clazz.
     */
    public static Object getParcelable(Bundle bundle, String key, Class clazz) {
        // The Class parameter is raw, so callers cast the returned Object themselves.
        return bundle.getParcelable(key, clazz);
    }

    /**
     * Rejects a null activity, and fails right away if the platform returns no dispatcher, so
     * callers never get null.
     */
    public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        // The message names the call, so a failure points at the platform's return value rather
        // than at the argument.
        Intrinsics.checkNotNullExpressionValue(onBackInvokedDispatcher, "getOnBackInvokedDispatcher(...)");
        return onBackInvokedDispatcher;
    }

    /**
     * Both arguments are taken as Object so callers can hold them without naming the platform
     * types. They are cast here.
     */
    public static void unregisterOnBackInvokedCallback(Object dispatcher, Object callback) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        // Both checks run before the casts, so a null argument throws with its name. An object of
        // the wrong type still fails at the cast with ClassCastException.
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }

    // Registers the callback at the default priority.
    public static void registerOnBackInvokedCallback(Object dispatcher, Object callback) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        // To remove this registration, pass the same dispatcher and callback objects to
        // unregisterOnBackInvokedCallback.
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, (OnBackInvokedCallback) callback);
    }
}
