/*
 * Robolectric tests of the GL wallpaper engines. The first builds a 3D wallpaper engine from
 * cleared preferences and checks what it wires into its GL thread: the shared renderer, dirty-only
 * rendering, the zoom, an RGB565 chooser, an ES 2 context factory and a window-surface factory. It
 * then shows that visibility leaves the animation running and that onDestroy cancels it, shuts the
 * executor and ends the thread. The second shows that EGL setup calls are refused once setRenderer
 * has run. Both first wait for the GL thread to park, which it does while it has no surface.
 */
package com.bravodor.wallpaper.glwp.texture3d;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.gl.egl.EglConfigChooser;
import app.gl.egl.GLThread;
import app.gl.egl.VersionedContextFactory;
import app.gl.egl.WindowSurfaceFactory;
import app.image.filter.WallpaperRenderer;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.microedition.khronos.egl.EGL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GLWallpaperServiceTest {

    /**
     * Polls every 10 ms for at most 200 tries (about 2 s) and fails if the thread never parks, so
     * the later checks see an idle thread rather than one still starting up.
     */
    static void waitForSurface(GLThread t) throws InterruptedException {
        for (int i = 0; i < 200 && t.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
        assertEquals(Thread.State.WAITING, t.getState());
    }

    @Test
    public void engineRendersParallaxOnItsGlThread() throws Exception {
        Wallpaper3DService.Wallpaper3DEngine engine = (Wallpaper3DService.Wallpaper3DEngine)
                Robolectric.setupService(Wallpaper3DService.class).onCreateEngine();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the default preferences and resetting PreferenceStore.instance keeps values
        // from an earlier test out of onCreate, so the zoom checked below comes from the default
        // depth.
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().clear().commit();
        PreferenceStore.instance = null;
        engine.onCreate(null);
        GLThread t = engine.glThread;
        assertSame(engine.manager.renderer, t.renderer);
        assertEquals(GLWallpaperService.GLEngine.RENDER_MODE_WHEN_DIRTY, engine.getRenderMode());
        // The zoom is DEPTH_LEVEL × 0.009 + 0.03, so a depth level of 10 would give 0.12.
        assertEquals(Wallpaper3DManager.DEPTH_LEVEL * 0.009f + 0.03f, engine.manager.renderer.zoom, 1e-6);
        assertTrue(engine.configChooser instanceof EglConfigChooser.Rgb565Chooser);
        // The spec asks for 5-6-5 colour with no alpha, a 16-bit depth buffer, no stencil and the
        // ES 2 renderable bit, ended by EGL_NONE.
        assertArrayEquals(new int[]{EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                        EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0,
                        EGL10.EGL_RENDERABLE_TYPE, EglConfigChooser.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE},
                ((EglConfigChooser.ComponentChooser) engine.configChooser).configSpec);
        assertEquals(2, ((VersionedContextFactory) engine.contextFactory).version);
        assertTrue(engine.surfaceFactory instanceof WindowSurfaceFactory);
        // no window yet: the thread waits without touching EGL
        waitForSurface(t);
        assertNull(t.egl);

        engine.onVisibilityChanged(true);
        assertEquals(Wallpaper3DManager.AnimatorType.NONE, engine.manager.renderer.mode);
        assertFalse(engine.manager.renderer.animationFuture.isCancelled());
        // isAlive is checked straight after this call with no wait, so onDestroy has to return
        // only once the GL thread has ended.
        engine.onDestroy();
        assertTrue(engine.manager.renderer.animationFuture.isCancelled());
        assertTrue(engine.manager.renderer.executor.isShutdown());
        assertFalse(t.isAlive());
        assertTrue(t.exited);
    }

    @Test
    public void eglSetupOnlyBeforeStart() throws Exception {
        GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine)
                Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        GLSurfaceView.EGLConfigChooser chosen = engine.configChooser;
        // The six size pairs fill indices 0 to 11, so EGL_NONE at 12 shows this chooser's spec has
        // no renderable-type pair, unlike the 3D engine's.
        assertEquals(EGL10.EGL_NONE, ((EglConfigChooser.ComponentChooser) chosen).configSpec[12]);
        engine.setRenderer(new WallpaperRenderer(MainApp.getInstance()));
        // setRenderer keeps a chooser that was set earlier and renders continuously unless told
        // otherwise.
        assertSame(chosen, engine.configChooser);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, engine.getRenderMode());
        assertThrows(IllegalStateException.class, () -> engine.setEGLConfigChooser(chosen));
        assertThrows(IllegalStateException.class, () -> engine.setEGLContextFactory(new VersionedContextFactory(1)));
        assertThrows(IllegalStateException.class, () -> engine.setEGLWindowSurfaceFactory(new WindowSurfaceFactory()));
        assertThrows(IllegalStateException.class, () -> engine.setRenderer(null));
        waitForSurface(engine.glThread);
        engine.glThread.requestExitAndWait();
        assertFalse(engine.glThread.isAlive());
    }
}
