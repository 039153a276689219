/*
 * Chooses an EGLConfig for GLSurfaceView. It builds an EGL attribute list from the requested
 * channel sizes and fetches every config that meets it. It then prefers one whose red, green, blue
 * and alpha sizes match exactly and whose depth and stencil are at least the requested values.
 * Rgb565Chooser fixes the colour to 5/6/5 with no alpha.
 */
package app.gl.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser {
    /**
     * EGL renderable-type bit for OpenGL ES 2, needed because EGL10 defines no constant for it.
     */
    public static final int EGL_OPENGL_ES2_BIT = 4;

    public static class ComponentChooser implements GLSurfaceView.EGLConfigChooser {
        public int[] configSpec;
        public int redSize;
        public int greenSize;
        public int blueSize;
        public int alphaSize;
        public int depthSize;
        public int stencilSize;

        public ComponentChooser(int r, int g, int b, int a, int depth, int stencil, int renderableType) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
            // The list is key/value pairs ending in EGL_NONE. When renderableType is EGL_NONE, the
            // key slot also becomes EGL_NONE, so the list ends there and no renderable type is
            // requested.
            configSpec = new int[]{EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
                    EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                    renderableType == EGL10.EGL_NONE ? EGL10.EGL_NONE : EGL10.EGL_RENDERABLE_TYPE, renderableType,
                    EGL10.EGL_NONE};
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] count = new int[1];
            // The first call passes a null array only to learn the match count. No match at all
            // throws IllegalArgumentException.
            egl.eglChooseConfig(display, configSpec, null, 0, count);
            if (count[0] <= 0) {
                throw new IllegalArgumentException();
            }
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglChooseConfig(display, configSpec, configs, count[0], count);
            // eglChooseConfig treats sizes as minimums, so a 5/6/5 request can also return 8/8/8
            // configs. For example, given an 8888 config and then a 565 config, the loop returns
            // the 565 one.
            for (EGLConfig config : configs) {
                if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depthSize
                        && attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencilSize
                        && attrib(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
                        && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
                        && attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
                        && attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize) {
                    return config;
                }
            }
            // Falls back to the first returned config when none matches exactly.
            return configs[0];
        }

        /**
         * Returns 0 when the query fails, which only passes the exact-match checks if the
         * requested size is also 0.
         */
        public int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            int[] value = new int[1];
            return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
        }
    }

    public static class Rgb565Chooser extends ComponentChooser {
        public Rgb565Chooser(boolean withDepth, int clientVersion) {
            // Example: withDepth true and clientVersion 2 give 5/6/5/0, depth 16, stencil 0 and
            // the ES2 bit. Any other version leaves the renderable type unset.
            super(5, 6, 5, 0, withDepth ? 16 : 0, 0, clientVersion == 2 ? EGL_OPENGL_ES2_BIT : EGL10.EGL_NONE);
        }
    }
}
