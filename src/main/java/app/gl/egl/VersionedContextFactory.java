/*
 * Creates and destroys EGL contexts for a fixed OpenGL ES client version, through the
 * GLSurfaceView.EGLContextFactory interface that GLThread calls.
 */
package app.gl.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class VersionedContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * Attribute key for the client version, which EGL10 has no constant for.
     */
    public static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    public int version;

    public VersionedContextFactory(int version) {
        this.version = version;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE};
        // A version of 0 passes no attribute list, leaving the version to EGL's default. Shares no
        // context with any other.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, version != 0 ? attribs : null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
