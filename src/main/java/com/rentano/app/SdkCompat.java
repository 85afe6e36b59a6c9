/*
 * Thin static wrappers over framework calls from newer SDK levels, each forwarding its arguments
 * to one platform method, sometimes with a flag fixed. None of the methods checks the running SDK
 * level itself.
 */
package com.rentano.app;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.graphics.Insets;
import android.media.RouteDiscoveryPreference;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.view.WindowInsets;

import collect.ListWrapper;

import com.google.android.gms.internal.ads.StringList;

import java.util.Collection;
import java.util.List;

// Chiamate ad API dei livelli SDK più recenti, raccolte in metodi statici.
public abstract class SdkCompat {

    public static int getExtension30Version() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static int getExtension31Version() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }

    public static int getExtension34Version() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
    }

    public static PendingIntent createTrashRequest(ContentResolver resolver, Collection items) {
        // Both trash helpers call createTrashRequest; the boolean chooses trashing (true) or
        // restoring (false) the given media items, and the returned PendingIntent asks the user to
        // confirm.
        return MediaStore.createTrashRequest(resolver, items, true);
    }

    public static PendingIntent createUntrashRequest(ContentResolver resolver, Collection items) {
        return MediaStore.createTrashRequest(resolver, items, false);
    }

    public static RouteDiscoveryPreference.Builder createRouteDiscoveryBuilder(StringList preferredFeatures) {
        // Both overloads build the preference from the preferred features with active scanning
        // fixed to false.
        return new RouteDiscoveryPreference.Builder(preferredFeatures, false);
    }

    public static RouteDiscoveryPreference.Builder createRouteDiscoveryBuilder(ListWrapper preferredFeatures) {
        return new RouteDiscoveryPreference.Builder(preferredFeatures, false);
    }

    public static void buildRouteDiscovery(RouteDiscoveryPreference.Builder builder) {
        // Builds the preference and discards the result.
        builder.build();
    }

    public static List getProcessExitReasons(ActivityManager am, String processName) {
        // Asks for at most one exit record for the named package, where pid 0 matches any process,
        // so the list holds one record or is empty.
        return am.getHistoricalProcessExitReasons(processName, 0, 1);
    }

    public static void noOp() {
    }

    public static void setWindowInsets(WindowInsets.Builder builder, int type, Insets insets) {
        // Both inset helpers forward to WindowInsets.Builder, setting the insets or the visibility
        // for the given type mask.
        builder.setInsets(type, insets);
    }

    public static void setInsetsVisible(WindowInsets.Builder builder, int type, boolean visible) {
        builder.setVisible(type, visible);
    }
}
