// Stand-in for AndroidX's OnBackPressedDispatcher (renamed androidx.activity.g0_2).
package androidx.activity;

public class g0_2 {
}
