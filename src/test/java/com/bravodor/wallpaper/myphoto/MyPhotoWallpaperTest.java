/*
 * Robolectric tests of the photo wallpaper engine. Touch drags change WallpaperRenderer's static
 * offsets only while a renderer is attached and touch is enabled. onDestroy lets work already
 * queued on the engine's executor run to the end before the executor terminates.
 */
package com.bravodor.wallpaper.myphoto;

import android.view.MotionEvent;

import app.image.filter.WallpaperRenderer;

import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MyPhotoWallpaperTest {

    @Test
    public void engineDragsTheCube() {
        MyPhotoWallpaper service = Robolectric.setupService(MyPhotoWallpaper.class);
        MyPhotoWallpaper.PhotoEngine engine = (MyPhotoWallpaper.PhotoEngine) service.onCreateEngine();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 80, 0);
        // These are static fields shared across tests, so touch is enabled and the offset reset
        // before any event.
        MyPhotoWallpaper.touchDisabled = false;
        WallpaperRenderer.dragOffsetX = 0;
        engine.onTouchEvent(down);
        engine.onTouchEvent(move);
        // With no renderer attached the engine ignores the drag, and the offset stays at 0.
        assertEquals(0f, WallpaperRenderer.dragOffsetX, 0);

        engine.renderer = new WallpaperRenderer(service);
        engine.onTouchEvent(down);
        assertTrue(WallpaperRenderer.touchReleased);
        engine.onTouchEvent(move);
        // The offset is the move point minus the down point: 50 − 10 = 40 and 80 − 20 = 60.
        assertEquals(40f, WallpaperRenderer.dragOffsetX, 0);
        assertEquals(60f, WallpaperRenderer.dragOffsetY, 0);
        assertFalse(WallpaperRenderer.touchReleased);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 80, 0));
        assertTrue(WallpaperRenderer.touchReleased);

        MyPhotoWallpaper.touchDisabled = true;
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 90, 0));
        // With touchDisabled set, the move to (90, 90) is ignored, so X stays at 40 instead of 80.
        assertEquals(40f, WallpaperRenderer.dragOffsetX, 0);
    }

    /** The EGL teardown queued by onSurfaceDestroyed runs even when onDestroy comes while drawing is pending
     *  (here a marker stands in for the teardown: EGL10 can't load under Robolectric). */
    @Test
    public void destroyStillRunsQueuedWork() throws Exception {
        MyPhotoWallpaper.PhotoEngine engine =
                (MyPhotoWallpaper.PhotoEngine) Robolectric.setupService(MyPhotoWallpaper.class).onCreateEngine();
        engine.onCreate(null);
        java.util.concurrent.CountDownLatch drawing = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean tornDown = new java.util.concurrent.atomic.AtomicBoolean();
        // This task blocks the executor until the latch opens, so the marker task is still queued
        // when onDestroy runs.
        engine.executor.execute(() -> { try { drawing.await(); } catch (InterruptedException ignored) { } });
        engine.executor.execute(() -> tornDown.set(true));
        engine.onDestroy();
        drawing.countDown();
        // awaitTermination returning true shows onDestroy shut the executor down, and the marker
        // shows the queued task still ran.
        assertTrue(engine.executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(tornDown.get());
    }
}
