/*
 * Tests the static bitmap helpers in TextureCube (framing, power-of-two resize, downscale, borders
 * and extensions) and the vertex buffer its constructor fills. bmp makes a blank ARGB_8888 bitmap
 * of a given size. assertSize compares "WxH" strings, so a failure shows both dimensions at once.
 */
package app.image.filter;

import android.graphics.Bitmap;

import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TextureCubeTest {

    static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void frameBitmapPadsTowardSquare() {
        // frameBitmap reads the static context, so it is set first. For 300x500 the difference is
        // 200: 100 on each side gives width 500, and 20 above and below gives height 540.
        TextureCube.context = RuntimeEnvironment.getApplication();
        // portrait: half the difference on each side, a tenth of it above and below
        assertSize(500, 540, TextureCube.frameBitmap(bmp(300, 500), ""));
        // landscape: a tenth of the difference on each side, half above and below
        assertSize(540, 500, TextureCube.frameBitmap(bmp(500, 300), ""));
        // After both frames, the static padding field reads 0.
        assertEquals(0, TextureCube.padding);
        // every selector is compared with a hidden name: none matches, no frame, a small square goes to 512
        assertSize(512, 512, TextureCube.frameBitmap(bmp(300, 300), "7"));
    }

    @Test
    public void bitmapSteps() {
        // The result is square and follows the width alone: 1023 gives 512, while 1024 and 2048
        // stay as they are, whatever the height (700 or 10).
        assertSize(512, 512, TextureCube.resizeToPowerOfTwo(bmp(1023, 700)));
        assertSize(1024, 1024, TextureCube.resizeToPowerOfTwo(bmp(1024, 700)));
        assertSize(2048, 2048, TextureCube.resizeToPowerOfTwo(bmp(2048, 10)));
        // A width of 1026 is halved on both axes (1026x1200 to 513x600). A 1024-wide bitmap comes
        // back as the same instance.
        assertSize(513, 600, TextureCube.downscale(bmp(1026, 1200)));
        Bitmap small = bmp(1024, 2000);
        assertSame(small, TextureCube.downscale(small));
        // A border of 5 adds 10 to each dimension, one border per side. A border of 0 returns the
        // input instance itself.
        assertSize(20, 30, TextureCube.addBorder(bmp(10, 20), 5));
        assertSame(small, TextureCube.addBorder(small, 0));
        // extendLeft widens by the given amount; extendBottom adds the amount to the height.
        assertSize(13, 20, TextureCube.extendLeft(bmp(10, 20), 3));
        assertSize(10, 24, TextureCube.extendBottom(bmp(10, 20), 4));
    }

    @Test
    public void cubeVertices() {
        // Checks both scale 1 and scale 2, so the half-edge must grow with unitSize × scale.
        for (int scale = 1; scale <= 2; scale++) {
            TextureCube cube = new TextureCube(scale);
            int half = TextureCube.unitSize * scale / 2;
            // 72 ints = 6 faces × 4 vertices × 3 coordinates.
            assertEquals(72, cube.vertexBuffer.remaining());
            Set<String> corners = new HashSet<>();
            for (int face = 0; face < 6; face++) {
                int[] v = new int[12];
                // The bulk get advances the buffer position, so each pass reads the next face's 12
                // ints.
                cube.vertexBuffer.get(v);
                int shared = 0;
                for (int axis = 0; axis < 3; axis++) {
                    // Counts the axes on which all four vertices agree. A face lying in one plane
                    // has exactly one such axis.
                    if (v[axis] == v[3 + axis] && v[axis] == v[6 + axis] && v[axis] == v[9 + axis]) shared++;
                }
                assertEquals(1, shared);
                for (int i = 0; i < 12; i++) assertEquals(half, Math.abs(v[i]));
                for (int i = 0; i < 12; i += 3) corners.add(v[i] + "," + v[i + 1] + "," + v[i + 2]);
            }
            // The 24 vertices collapse to the 8 distinct corners of a cube centred on the origin.
            assertEquals(8, corners.size());
        }
    }
}
