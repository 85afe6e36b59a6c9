// Stand-in for AndroidX's OnBackPressedDispatcher (androidx.activity.OnBackPressedDispatcher).
package androidx.activity;

/**
 * Empty here; AndroidX's dispatcher registers and dispatches back-press callbacks.
 */
public class OnBackPressedDispatcher {
}
