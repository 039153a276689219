package app.gl.egl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.util.GlUtils;

import java.nio.FloatBuffer;

public class TextureTile {
    /**
     * Texture coordinates (u, v) for the two triangles of a tile quad.
     * They cover the entire tile, no transformations needed.
     */
    public static final float[] QUAD_VERTICES = new float[]{
            0, 0,
            0, 1,
            1, 1,
            0, 0,
            1, 1,
            1, 0
    };
    public static int maxTextureSize;
    public static int positionAttrib;
    public static int texCoordAttrib;
    public static int mvpUniform;
    public static int textureUniform;
    public static int program;
    // X, Y, Z positions of the two triangles, filled in for each tile when drawing
    public final float[] vertexData = new float[18];
    public float aspectRatio;
    public boolean loaded = false;
    public int[] textureIds;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public int columns = 1;
    public int rows = 1;
    public int width = 0;
    public int height = 0;
    public int tileSize;

    public TextureTile(Bitmap bitmap) {
        tileSize = maxTextureSize;
        if (bitmap == null) return;

        loaded = true;

        // Buffer for rendering the simple quad tiles
        vertexBuffer = GlUtils.createFloatBuffer(vertexData.length);
        texCoordBuffer = GlUtils.createFloatBuffer(QUAD_VERTICES.length);
        texCoordBuffer.put(QUAD_VERTICES);
        texCoordBuffer.position(0);

        // Slice the bitmap up into OpenGL-able Textures
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        aspectRatio = width / (float) height;

        int remainder = height % tileSize;

        columns = width / (tileSize + 1) + 1; // so small bonus columns
        rows = height / (tileSize + 1) + 1; // are killed off

        textureIds = new int[columns * rows];

        if (columns == 1 && rows == 1) {
            textureIds[0] = GlUtils.loadTexture(bitmap);
        } else {
            Rect r = new Rect();
            // Iterate over each row, then each column
            for (int j = 0; j < rows; j++) {
                for (int i = 0; i < columns; i++) {
                    // Cut and upload one texture at a time
                    r.set(
                            tileSize * i, // left
                            tileSize * (rows - j - 1), // top
                            tileSize * (i + 1), // right
                            tileSize * (rows - j) // bottom
                    );
                    if (remainder > 0) { // guard against edge condition
                        r.offset(0, -tileSize + remainder);
                    }
                    r.intersect(0, 0, width, height); // edge tiles end at the bitmap's edges
                    Bitmap tile = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
                    // Upload a tile to the texture manager
                    textureIds[i + (columns * j)] = GlUtils.loadTexture(tile);
                    tile.recycle();
                }
            }
        }
        bitmap.recycle();
    }
}
