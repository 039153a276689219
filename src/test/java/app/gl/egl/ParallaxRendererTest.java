/*
 * Robolectric tests for ParallaxRenderer's per-frame motion, depth and offset arithmetic and for
 * its bitmap scaling, checked by reading the renderer's fields directly. Each test builds a
 * renderer on a 100×200 surface whose listener counts render requests. Frames are stepped by
 * calling frameTask.run by hand.
 */
package app.gl.egl;

import android.graphics.Bitmap;

import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.glwp.texture3d.Wallpaper3DManager.AnimatorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ParallaxRendererTest {
    int renders;

    ParallaxRenderer renderer() {
        ParallaxRenderer r = new ParallaxRenderer(RuntimeEnvironment.getApplication(), new ParallaxRenderer.Listener() {
            public void onTexturesLoaded() {
            }

            public void requestRender() {
                renders++;
            }
        });
        // A null GL handle is enough here. 100×200 gives aspect 0.5, and the expected horizontal
        // values below are scaled by it.
        r.onSurfaceChanged(null, 100, 200);
        return r;
    }

    @Test
    public void motionsPerMode() {
        ParallaxRenderer r = renderer();
        assertEquals(0.5f, r.aspect, 0);
        // The default horizontal range is a sixth, scaled by aspect 0.5.
        assertEquals(0.166667f * 0.5f, r.maxOffsetX, 1e-6);
        r.setMode(AnimatorType.ZOOM_IN);
        renders = 0;
        // 152 runs leave frame at 151 with 151 render requests, so zoom-in stops advancing and
        // rendering at frame 151. maxOffsetY is then expected at 1 − 1/1.2, about 0.1667, and
        // maxOffsetX at half of that.
        for (int i = 0; i <= 151; i++) r.frameTask.run();
        assertEquals(151, r.frame);
        assertEquals(151, renders);
        assertEquals(1 - 1 / 1.2f, r.maxOffsetY, 1e-6);
        assertEquals(r.maxOffsetY * 0.5f, r.maxOffsetX, 1e-6);

        r.setMode(AnimatorType.CIRCLE);
        // Switching to a different mode resets frame to 0, while setting the same mode again keeps
        // it, as the check for 91 below shows.
        assertEquals(0, r.frame);
        r.frame = 90;
        // One step from frame 90 gives motionX 0.016667 and motionY 0. The horizontal range
        // shrinks by that motion: (1 − 0.833333) × 0.5 − 0.016667.
        r.frameTask.run();
        assertEquals(91, r.frame);
        assertEquals(0.016667f, r.motionX, 1e-6);
        assertEquals(0f, r.motionY, 1e-6);
        assertEquals(1 - 0.833333f, r.maxOffsetY, 1e-6);
        assertEquals((1 - 0.833333f) * 0.5f - 0.016667f, r.maxOffsetX, 1e-6);
        r.setMode(AnimatorType.CIRCLE);
        assertEquals(91, r.frame);
        r.frame = 359;
        // CIRCLE wraps from frame 359 back to 0, and CIRCLE_ZOOM wraps from frame 719.
        r.frameTask.run();
        assertEquals(0, r.frame);

        r.setMode(AnimatorType.CIRCLE_ZOOM);
        r.frame = 90;
        r.frameTask.run();
        // z traces the expected zoom at frame 90: 270/360 of the span from 0.05 to 0.15, added to
        // 1 and divided by 1.2, which gives 1.075 / 1.2 ≈ 0.8958. motionX is then 0.02·z and
        // maxOffsetY is 1 − z.
        float z = ((0.15f - 0.05f) * 270 / 360f + 1f) / 1.2f;
        assertEquals(0.02f * z, r.motionX, 1e-6);
        assertEquals(1 - z, r.maxOffsetY, 1e-6);
        r.frame = 719;
        r.frameTask.run();
        assertEquals(0, r.frame);

        r.setMode(AnimatorType.NONE);
        r.motionX = 1;
        r.frame = 5;
        renders = 0;
        // NONE resets frame and motion to 0 and requests no render.
        r.frameTask.run();
        assertEquals(0, r.frame);
        assertEquals(0f, r.motionX, 0);
        assertEquals(0, renders);

        // the offset eases a sixth of the way toward the target each frame, also without a surface
        r.surfaceReady = false;
        r.targetOffsetX = 0.6f;
        // From 0 toward 0.6 one frame gives (0.6 − 0) / 6 = 0.1, and that step requests one
        // render.
        r.frameTask.run();
        assertEquals(0.1f, r.offsetX, 1e-6);
        assertEquals(1, renders);
    }

    @Test
    public void depthEyeAndTarget() {
        ParallaxRenderer r = renderer();
        renders = 0;
        // With no image paths, level 10 gives zoom 0.12 and eyeZ = zoom / aspect − 1 = 0.12 / 0.5
        // − 1 = −0.76, and it requests one render.
        r.setDepthLevel(10);
        assertEquals(0.12f, r.zoom, 1e-6);
        assertEquals(0.12f / 0.5f - 1, r.eyeZ, 1e-6);
        assertEquals(1, renders);
        r.imagePaths = Collections.singletonList("a");
        // With one image path the same level gives 25 × 0.009 + 0.03 = 0.255, so the zoom formula
        // depends on whether images are set.
        r.setDepthLevel(10);
        assertEquals(25 * 0.009f + 0.03f, r.zoom, 1e-6);
        // Each target offset is sin(angle) × zoom, and the horizontal one is halved again by
        // aspect 0.5.
        r.setTargetOffset(0.3f, -0.2f);
        assertEquals(Math.sin(0.3) * r.zoom * 0.5, r.targetOffsetX, 1e-6);
        assertEquals(Math.sin(-0.2) * r.zoom, r.targetOffsetY, 1e-6);
        // eyeZ is clamped to ±0.999. A negative level hits the lower bound, and aspect 10 pushes
        // level 10 past the upper one.
        r.setDepthLevel(-10);
        assertEquals(-0.999f, r.eyeZ, 0);
        r.aspect = 10;
        r.setDepthLevel(10);
        assertEquals(0.999f, r.eyeZ, 0);
    }

    @Test
    public void scaledBitmapCroppedToViewAspect() throws Exception {
        ParallaxRenderer r = renderer();
        File png = File.createTempFile("layer", ".png");
        // A 400×400 image comes back as 120×240, which keeps the 1:2 shape of the 100×200 view.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        Bitmap b = r.loadScaledBitmap(png.getPath());
        assertEquals(120, b.getWidth());
        assertEquals(240, b.getHeight());
    }
}
