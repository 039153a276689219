/*
 * Hosts a wallpaper engine that hands all GL work to a GLThread instead of drawing on the
 * wallpaper's own thread. An engine collects an EGL config chooser, a context factory, a window
 * surface factory and an optional GL wrapper. setRenderer fills in defaults for any that are still
 * missing, builds the thread and starts it, and after that the EGL setters throw. The engine's
 * lifecycle callbacks then forward surface creation, resize, destruction, visibility and shutdown
 * to that thread.
 */
package com.bravodor.wallpaper.glwp.texture3d;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import app.CipherUtil;
import app.gl.egl.EglConfigChooser;
import app.gl.egl.GLThread;
import app.gl.egl.VersionedContextFactory;
import app.gl.egl.WindowSurfaceFactory;

import javax.microedition.khronos.egl.EGL10;

public class GLWallpaperService extends WallpaperService {
    @Override public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        public static final int RENDER_MODE_CONTINUOUSLY = 1;
        public static final int RENDER_MODE_WHEN_DIRTY = 0;
        /**
         * Null until setRenderer runs, and the callbacks below dereference it without a check. A
         * subclass must therefore call setRenderer before any surface or visibility callback
         * arrives.
         */
        public GLThread glThread;
        public GLSurfaceView.EGLConfigChooser configChooser;
        public GLSurfaceView.EGLContextFactory contextFactory;
        public GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
        public GLSurfaceView.GLWrapper glWrapper;
        public int debugFlags;

        public GLEngine() {
            super();
        }

        // EGL setup can only be changed before the render thread is started
        public void checkNotStarted(){
            if(glThread!=null)
                throw new IllegalStateException(CipherUtil.decode(""));
        }

        public int getDebugFlags() {
            return debugFlags;
        }

        public int getRenderMode() {
            return glThread.getRenderMode();
        }

        public void pauseRendering(){glThread.onPause();}
        public void resumeRendering(){glThread.onResume();}
        public void queueEvent(Runnable r) {
            glThread.queueEvent(r);
        }
        public void requestRender() {
            glThread.requestRender();
        }

        public void setDebugFlags(int debugFlags) {
            this.debugFlags = debugFlags;
        }

        /**
         * Wraps the six sizes in a ComponentChooser, passing EGL_NONE as its last argument, and
         * then goes through the same not-started check as the other overload.
         */
        public void setEGLConfigChooser(int r, int g, int b, int a, int depth, int stencil){
            setEGLConfigChooser(new EglConfigChooser.ComponentChooser(r,g,b,a,depth,stencil,EGL10.EGL_NONE));
        }

        public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser eglConfigChooser) {
            checkNotStarted();
            this.configChooser = eglConfigChooser;
        }

        public void setEGLContextFactory(GLSurfaceView.EGLContextFactory eglContextFactory) {
            checkNotStarted();
            this.contextFactory = eglContextFactory;
        }

        public void setEGLWindowSurfaceFactory(GLSurfaceView.EGLWindowSurfaceFactory eglWindowSurfaceFactory) {
            checkNotStarted();
            this.surfaceFactory = eglWindowSurfaceFactory;
        }

        /**
         * Unlike the EGL setters this one has no not-started check. The wrapper reaches GLThread
         * only as a constructor argument in setRenderer, so assigning it afterwards leaves the
         * running thread with the earlier value.
         */
        public void setGLWrapper(GLSurfaceView.GLWrapper glWrapper) {
            this.glWrapper = glWrapper;
        }

        public void setRenderMode(int renderMode) {
            glThread.setRenderMode(renderMode);
        }

        /**
         * Can succeed only once per engine, because a second call finds glThread set and
         * checkNotStarted throws. Defaults are filled only for factories that are still null, so
         * any set earlier are kept.
         */
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            checkNotStarted();
            if(configChooser==null)
                configChooser = new EglConfigChooser.Rgb565Chooser(true,2);
            if (contextFactory == null)
                contextFactory = new VersionedContextFactory(2);
            if (surfaceFactory == null)
                surfaceFactory = new WindowSurfaceFactory();
            glThread = new GLThread(renderer, configChooser, contextFactory, surfaceFactory, glWrapper);
            glThread.start();
        }

        @Override public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override public void onDestroy() {
            super.onDestroy();
            // Super runs first and the render thread is told to exit afterwards, so stopping the
            // thread is the last step of engine teardown.
            glThread.requestExitAndWait();
        }

        @Override public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The new size reaches the render thread before the base engine handles the change.
            glThread.onWindowResize(width,height);
            super.onSurfaceChanged(holder,format, width, height);
        }

        @Override public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d(TAG,CipherUtil.decode(""));
            glThread.onWindowCreated(holder);
            super.onSurfaceCreated(holder);
        }

        @Override public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG,CipherUtil.decode(""));
            glThread.onWindowDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Maps visibility onto the thread's onResume and onPause before the base handler runs.
         */
        @Override public void onVisibilityChanged(boolean visible) {
            if(visible){
                resumeRendering();
            }else {
                pauseRendering();
            }
            super.onVisibilityChanged(visible);
        }
    }

    /**
     * Adds no members to GLSurfaceView.Renderer, so any implementation of it is simply a Renderer.
     */
    @Deprecated
    public interface LegacyRenderer extends GLSurfaceView.Renderer {
    }

    public static final String TAG = CipherUtil.decode("");
}
