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
        MyPhotoWallpaper.touchDisabled = false;
        WallpaperRenderer.dragOffsetX = 0;
        engine.onTouchEvent(down);
        engine.onTouchEvent(move);
        assertEquals(0f, WallpaperRenderer.dragOffsetX, 0);

        engine.renderer = new WallpaperRenderer(service);
        engine.onTouchEvent(down);
        assertTrue(WallpaperRenderer.touchReleased);
        engine.onTouchEvent(move);
        assertEquals(40f, WallpaperRenderer.dragOffsetX, 0);
        assertEquals(60f, WallpaperRenderer.dragOffsetY, 0);
        assertFalse(WallpaperRenderer.touchReleased);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 80, 0));
        assertTrue(WallpaperRenderer.touchReleased);

        MyPhotoWallpaper.touchDisabled = true;
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 90, 0));
        assertEquals(40f, WallpaperRenderer.dragOffsetX, 0);
    }
}
