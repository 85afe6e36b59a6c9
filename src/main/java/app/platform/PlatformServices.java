/*
 * Groups one-line static wrappers around Android APIs for storage statistics, notification
 * channels, receiver registration, Bundle-based content queries and audio focus requests. Each
 * method only forwards its arguments to the platform, adding fixed values such as the default
 * storage volume, default importance or AUDIOFOCUS_GAIN, and none keeps any state.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;

import java.io.IOException;

public abstract class PlatformServices
{
    public static long freeStorageBytes(final StorageStatsManager sm) throws IOException
    {
        // UUID_DEFAULT selects the primary shared storage volume; an IOException from the platform
        // passes straight to the caller.
        return sm.getFreeBytes(StorageManager.UUID_DEFAULT);
    }

    public static long totalStorageBytes(final StorageStatsManager sm) throws IOException
    {
        return sm.getTotalBytes(StorageManager.UUID_DEFAULT);
    }

    public static NotificationChannel createDefaultChannel()
    {
        // Channel id "default" with the visible name "Default"; building the object does not
        // register it with NotificationManager.
        return new NotificationChannel("default", "Default",
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createChannel(final String id, final String name)
    {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Intent registerReceiver(final Context ctx, final IntentFilter filter)
    {
        // With a null receiver nothing is registered: the call returns the current sticky
        // broadcast that matches the filter, or null when there is none.
        return ctx.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static Cursor queryContent(final ContentResolver resolver, final Uri uri,
                                      final String[] projection, final Bundle queryArgs)
    {
        // The final null passes no CancellationSignal, so the query cannot be cancelled.
        return resolver.query(uri, projection, queryArgs, null);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder()
    {
        // Requests are for full, indefinite focus.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static AudioFocusRequest.Builder acceptDelayedFocusGain(final AudioFocusRequest.Builder builder)
    {
        // Returns the same builder so that calls can be chained.
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static void doNothing()
    {
    }

    public static void setDefaultDescription(final NotificationChannel channel)
    {
        channel.setDescription("Default");
    }

    public static void abandonAudioFocus(final AudioManager am, final AudioFocusRequest req)
    {
        am.abandonAudioFocusRequest(req);
    }
}
