package appopen;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.AppOpenAdImpl;

import timing.Lifetime;

/** State of one app open ad unit: the loaded ad, its lifetime and load/show flags. */
public final class AdLoadState {
    public AppOpenAdImpl ad;
    public Lifetime loadedAt;
    public boolean isLoading;
    public boolean isShowing;

    public final String adUnitId;

    public AdLoadState(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Whether an ad is cached and still within its lifetime. */
    public boolean isAdAvailable() {
        // Without both an ad and a lifetime there is nothing to show.
        if (ad == null || loadedAt == null) return false;
        // Both values come from the elapsed-realtime clock in nanoseconds.
        long age = SystemClock.elapsedRealtimeNanos() - loadedAt.start;
        // A negative age counts as unavailable, and the upper bound is exclusive: start 1000,
        // duration 500 is available at 1499 but not at 1500.
        return age >= 0 && age < loadedAt.duration;
    }
}
