/*
 * Draws one image, or three stacked image layers, as a parallax scene with OpenGL ES 2.0, moving
 * the camera by a smoothed offset plus an optional automatic motion. onSurfaceCreated builds the
 * shader program and stores its handles in TextureTile's static fields. onSurfaceChanged sets the
 * aspect ratio, projection and reload flag. onDrawFrame then reads the image path list, decodes,
 * crops and scales each image into a TextureTile, and draws every layer through drawTile.
 * frameTask, run on the single-thread executor, advances the animation mode, eases offsetX/offsetY
 * toward the targets set by setTargetOffset, and asks the listener for another render while
 * anything still moves.
 */
package app.gl.egl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;

import app.CipherUtil;
import app.util.GlUtils;
import app.util.LogUtil;
import app.util.PreferenceStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravodor.wallpaper.glwp.texture3d.Wallpaper3DManager;

import java.nio.Buffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ParallaxRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = CipherUtil.decode("");
    public ScheduledThreadPoolExecutor executor;
    /**
     * One animation step per run. It never draws; it only updates the offsets, frame counter,
     * bounds and projection, then calls listener.requestRender() if anything changed. Exceptions
     * are logged and not thrown out of run().
     */
    public Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            float x, y;
            float stepX;
            float stepY;
            LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode(""));
            boolean animating = true;
            try {
                if (surfaceReady) {
                    float z;
                    switch (mode) {
                        case ZOOM_IN:
                            // Zoom in over the first 150 frames
                            if (frame > 150) {
                                animating = false;
                            } else {
                                // speed scales how far zoomed out the view starts. With speed
                                // 0.15, frame 0 gives z = 1.15/1.2 ≈ 0.958 and frame 150 gives z =
                                // 1/1.2 ≈ 0.833, which matches the resting projection set in
                                // onSurfaceChanged.
                                z = (speed * (150 - frame) / 150f + 1f) / 1.2f;
                                // The image quad spans -1..1 vertically, so a view half-height of
                                // z leaves 1 - z of margin to pan in; at z ≈ 0.958 that is about
                                // 0.042.
                                maxOffsetY = 1 - z;
                                maxOffsetX = maxOffsetY * aspect;
                                Matrix.orthoM(projectionMatrix, 0, -aspect * z, aspect * z, -z, z, -1, 1);
                                frame += 1;
                            }
                            break;
                        case CIRCLE:
                            // Move along a circle, one degree per frame
                            double angle = Math.toRadians(frame % 360);
                            // Radius 0.016667 with one degree per frame; the bounds below shrink
                            // by the current motion so that offset plus motion stays inside the
                            // margin.
                            motionX = (float) Math.sin(angle) * 0.016667f;
                            motionY = (float) Math.cos(angle) * 0.016667f;
                            updateMotionBounds(0.833333f, motionX, motionY);
                            frame = (frame + 1) % 360;
                            break;
                        case CIRCLE_ZOOM:
                            // Move along a circle while zooming in and out
                            z = ((speed - 0.05f) * Math.abs(360 - frame) / 360f + 1f) / 1.2f;
                            double a = Math.toRadians(frame % 720);
                            float radius = 0.04f * z / 2;
                            motionX = (float) Math.sin(a) * radius;
                            motionY = radius * (float) Math.cos(a);
                            updateMotionBounds(z, motionX, motionY);
                            Matrix.orthoM(projectionMatrix, 0, -aspect * z, aspect * z, -z, z, -1, 1);
                            frame = (frame + 1) % 720;
                            break;
                        default:
                            // Any other mode, including NONE, clears the automatic motion so that
                            // only the user offset moves the camera.
                            animating = false;
                            motionY = 0;
                            motionX = 0;
                            frame = 0;
                    }
                } else {
                    animating = false;
                }

                // Smoothly transition to the target offset
                if (Math.abs(offsetX - targetOffsetX) > 0.0001 || Math.abs(offsetY - targetOffsetY) > 0.0001) {
                    x = targetOffsetX - offsetX;
                    y = targetOffsetY - offsetY;
                    stepX = x / smoothing;
                    stepY = y / smoothing;
                    offsetX += stepX;
                    offsetY += stepY;
                    animating = true;
                }

                // Frames are requested only while something changed, so a still scene stops asking
                // for renders.
                if (animating) {
                    // Request the next frame if still animating
                    listener.requestRender();
                }
            } catch (Exception e) {
                LogUtil.debug(CipherUtil.decode(""), e.toString());
            }
        }
    };
    public Context context;
    public Listener listener;
    public List<String> imagePaths;
    public TextureTile[] tiles;
    public float[] mvpMatrix = new float[16];
    public float[] projectionMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    /**
     * Volatile because frameTask writes these on the executor thread while onDrawFrame reads them
     * on the GL thread.
     */
    public volatile float offsetX = 0;
    public volatile float offsetY = 0;
    public volatile float targetOffsetX = 0;
    public volatile float targetOffsetY = 0;
    /**
     * Divisor for the easing step; larger values ease more slowly, and it must not be zero.
     */
    public float smoothing = 6f;
    /**
     * Set by setDepthLevel; scales both the target offset range and the eye depth.
     */
    public float zoom;
    public float aspect;
    /**
     * Half-ranges that drawTile clamps each layer's offset to, in each direction.
     */
    public float maxOffsetX;
    public float maxOffsetY;
    public float eyeZ;
    /**
     * Set by onSurfaceChanged and cleared by onDrawFrame only after a non-empty path list has been
     * loaded.
     */
    public boolean needsReload;
    public int viewWidth;
    public int viewHeight;
    public Wallpaper3DManager.AnimatorType mode = Wallpaper3DManager.AnimatorType.NONE;
    public boolean surfaceReady = false;
    public float speed = 0.15f;
    /**
     * Step counter: 0..150 for ZOOM_IN, wrapping at 360 for CIRCLE and at 720 for CIRCLE_ZOOM.
     */
    public int frame = 0;
    public float motionX = 0;
    public float motionY = 0;
    public ScheduledFuture animationFuture;

    public ParallaxRenderer(Context context, Listener listener) {
        // A single worker thread, so runs of frameTask never overlap one another.
        executor = new ScheduledThreadPoolExecutor(1);
        this.context = context;
        this.listener = listener;
        // Tasks submitted after shutdown are dropped silently instead of throwing
        // RejectedExecutionException.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    public void cancelAnimation() {
        if (animationFuture != null) {
            // true interrupts a run that is in progress.
            animationFuture.cancel(true);
        }
    }

    /**
     * Deletes the GL textures of every tile that uploaded any. It needs the GL context current, so
     * onDrawFrame calls it on the GL thread before reloading. Tiles with no textureIds, from
     * images that failed to decode, are skipped.
     */
    public final void releaseTextures() {
        if (tiles == null) return;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null && tiles[i].textureIds != null) {
                GLES20.glDeleteTextures(tiles[i].textureIds.length, tiles[i].textureIds, 0);
                GlUtils.checkGlError(CipherUtil.decode(""));
            }
        }
    }

    /**
     * Update the range of allowable motion.
     * Border areas must be accounted for lest they get shown during motion.
     *
     * @param z       scale of the full image
     * @param motionX X-movement added to the current offset
     * @param motionY Y-movement added to the current offset
     */
    public final void updateMotionBounds(float z, float motionX, float motionY) {
        // Example: z 0.8333, aspect 0.5625 and motion (0.0167, 0) give maxOffsetY 0.1667 and
        // maxOffsetX 0.0938 - 0.0167 = 0.0771.
        maxOffsetY = 1 - z;
        maxOffsetX = maxOffsetY * aspect;
        maxOffsetY -= Math.abs(motionY);
        maxOffsetX -= Math.abs(motionX);
    }

    /**
     * Set the target offset from the given rotation angles
     *
     * @param rawAngleX The X-rotation
     * @param rawAngleY The Y-rotation
     */
    public void setTargetOffset(float rawAngleX, float rawAngleY) {
        // Angles are in radians. sin keeps the target within ±zoom*aspect horizontally and ±zoom
        // vertically; zoom 0.03 at π/2 gives 0.03.
        targetOffsetX = (float) (Math.sin(rawAngleX) * zoom * aspect);
        targetOffsetY = (float) (Math.sin(rawAngleY) * zoom);
    }

    public final void updateEyeZ() {
        // The larger of zoom/aspect and zoom*aspect is used. For portrait aspect 0.5625 and zoom
        // 0.084, eyeZ is 0.084/0.5625 - 1 ≈ -0.851.
        eyeZ = (aspect < 1 ? zoom / aspect : aspect * zoom) - 1;
        // Near to far clipping planes are +/- 1 away, so clamp between
        // 99% and -99% to avoid clipping the images.
        if (eyeZ <= -1) {
            eyeZ = -0.999f;
        } else if (eyeZ >= 1) {
            eyeZ = 0.999f;
        }
    }

    /**
     * Set the depth level.
     * <p>
     * A single image gets a 2.5 times larger level.
     *
     * @param level depth level, 0=none
     */
    public void setDepthLevel(int level) {
        // Level 3 with one image becomes (int)7.5 = 7, giving zoom 0.093; with layers it gives
        // 0.057. Level 0 gives 0.03. The listener must be set, since requestRender is called
        // unconditionally.
        if (imagePaths != null && imagePaths.size() == 1) {
            level = (int) (level * 2.5);
        }
        zoom = level * 0.009f + 0.03f;
        updateEyeZ();
        listener.requestRender();
    }

    /**
     * Load a Bitmap and scale it down to something reasonable to save memory
     *
     * @param path Path to a bitmap to load
     * @return the cropped and scaled Bitmap, or null if it can't be decoded
     */
    public Bitmap loadScaledBitmap(String path) {
        // Load the image dimensions only to determine rough factor by which to scale it down
        // inSampleSize acts in powers of two, but why not?
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixels are allocated.
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, ops);

        boolean downsample = true;
        int maxHeight = (int) (1.2f * viewHeight);
        int maxWidth = (int) (1.2f * viewWidth);

        // Both operands are ints, so the ratio is truncated before widening: a 4000 px high image
        // on a 1200 px view (maxHeight 1440) gives 2. A ratio of 1 or less on either axis skips
        // sampling.
        float hScale = ops.outHeight / maxHeight;
        float wScale = ops.outWidth / maxWidth;
        if (hScale <= 1 || wScale <= 1) {
            downsample = false;
        }

        if (downsample) {
            // The smaller ratio is used so that neither side drops below the target. BitmapFactory
            // rounds inSampleSize down to a power of two, so 3 acts as 2.
            ops.inSampleSize = (int) Math.min(wScale, hScale);
        }
        // Load the actual image
        ops.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, ops);
        if (bitmap == null) return null;

        Bitmap cropped = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = width / (float) height;
        // Cut the image down to the panel aspect ratio
        if (ratio != aspect) {
            int cropW;
            int cropH;
            int cropX;
            int cropY;
            // The image is narrower than the view's shape, so the full width is kept and the
            // height is cut to width/aspect. Example: 1000x2000 with aspect 0.5625 gives cropH
            // 1777 and cropY 111.
            if (ratio < aspect) {
                cropX = 0;
                float cropHeight = width / aspect;
                cropH = (int) cropHeight;
                cropY = (int) ((height - cropHeight) / 2f);
                cropW = width;
            } else {
                cropY = 0;
                float cropWidth = aspect * height;
                cropW = (int) cropWidth;
                cropX = (int) ((width - cropWidth) / 2f);
                cropH = height;
            }
            cropped = Bitmap.createBitmap(bitmap, cropX, cropY, cropW, cropH);
            bitmap.recycle();
            width = cropW;
            height = cropH;
        }
        if (cropped != null) bitmap = cropped;
        // If the file dimension is different than required
        if (width != maxWidth) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Set the automatic update() cycle mode via enum
     *
     * @param mode An AnimatorType enum to specify running mode
     */
    public void setMode(Wallpaper3DManager.AnimatorType mode) {
        // Motion state resets only on an actual change, so setting the same mode again doesn't
        // restart its cycle.
        if (this.mode != mode) {
            motionX = 0;
            motionY = 0;
            frame = 0;
        }
        this.mode = mode;
    }

    public final void drawTile(TextureTile tile, float offsetX, float offsetY) {
        if (tile == null) return;
        // Clamp the offset to the allowed range
        float maxX = maxOffsetX;
        if (offsetX > maxX) {
            offsetX = maxX;
        } else {
            maxX = -maxX;
            if (offsetX < maxX) offsetX = maxX;
        }
        float maxY = maxOffsetY;
        if (offsetY > maxY) {
            offsetY = maxY;
        } else {
            maxY = -maxY;
            if (offsetY < maxY) offsetY = maxY;
        }
        // Eye and target share x and y and the up vector is +Y, so the view is a pure translation:
        // moving the camera by the offset shifts the image the opposite way on screen.
        Matrix.setLookAtM(
                viewMatrix, 0,
                offsetX,
                offsetY,
                eyeZ, // Zoom out to avoid clipping the tile
                offsetX,
                offsetY,
                0, // center at offset
                0, // up vector is default
                1f,
                0f // not tilted
        );

        // MVP = projection × view; the quads are already in model space, so there is no model
        // matrix.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        if (tile.loaded) {
            GLES20.glUseProgram(TextureTile.program);
            GLES20.glUniformMatrix4fv(TextureTile.mvpUniform, 1, false, mvpMatrix, 0);
            try {
                // If a GL error is reported here, the tile is skipped rather than drawn with bad
                // state.
                GlUtils.checkGlError(CipherUtil.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            GLES20.glEnableVertexAttribArray(TextureTile.positionAttrib);
            GLES20.glVertexAttribPointer(TextureTile.positionAttrib, 3, GLES20.GL_FLOAT, false, 12, tile.vertexBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(TextureTile.textureUniform, 0);
            GLES20.glVertexAttribPointer(TextureTile.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 8, tile.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(TextureTile.texCoordAttrib);
            // Draw each texture piece as a quad placed in normalized coordinates
            for (int row = 0; row < tile.rows; row++) {
                for (int col = 0; col < tile.columns; col++) {
                    float[] vertices = tile.vertexData;
                    // Piece edges map tile pixel spans into -1..1 and are clamped at 1, then
                    // scaled by -aspectRatio. For width 2000 and tileSize 1024: column 0 gives x0
                    // = aspectRatio, and column 1 gives x1 = min(1.048, 1) = 1, so -aspectRatio.
                    float x0 = Math.min(col * 2f * tile.tileSize / tile.width - 1f, 1f) * -tile.aspectRatio;
                    // Six xyz vertices make two triangles: (x0,y1), (x0,y0), (x1,y0), (x0,y1),
                    // (x1,y0), (x1,y1). z is never written and stays 0. Texture coordinate (0,0)
                    // lands on the (x0,y1) corner.
                    vertices[9] = x0;
                    vertices[3] = x0;
                    vertices[0] = x0;
                    float y1 = Math.min((row + 1) * 2f * tile.tileSize / tile.height - 1f, 1f);
                    vertices[16] = y1;
                    vertices[10] = y1;
                    vertices[1] = y1;
                    float x1 = Math.min((col + 1) * 2f * tile.tileSize / tile.width - 1f, 1f) * -tile.aspectRatio;
                    vertices[15] = x1;
                    vertices[12] = x1;
                    vertices[6] = x1;
                    float y0 = Math.min(row * 2f * tile.tileSize / tile.height - 1f, 1f);
                    vertices[13] = y0;
                    vertices[7] = y0;
                    vertices[4] = y0;
                    // put leaves the position at the end, so it is reset to 0 before drawing so
                    // that GL reads the new vertices from the start.
                    tile.vertexBuffer.put(tile.vertexData);
                    ((Buffer) tile.vertexBuffer).position(0);
                    // textureIds are row-major, and row 0 holds the bottom strip of the bitmap,
                    // which is drawn starting at y = -1.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tile.textureIds[tile.columns * row + col]);
                    GlUtils.checkGlError(CipherUtil.decode(""));
                    // 18 floats / 3 = 6 vertices, the two triangles of one piece.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tile.vertexData.length / 3);
                }
            }
            GLES20.glDisableVertexAttribArray(TextureTile.positionAttrib);
            GLES20.glDisableVertexAttribArray(TextureTile.texCoordAttrib);
        }
    }

    /**
     * Render the current frame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (needsReload) {
            if (imagePaths == null) {
                // The paths are read only once, as a JSON array of strings. An empty value gives
                // an empty list, which leaves needsReload true without the preference being read
                // again.
                String json = PreferenceStore.getInstance().getStringOrDefault(CipherUtil.decode(""), "");
                imagePaths = TextUtils.isEmpty(json) ? Collections.emptyList() : new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }

            if (imagePaths != null && imagePaths.size() != 0) {
                releaseTextures();
                // Reload all the textures
                tiles = new TextureTile[imagePaths.size()];
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = imagePaths.get(i);
                    try {
                        // A bitmap that can't be decoded gives a tile with loaded false, and an
                        // out-of-memory error leaves a null slot; drawTile skips both.
                        tiles[i] = new TextureTile(loadScaledBitmap(path));
                    } catch (OutOfMemoryError e) {
                        tiles[i] = null;
                    }
                }
                // Eye depth depends on the aspect set in onSurfaceChanged and on zoom, so it is
                // recomputed with the new textures.
                updateEyeZ(); // recompute eye depth
                System.gc();
                LogUtil.verbose(TAG, CipherUtil.decode(""));
                needsReload = false;
                // Called on the GL thread, and only after a non-empty reload.
                listener.onTexturesLoaded();
            }
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // No tiles exist until the first successful reload, so only the clear is shown.
        if (tiles == null) return;

        float offsetXSum = offsetX + motionX;
        float offsetYSum = offsetY + motionY;

        // With layers, tiles[0] moves at twice the offset, tiles[1] at the offset, and tiles[2] at
        // half of it in the opposite direction, drawn back to front. Each layer is clamped
        // separately, so layer 0 reaches its limit at half the offset of layer 1.
        if (tiles.length == 1) {
            drawTile(tiles[0], offsetXSum, offsetYSum);
        } else {
            // Layers move by different amounts to create depth
            drawTile(tiles[0], offsetXSum * 2f, offsetYSum * 2f);
            drawTile(tiles[1], offsetXSum, offsetYSum);
            drawTile(tiles[2], -offsetXSum / 2f, -offsetYSum / 2f);
        }
    }

    /**
     * A surface is available, ready to be rendered. Prepare rendering
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Guards the aspect division when height is 0.
        if (height == 0) height = 1;
        aspect = width / (float) height;

        viewHeight = height;
        viewWidth = width;
        GLES20.glViewport(0, 0, width, height);

        // Resting bounds for z = 0.833333 (1/1.2): the view shows 5/6 of the image height, leaving
        // 0.166667 of margin on each side, the same state ZOOM_IN ends in.
        maxOffsetY = 0.166667f;
        maxOffsetX = maxOffsetY * aspect;
        float z = 0.833333f;
        Matrix.orthoM(projectionMatrix, 0, -z * aspect, z * aspect, -z, z, -1, 1);
        // The next onDrawFrame reloads the images, cropped and scaled for the new view size.
        needsReload = true;
        surfaceReady = true;
        listener.requestRender();
    }


    /**
     * Initialize the texture shader application
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // While the constant blend colour stays at its default of zero, the source RGB factor is 1
        // and the destination keeps 1 - source alpha, so later layers cover earlier ones by their
        // alpha.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE_MINUS_CONSTANT_COLOR,
                GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE,
                GLES20.GL_ONE);
        GLES20.glClearColor(0, 0, 0, 1f);

        String vertexShaderCode = CipherUtil.decode("");
        String fragmentShaderCode = CipherUtil.decode("");
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        GlUtils.checkGlError(CipherUtil.decode(""));

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        GlUtils.checkGlError(CipherUtil.decode(""));

        int program = GLES20.glCreateProgram();
        GlUtils.checkGlError(CipherUtil.decode(""));
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GlUtils.checkGlError(CipherUtil.decode(""));
        // Vertex and fragment shaders are no longer needed after attached to program
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        // The handles are static, so drawTile and every TextureTile share this one program. This
        // must run before any TextureTile is built, because its constructor reads maxTextureSize.
        TextureTile.program = program;
        TextureTile.positionAttrib = GLES20.glGetAttribLocation(program, CipherUtil.decode(""));
        TextureTile.texCoordAttrib = GLES20.glGetAttribLocation(TextureTile.program, CipherUtil.decode(""));
        TextureTile.mvpUniform = GLES20.glGetUniformLocation(TextureTile.program, CipherUtil.decode(""));
        TextureTile.textureUniform = GLES20.glGetUniformLocation(TextureTile.program, CipherUtil.decode(""));

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Becomes each TextureTile's tileSize; larger bitmaps are split into pieces no bigger than
        // this.
        TextureTile.maxTextureSize = maxSize[0];
    }

    /**
     * requestRender is called from the executor thread in frameTask and from the GL thread;
     * onTexturesLoaded is called from the GL thread only.
     */
    public interface Listener {
        void onTexturesLoaded();

        void requestRender();
    }
}
