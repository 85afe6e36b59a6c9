/*
 * Two Robolectric checks on media helpers: the video performance level worked out from the
 * decoders the device lists, and the point at which the player takes a playback-info update.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.activity.TwoArgRunnable;

import com.google.android.gms.internal.ads.PlaybackInfoUpdate;

import media.Timeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Collections;

import player.PlaylistTimeline;
import player.PlayerImpl;
import player.SourceHolder;
import player.PlaybackInfo;

import source.PeriodId;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {
    @Test
    public void theH264LevelComesFromTheDevicesDecoders() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        format.setString("performance-point-1920x1080-range", "60-60");
        // Registers one AVC decoder that reports 1920x1080 at 60 fps (the range 60-60) with the
        // flexible YUV 420 colour format; with only this decoder, the level query returns 2.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        assertEquals(2, PluginSupport.queryVideoPerformanceLevel(false));
    }

    @Test
    public void aPlaybackInfoUpdateIsAppliedOnceNoAcknowledgementIsOutstanding() {
        Timeline child = new Timeline(Collections.singletonMap("p", 500L));
        PlayerImpl player = new PlayerImpl(new PlaybackInfo(new Timeline(Collections.emptyMap()), new PeriodId("p", -1), 0, 0));
        player.holders.add(new SourceHolder());
        // Two acknowledgements are outstanding, so the first update must leave playbackInfo as it
        // was.
        player.pendingOperationAcks = 2;
        PlaybackInfo info = new PlaybackInfo(new PlaylistTimeline(child), new PeriodId("p", -1), 2000, 0);
        new TwoArgRunnable(11, player, new PlaybackInfoUpdate(1, true, 1, info)).run();
        assertNotSame(info, player.playbackInfo);
        // After the second update the player holds the same info object, the holder takes the
        // playlist's child timeline, and no discontinuity is pending.
        new TwoArgRunnable(11, player, new PlaybackInfoUpdate(1, false, 0, info)).run();
        assertSame(info, player.playbackInfo);
        assertSame(child, ((SourceHolder) player.holders.get(0)).timeline);
        assertFalse(player.pendingDiscontinuity);
    }
}
