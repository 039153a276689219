/*
 * Runs a GLSurfaceView.Renderer on its own thread, which owns the EGL display, context and window
 * surface. Other threads report window creation, resize and destruction, pause/resume, render
 * requests and queued events through synchronized methods that set flags and call notifyAll.
 * guardedRun waits on the same monitor and creates or drops the surface to match those flags. It
 * then, outside the lock, runs one queued event or draws one frame. The display and context are
 * created lazily with the first surface, survive pause, and are torn down only when a buffer swap
 * fails or the thread ends. requestExitAndWait stops the loop and joins.
 */
package app.gl.egl;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GLThread extends Thread {
    public GLSurfaceView.Renderer renderer;
    public GLSurfaceView.EGLConfigChooser configChooser;
    public GLSurfaceView.EGLContextFactory contextFactory;
    public GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    public GLSurfaceView.GLWrapper glWrapper;
    public SurfaceHolder holder;
    public EGL10 egl;
    public EGLDisplay display;
    public EGLConfig config;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public GL10 gl;
    /**
     * FIFO of runnables executed on this thread, guarded by this object's monitor.
     */
    public final ArrayList<Runnable> events = new ArrayList<>();
    /**
     * Both stay 0 until onWindowResize; no frame is drawn while either is 0.
     */
    public int width;
    public int height;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * Starts true so the first frame is drawn even in RENDERMODE_WHEN_DIRTY.
     */
    public boolean renderRequested = true;
    public boolean sizeChanged = true;
    /**
     * Set when createSurface makes a new context, and consumed once so onSurfaceCreated runs once
     * per context, not on every resume.
     */
    public boolean contextCreated;
    public boolean hasSurface;
    public boolean paused;
    public boolean shouldExit;
    /**
     * Set as the thread ends so onWindowDestroyed stops waiting even if the surface was never
     * released.
     */
    public boolean exited;

    public GLThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser,
                    GLSurfaceView.EGLContextFactory contextFactory,
                    GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    @Override
    public void run() {
        try {
            // An InterruptedException from wait ends the loop quietly. The finally block frees EGL
            // under the lock and wakes any thread blocked in onWindowDestroyed.
            guardedRun();
        } catch (InterruptedException ignored) {
        } finally {
            synchronized (this) {
                destroySurface();
                destroyContext();
                exited = true;
                notifyAll();
            }
        }
    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            // These locals record what to do once the lock is released, so renderer callbacks and
            // events run without holding the monitor and callers of the synchronized methods are
            // not blocked while drawing.
            Runnable event = null;
            boolean created = false;
            boolean changed = false;
            int w = 0;
            int h = 0;
            synchronized (this) {
                while (true) {
                    if (shouldExit) return;
                    // Pausing or losing the window drops only the surface, keeping the context for
                    // reuse. notifyAll wakes onWindowDestroyed, which waits for eglSurface to
                    // become null.
                    if (eglSurface != null && (paused || !hasSurface)) {
                        destroySurface();
                        notifyAll();
                    }
                    // createSurface can leave eglSurface null. It then also clears hasSurface, so
                    // no retry happens until onWindowCreated runs again.
                    if (eglSurface == null && hasSurface && !paused) {
                        createSurface();
                        if (eglSurface != null) {
                            created = contextCreated;
                            contextCreated = false;
                        }
                    }
                    // Queued events take priority over drawing, run one per pass, and are dequeued
                    // only while a surface exists.
                    if (eglSurface != null && !events.isEmpty()) {
                        event = events.remove(0);
                        break;
                    }
                    // Example: in RENDERMODE_WHEN_DIRTY at 1080x1920, a frame is drawn only after
                    // requestRender, onResume or onWindowResize sets renderRequested. In
                    // continuous mode every pass draws.
                    if (eglSurface != null && width > 0 && height > 0
                            && (renderRequested || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                        renderRequested = false;
                        changed = sizeChanged;
                        sizeChanged = false;
                        w = width;
                        h = height;
                        break;
                    }
                    // Leaves the wait so onSurfaceCreated runs even when no frame can be drawn
                    // yet, such as before the first resize.
                    if (created) break;
                    wait();
                }
            }
            if (created) renderer.onSurfaceCreated(gl, config);
            if (event != null) {
                event.run();
                continue;
            }
            // w is still 0 when the loop exited only for created, so nothing is drawn.
            if (w == 0) continue;
            if (changed) renderer.onSurfaceChanged(gl, w, h);
            renderer.onDrawFrame(gl);
            // A failed swap frees both surface and context. hasSurface stays true, so the next
            // pass rebuilds display, context and surface, and onSurfaceCreated runs again for the
            // new context.
            if (!egl.eglSwapBuffers(display, eglSurface)) {
                synchronized (this) {
                    destroySurface();
                    destroyContext();
                }
            }
        }
    }

    /**
     * Called with the monitor held. EGL and the config are set up only while egl is null. A failed
     * context creation throws a RuntimeException carrying eglGetError, which ends the thread
     * through run's finally block.
     */
    private void createSurface() {
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            config = configChooser.chooseConfig(egl, display);
        }
        if (eglContext == null) {
            eglContext = contextFactory.createContext(egl, display, config);
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                eglContext = null;
                throw new RuntimeException(String.valueOf(egl.eglGetError()));
            }
            contextCreated = true;
        }
        eglSurface = surfaceFactory.createWindowSurface(egl, display, config, holder);
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            eglSurface = null;
            hasSurface = false;
            return;
        }
        egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        gl = (GL10) eglContext.getGL();
        if (glWrapper != null) gl = (GL10) glWrapper.wrap(gl);
        // Forces onSurfaceChanged on the first frame drawn to each new surface.
        sizeChanged = true;
    }

    private void destroySurface() {
        if (eglSurface == null) return;
        // Unbinds the surface from this thread before destroying it.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        surfaceFactory.destroySurface(egl, display, eglSurface);
        eglSurface = null;
    }

    private void destroyContext() {
        if (eglContext != null) {
            contextFactory.destroyContext(egl, display, eglContext);
            eglContext = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
        // Nulling egl makes the next createSurface initialise a fresh display and config.
        egl = null;
    }

    public synchronized void onWindowCreated(SurfaceHolder holder) {
        this.holder = holder;
        hasSurface = true;
        notifyAll();
    }

    public synchronized void onWindowResize(int w, int h) {
        width = w;
        height = h;
        sizeChanged = true;
        renderRequested = true;
        notifyAll();
    }

    public synchronized void onWindowDestroyed() {
        hasSurface = false;
        notifyAll();
        // Blocks the caller until the render thread has released the surface or ended, so the
        // holder's surface is not destroyed while EGL still uses it. On interrupt it restores the
        // flag and returns early.
        while (eglSurface != null && !exited) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void onPause() {
        paused = true;
        notifyAll();
    }

    public synchronized void onResume() {
        paused = false;
        renderRequested = true;
        notifyAll();
    }

    public synchronized void requestRender() {
        renderRequested = true;
        notifyAll();
    }

    public synchronized void queueEvent(Runnable r) {
        events.add(r);
        notifyAll();
    }

    public synchronized int getRenderMode() {
        return renderMode;
    }

    public synchronized void setRenderMode(int renderMode) {
        // notifyAll wakes the loop so switching to continuous mode starts drawing at once.
        this.renderMode = renderMode;
        notifyAll();
    }

    public void requestExitAndWait() {
        synchronized (this) {
            shouldExit = true;
            notifyAll();
        }
        // join runs outside the lock because the exiting thread needs the monitor in its finally
        // block; joining while holding it would deadlock.
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
