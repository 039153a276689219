/*
 * Runs a photo live wallpaper by driving EGL and a WallpaperRenderer by hand on one background
 * thread. Each engine's onCreate makes a single-thread executor, and every later GL step is queued
 * on it. Setup from onSurfaceCreated, resize from onSurfaceChanged, the self-requeuing drawTask
 * and teardown from onSurfaceDestroyed therefore run in submission order on one thread, the thread
 * on which setup makes the EGL context current. Touch input bypasses that thread and writes drag
 * offsets into static fields of WallpaperRenderer, gated by the static touchDisabled flag.
 */
package com.bravodor.wallpaper.myphoto;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.CipherUtil;
import app.image.filter.WallpaperRenderer;
import app.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class MyPhotoWallpaper extends WallpaperService {
    @Override public Engine onCreateEngine() {
        return new PhotoEngine();
    }

    public class PhotoEngine extends WallpaperService.Engine {
        public EGL10 egl;
        public GL10 gl;
        public EGLDisplay eglDisplay;
        public EGLContext eglContext;
        public EGLSurface eglSurface;
        public WallpaperRenderer renderer;
        /**
         * Holds the ACTION_DOWN coordinates so that later moves can be measured from them.
         */
        public Bundle touchState = new Bundle();
        /**
         * These stay -1 until the first onSurfaceChanged, and onVisibilityChanged replays the
         * stored size only once both dimensions are positive.
         */
        public int width = -1,height=-1,format = -1;
        public SurfaceHolder surfaceHolder;
        public ExecutorService executor;

        // Draws one frame and re-queues itself while the wallpaper stays visible
        public Runnable drawTask = new Runnable() {
            public void run() {
            try {
                if (renderer != null){
                    if(egl!=null){
                        // Fills gl from the context if the setup task has not already assigned it.
                        if(gl==null&&eglContext!=null)
                            gl = (GL10) eglContext.getGL();
                        renderer.onDrawFrame(gl);
                        egl.eglSwapBuffers(eglDisplay,eglSurface);
                        // Requeuing instead of looping lets other queued tasks, such as a resize
                        // or teardown, run between frames on the same thread. Once the wallpaper
                        // is hidden the chain stops until onVisibilityChanged queues it again.
                        if(isVisible()){
                            // A lost context ends the chain instead of scheduling another frame
                            // into it.
                            if(egl.eglGetError()==EGL11.EGL_CONTEXT_LOST)
                                return;
                            try {
                                // execute throws once onDestroy has shut the executor down, and
                                // swallowing that rejection lets the frame in progress end
                                // quietly.
                                executor.execute(drawTask);
                            }catch (Exception ignored){

                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
            }
            }
        };

        public PhotoEngine() {}

        @Override public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            try {
                this.surfaceHolder = surfaceHolder;
                // Every later callback submits work to this executor, so it must exist before they
                // run.
                executor = Executors.newSingleThreadExecutor();
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
            }
        }

        @Override public void onDestroy() {
            // shutdown lets tasks already queued finish but rejects new ones, which is what ends
            // the draw chain.
            executor.shutdown();
            super.onDestroy();
        }

        @Override public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            try {
                this.format = format;
                this.surfaceHolder = surfaceHolder;
                this.width = width;
                this.height = height;
                // The lambda captures the parameters, not the fields. It reads gl only when it
                // runs, after any setup task queued earlier has assigned it.
                executor.execute(()->{
                    if(renderer != null)
                        renderer.onSurfaceChanged(gl,width,height);
                });
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
            }
        }

        @Override public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            try {
                executor.execute(()->{
                    try {
                        egl = (EGL10) EGLContext.getEGL();
                        eglDisplay = egl.eglGetDisplay(EGL11.EGL_DEFAULT_DISPLAY);
                        // The version numbers are written into a throwaway array and never read.
                        egl.eglInitialize(eglDisplay, new int[2]);
                        int[] attribList = new int[]{
                                EGL11.EGL_RED_SIZE, 5,
                                EGL11.EGL_GREEN_SIZE, 6,
                                EGL11.EGL_BLUE_SIZE, 5,
                                EGL11.EGL_DEPTH_SIZE, 16,
                                EGL11.EGL_NONE
                        };
                        EGLConfig[] configs = new EGLConfig[1];
                        int[] result = new int[1];
                        // Asks for at most one config with 5-6-5 color bits and a 16-bit depth
                        // buffer, and the code uses the first slot.
                        egl.eglChooseConfig(eglDisplay, attribList, configs, 1, result);
                        EGLConfig config = configs[0];
                        eglContext = egl.eglCreateContext(eglDisplay, config, EGL11.EGL_NO_CONTEXT, null);
                        eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surfaceHolder, null);
                        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                        if (eglContext != null)
                            gl = (GL10) eglContext.getGL();
                        // The renderer is built only after the context is current on this thread,
                        // so its onSurfaceCreated can issue GL calls.
                        renderer = new WallpaperRenderer(MyPhotoWallpaper.this);
                        renderer.onSurfaceCreated(gl, config);
                    } catch (Exception e) {
                        LogUtil.debug(TAG, e.toString());
                    }
                });
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
            }
        }

        @Override public void onSurfaceDestroyed(SurfaceHolder holder) {
            try {
                executor.execute(()->{
                    // The context is unbound first, and then the surface, the context and the
                    // display are released in reverse order of their creation.
                    egl.eglMakeCurrent(eglDisplay,EGL11.EGL_NO_SURFACE,EGL11.EGL_NO_SURFACE,EGL11.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(eglDisplay, eglSurface);
                    egl.eglDestroyContext(eglDisplay, eglContext);
                    egl.eglTerminate(eglDisplay);
                });
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
            }
            // super runs right after the teardown is queued, so that teardown may still be pending
            // when the base handler returns.
            super.onSurfaceDestroyed(holder);
        }

        @Override public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // Example: a down at (100, 200) followed by a move to (130, 180) gives dragOffsetX 30
            // and dragOffsetY -20. Offsets are measured from the last down point, not from the
            // previous move.
            if (!touchDisabled && renderer != null){
                if (action == MotionEvent.ACTION_DOWN) {
                    touchState.putFloat(CipherUtil.decode("Fh5AAUYCGAJs"),x);
                    touchState.putFloat(CipherUtil.decode("Fh5AAUYCGAJt"),y);
                    // touchReleased is true on down and up, and false only while a move is in
                    // progress.
                    WallpaperRenderer.touchReleased = true;
                }else if (action == MotionEvent.ACTION_MOVE) {
                    float downX = touchState.getFloat(CipherUtil.decode("Fh5AAUYCGAJs"));
                    float downY = touchState.getFloat(CipherUtil.decode("Fh5AAUYCGAJt"));
                    WallpaperRenderer.dragOffsetX = x - downX;
                    WallpaperRenderer.dragOffsetY = y - downY;
                    WallpaperRenderer.touchReleased = false;
                }else if (action==MotionEvent.ACTION_UP) {
                    WallpaperRenderer.touchReleased = true;
                }
            }
        }

        @Override public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if(visible){
                try {
                    // Restarts the draw chain. Nothing is done on hide, because the running chain
                    // stops at its next isVisible check.
                    executor.execute(drawTask);
                    if(width>0&&height>0){
                        // Replays the stored size so the renderer is resized again after being
                        // shown. This re-enters onSurfaceChanged, which also reruns the base
                        // handler.
                        onSurfaceChanged(surfaceHolder,format,width,height);
                    }
                } catch (Exception e) {
                    LogUtil.debug(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Starts true, and while it stays true onTouchEvent passes nothing to WallpaperRenderer.
     */
    public static boolean touchDisabled = true;
    public static final String TAG = CipherUtil.decode("IBFYCEQKBxVG");
}
