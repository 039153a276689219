/*
 * Draws a textured cube with OpenGL ES 1.x. The cube spins by itself, or follows offsets that
 * other threads write into the static volatile fields. onSurfaceCreated sets GL state and uploads
 * a stored photo, or a grey placeholder, as the texture. onSurfaceChanged sets a 45-degree
 * perspective, and onDrawFrame chooses the rotation each frame.
 */
package app.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import app.CipherUtil;
import app.util.PreferenceStore;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer implements GLSurfaceView.Renderer {

    /**
     * Static and volatile so input code on another thread can write them while the GL thread reads
     * them every frame without locking. idle false follows offsetX/offsetY; idle true with
     * touchReleased false follows the drag offsets; both true auto-rotates.
     */
    public static volatile boolean idle = true;
    public static volatile boolean touchReleased = true;
    public static volatile float offsetX;
    public static volatile float offsetY;
    public static volatile float dragOffsetX;
    public static volatile float dragOffsetY;

    public Context context;
    public TextureCube cube = new TextureCube(1);
    public int[] textures = new int[1];
    /**
     * Current rotation in degrees. The base angles are what offsets are added to, and they change
     * only during auto-rotation, so tilt or drag starts from where spinning stopped.
     */
    public float angleX;
    public float angleY;
    public float baseAngleX;
    public float baseAngleY;

    public WallpaperRenderer(Context context) {
        this.context = context;
    }

    /**
     * decodeFile returns null when the file is missing or undecodable. That case, like a null
     * external files dir, yields a 512x512 grey ARGB_8888 bitmap, so a texture is always uploaded.
     */
    public Bitmap loadPhoto() {
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null) {
            File cacheDir = new File(filesDir.getAbsolutePath() + CipherUtil.decode("") + CipherUtil.decode(""));
            String name = PreferenceStore.getInstance().getSecondaryTextSetting(context);
            Bitmap photo = BitmapFactory.decodeFile(cacheDir + CipherUtil.decode("") + name + CipherUtil.decode(""));
            if (photo != null) return photo;
        }
        Bitmap plain = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        return plain;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // The new texture is bound so the GL_TEXTURE_2D calls that follow on this thread act on
        // it.
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        TextureCube.uploadBitmap(gl, context, loadPhoto());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Avoids dividing by zero in the aspect ratio.
        if (height == 0) height = 1;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Example: 1080x1920 gives aspect 0.5625, with near plane 0.1 and far plane 100.
        GLU.gluPerspective(gl, 45f, width / (float) height, 0.1f, 100f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!idle) {
            // Offsets are divided by 4, and vertical offset turns the cube around X. For example,
            // offsetY 40 gives baseAngleX + 10 degrees.
            angleX = baseAngleX + offsetY / 4f;
            angleY = baseAngleY + offsetX / 4f;
        } else if (!touchReleased) {
            angleX = baseAngleX + dragOffsetY / 4f;
            angleY = baseAngleY + dragOffsetX / 4f;
        } else {
            // Adds 0.5 degrees on X and 1 degree on Y per frame, wrapped at 360; for example,
            // angleY 359.5 becomes 0.5. The base angles follow along.
            baseAngleX = angleX = (angleX + 0.5f) % 360f;
            baseAngleY = angleY = (angleY + 1f) % 360f;
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // Moves the cube 3 units back so it lies between the near and far planes.
        gl.glTranslatef(0f, 0f, -3f);
        gl.glRotatef(angleX, 1f, 0f, 0f);
        gl.glRotatef(angleY, 0f, 1f, 0f);
        cube.drawCube(gl);
    }
}
