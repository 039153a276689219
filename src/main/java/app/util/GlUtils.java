/*
 * Helpers for OpenGL ES 2: fail on a pending GL error, allocate a native-order direct float
 * buffer, and upload a bitmap as a new texture. They must run on a thread with a current GL
 * context.
 */
package app.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // The message is "op: code"; any non-zero error code ends the caller with an unchecked
            // exception.
            throw new RuntimeException(op + ": " + error);
        }
    }

    public static FloatBuffer createFloatBuffer(int n) {
        // n floats take n x 4 bytes, for example 8 floats give 32 bytes. The buffer is direct and
        // in native order so GL can read it without copying.
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Linear filtering without mipmaps keeps the texture complete with a single level, and edge
     * clamping avoids wrap artefacts. The new texture stays bound on return, and the caller owns
     * the returned id.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }
}
