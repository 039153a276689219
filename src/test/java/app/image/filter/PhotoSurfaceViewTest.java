/*
 * Robolectric tests for PhotoSurfaceView's gesture handling. Tap gestures step a counter kept in
 * PreferenceStore, and touch drags write offsets into static WallpaperRenderer fields. setUp wipes
 * the default shared preferences and nulls the PreferenceStore singleton, so each test starts from
 * an empty store. It then builds the view on the application instance.
 * MyPhotoWallpaper.touchDisabled and the WallpaperRenderer fields are static and outlive a test,
 * so the drag test sets them explicitly.
 */
package app.image.filter;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import app.util.PreferenceStore;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.myphoto.MyPhotoWallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PhotoSurfaceViewTest {
    PhotoSurfaceView view;

    @Before
    public void setUp() {
        // Runs main-looper work queued during application start, so it does not run in the middle
        // of a test.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().clear().commit();
        PreferenceStore.instance = null;
        view = new PhotoSurfaceView(MainApp.getInstance());
    }

    /**
     * Reads back the counter the tap gestures write, under the same "" key that the test writes
     * with putString.
     */
    static String index() {
        return PreferenceStore.getInstance().getStringOrEmpty("");
    }

    @Test
    public void tapsStepTheSharedIndex() {
        // The listener is an inner class, so it is created bound to this view with view.new.
        PhotoSurfaceView.TapGestureListener taps = view.new TapGestureListener();
        // the primary index has a hidden default: a long press before any value cannot parse it
        assertThrows(NumberFormatException.class, () -> taps.onLongPress(null));
        // On a cleared store, a double tap writes "2" and returns true, which marks the event as
        // consumed.
        assertTrue(taps.onDoubleTap(null));
        assertEquals("2", index());
        // both indexes live under the one "" key: a long press steps what the double tap wrote
        taps.onLongPress(null);
        assertEquals("3", index());
        // Long press from 17 wraps to 1. A double tap from 17 goes to 18 and wraps to 1 only from
        // 26, so the two gestures wrap at different bounds.
        PreferenceStore.getInstance().putString("", "17");
        taps.onLongPress(null);
        assertEquals("1", index());
        PreferenceStore.getInstance().putString("", "17");
        taps.onDoubleTap(null);
        assertEquals("18", index());
        PreferenceStore.getInstance().putString("", "26");
        taps.onDoubleTap(null);
        assertEquals("1", index());
    }

    @Test
    public void dragsSetRendererOffsets() {
        // While touch is disabled, a move leaves offsetX at its starting 0.
        MyPhotoWallpaper.touchDisabled = true;
        WallpaperRenderer.offsetX = 0;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 80, 0));
        assertEquals(0f, WallpaperRenderer.offsetX, 0);

        MyPhotoWallpaper.touchDisabled = false;
        // A press at (10, 20) marks the renderer idle.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertTrue(WallpaperRenderer.idle);
        // Move to (50, 80) after the press at y = 20: 50 − 20 = 30 and 80 − 20 = 60.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 80, 0));
        // x and y of the press are kept under the same "" name: both moves are measured from the press's y
        assertEquals(30f, WallpaperRenderer.offsetX, 0);
        assertEquals(60f, WallpaperRenderer.offsetY, 0);
        assertFalse(WallpaperRenderer.idle);
        // Lifting the finger marks the renderer idle again.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 80, 0));
        assertTrue(WallpaperRenderer.idle);
        // Restores the static flag to the value it had at the test's start, since it persists into
        // later tests.
        MyPhotoWallpaper.touchDisabled = true;
    }
}
