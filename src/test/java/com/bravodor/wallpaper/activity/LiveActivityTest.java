/*
 * Tests LiveActivity using the WallpaperManager shadow declared in ThreeDActivityTest. One test
 * checks that applyAfterAd saves the path and makes its request only for a file that exists. The
 * other checks that destroying the activity releases its ExoPlayer, clears the field and lets the
 * playback thread end.
 */
package com.bravodor.wallpaper.activity;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.CipherUtil;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = ThreeDActivityTest.Wallpapers.class)
public class LiveActivityTest {

    @Test
    public void applyKeepsPathAndAsksForVideoWallpaper() throws Exception {
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class).create().get();
        // Drains startup work, then clears preferences and the store singleton so the reads below
        // see only what applyAfterAd writes.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().clear().commit();
        PreferenceStore.instance = null;

        a.filePath = new File(a.getExternalFilesDir(null), "missing.mp4").getPath();
        LiveActivity.applyAfterAd(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A missing file leaves the stored path empty and starts no activity.
        assertEquals("", PreferenceStore.getInstance().getStringOrEmpty(""));

        File video = File.createTempFile("live", ".mp4", a.getExternalFilesDir(null));
        a.filePath = video.getPath();
        LiveActivity.applyAfterAd(a);
        // For an existing file, the path is saved and an intent with a decoded action is started.
        assertEquals(video.getPath(), PreferenceStore.getInstance().getStringOrEmpty(""));
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(CipherUtil.decode(""), asked.getAction());
        // the ComponentName of glwp.gl.GLWallpaperService and the flag share the "" extra name: the flag remains
        assertEquals(Boolean.TRUE, asked.getExtras().get(""));
    }

    @Test
    public void destroyReleasesThePlayer() throws Exception {
        org.robolectric.android.controller.ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class).setup();
        com.google.android.exoplayer2.SimpleExoPlayer player = new com.google.android.exoplayer2.SimpleExoPlayer.Builder(c.get()).build();
        c.get().player = player;
        // The thread is captured before destroy because the player field is cleared during it.
        Thread playback = player.getPlaybackLooper().getThread();
        c.pause().stop().destroy();
        assertNull(c.get().player);
        // The thread may still be finishing when destroy returns, so this waits up to five seconds
        // before checking that it ended.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }
}
