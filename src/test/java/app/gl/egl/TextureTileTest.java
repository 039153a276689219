/*
 * Robolectric test for TextureTile's splitting of a bitmap into a grid of textures no larger than
 * maxTextureSize. With the limit forced to 100, a 300×200 bitmap becomes 3 columns by 2 rows with
 * aspect 1.5 and six distinct non-zero texture ids. A 100×60 bitmap fits in one tile, and a null
 * bitmap leaves the tile unloaded with no ids.
 */
package app.gl.egl;

import android.graphics.Bitmap;

import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TextureTileTest {

    @Test
    public void slicesBitmapLargerThanMaxTextureSize() {
        // The static limit is set directly so that small bitmaps need several tiles.
        TextureTile.maxTextureSize = 100;
        TextureTile t = new TextureTile(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertTrue(t.loaded);
        assertEquals(3, t.columns);
        assertEquals(2, t.rows);
        assertEquals(1.5f, t.aspectRatio, 0);
        assertEquals(6, t.textureIds.length);
        assertEquals(6, java.util.Arrays.stream(t.textureIds).distinct().filter(id -> id != 0).count());

        // sizes that are no multiple of the tile size: the edge tiles are cut at the bitmap's edges
        t = new TextureTile(Bitmap.createBitmap(250, 150, Bitmap.Config.ARGB_8888));
        // 250×150 still needs ceil(2.5) = 3 columns by ceil(1.5) = 2 rows, so six ids.
        assertEquals(6, java.util.Arrays.stream(t.textureIds).distinct().filter(id -> id != 0).count());

        t = new TextureTile(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        assertEquals(1, t.columns * t.rows);
        assertNotEquals(0, t.textureIds[0]);
        t = new TextureTile(null);
        assertFalse(t.loaded);
        assertNull(t.textureIds);
    }

}
