/*
 * Tests ThreeDActivity's layer download, preview and apply flow without the network. Wallpapers is
 * a Robolectric shadow whose clear does nothing. launch builds the activity for a three-layer item
 * and expects create to throw part-way. The tests then drive the static helpers directly:
 * savedMask and failedMask hold one bit per layer, and notifyLayersChanged acts only when all
 * three bits are accounted for. One test follows full success through apply; the other has one
 * failed layer.
 */
package com.bravodor.wallpaper.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import app.CipherUtil;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.glwp.texture3d.Wallpaper3DManager.AnimatorType;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = ThreeDActivityTest.Wallpapers.class)
public class ThreeDActivityTest {

    // Robolectric 4.18.1's own WallpaperManager shadow needs an API 36 class; this one keeps clear() off the system.
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        @Implementation
        protected void clear() {
        }
    }

    @Before
    public void setUp() {
        // Drains startup work, then clears preferences and the store singleton so the animator
        // settings a test writes are the ones launch reads.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().clear().commit();
        PreferenceStore.instance = null;
    }

    // Launched with an item: builds the three layer paths, then stops at MainApp.isNetworkAvailable (hidden service name).
    private ThreeDActivity launch() {
        ThreeDWallpaperItem.DataBean item = new ThreeDWallpaperItem.DataBean();
        // Three layer URLs yield three entries in layerPaths once create has got far enough.
        item.id = 7;
        item.pictures = new ThreeDWallpaperItem.DataBean.PicturesBean();
        item.pictures.layer1 = "http://h/1.png";
        item.pictures.layer2 = "http://h/2.png";
        item.pictures.layer3 = "http://h/3.png";
        ActivityController<ThreeDActivity> c = Robolectric.buildActivity(ThreeDActivity.class,
                new Intent().putExtra(CipherUtil.decode(""), item));
        // create must throw a NullPointerException after layerPaths is filled. The half-created
        // activity is still used by the static helpers below.
        assertThrows(NullPointerException.class, c::create);
        assertEquals(3, c.get().layerPaths.size());
        return c.get();
    }

    @Test
    public void allLayersSavedPreviewThenApply() {
        // Stored animator ids: preview 2 gives CIRCLE and set 1 gives ZOOM_IN, as the asserts
        // below check.
        PreferenceStore.getInstance().putString("", "{\"preview_animator_id\":2,\"set_animator_id\":1}");
        ThreeDActivity a = launch();
        assertEquals(AnimatorType.CIRCLE, a.previewAnimator);
        assertEquals(AnimatorType.ZOOM_IN, a.setAnimator);

        // Value 7 marks all three layers saved. notifyLayersChanged then fills the progress bar,
        // resets both masks to 0, shows the surface view and starts the renderer in preview mode
        // on layerPaths itself.
        a.savedMask = 7;
        ThreeDActivity.notifyLayersChanged(a);
        assertEquals(0, a.savedMask | a.failedMask);
        assertEquals(a.progressBar.getMax(), ThreeDActivity.getProgressBar(a).getProgress());
        assertEquals(View.VISIBLE, a.surfaceView.getVisibility());
        assertEquals(AnimatorType.CIRCLE, a.wallpaperManager.renderer.mode);
        assertSame(a.layerPaths, a.wallpaperManager.renderer.imagePaths);
        assertTrue(a.wallpaperManager.renderer.needsReload);
        assertNotNull(a.wallpaperManager.renderer.animationFuture);
        // Simulates the renderer finishing its texture load, which swaps the download layout for
        // the apply button.
        a.wallpaperManager.onTexturesLoaded();
        assertEquals(View.VISIBLE, a.applyButton.getVisibility());
        assertEquals(View.GONE, a.downloadLayout.getVisibility());

        ThreeDActivity.runApply(a);
        a.wallpaperManager.release();
        // motion and paths share the "" key: the paths, written last, remain
        assertEquals(new Gson().toJson(a.layerPaths), PreferenceStore.getInstance().getStringOrDefault("", null));
        // the live-wallpaper request: the ComponentName extra is overwritten by the flag under the same "" name
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(CipherUtil.decode(""), asked.getAction());
        assertEquals(Boolean.TRUE, asked.getExtras().get(""));
        // runApply also sets result code 101 and finishes the activity.
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedOrPartialLayers() {
        ThreeDActivity a = launch();
        // Value 3 means two layers are saved and one is still pending, so nothing happens and the
        // masks stay. Once bit 4 fails, all three are accounted for: both masks reset, the idle
        // layout returns, no wallpaper manager is created, and runApply starts nothing.
        a.savedMask = 3;
        ThreeDActivity.notifyLayersChanged(a);
        assertEquals(3, a.savedMask);
        a.failedMask = 4;
        ThreeDActivity.notifyLayersChanged(a);
        assertEquals(0, a.savedMask | a.failedMask);
        assertEquals(View.VISIBLE, a.idleLayout.getVisibility());
        assertEquals(View.GONE, a.downloadLayout.getVisibility());
        assertNull(a.wallpaperManager);
        ThreeDActivity.runApply(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
