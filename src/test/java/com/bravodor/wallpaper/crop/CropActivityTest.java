/*
 * Tests CropActivity as reached from a PhotoActivity gallery pick. pick writes a 100 by 100 PNG to
 * a temp file and passes it to PhotoActivity.onActivityResult as a gallery result. It checks that
 * the started intent targets CropActivity, then builds CropActivity from that intent with maxSize
 * set before create. The tests check when the picked image is scaled down and what the crop mode
 * buttons and back button do.
 */
package com.bravodor.wallpaper.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.util.PreferenceStore;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.TestApp;
import com.isseiaoki.simplecropview.CropImageView.CropMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CropActivityTest {

    // A gallery pick in PhotoActivity opens CropActivity with the picked image.
    CropActivity pick(int maxSize) throws Exception {
        // Resets the looper, preferences and store singleton on every call, since a single test
        // may call pick twice.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().clear().commit();
        PreferenceStore.instance = null;
        File png = File.createTempFile("pick", ".png");
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).create().get();
        photo.onActivityResult(PhotoActivity.REQUEST_CODE_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(photo).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        ActivityController<CropActivity> c = Robolectric.buildActivity(CropActivity.class, crop);
        // maxSize is set between build and create, so it is already in place when create loads the
        // picked image.
        c.get().maxSize = maxSize;
        return c.create().get();
    }

    @Test
    public void pickScaledDownOnlyAboveMaxSize() throws Exception {
        // MediaStore decodes the pick as 100x100 under Robolectric's legacy graphics
        CropActivity a = pick(40);
        // With maxSize 40, the 100 by 100 image becomes 40 by 40 and the output width is capped at
        // 40. With maxSize 100, the image equals the limit and stays 100 wide.
        assertEquals(40, a.cropView.bitmap.getWidth());
        assertEquals(40, a.cropView.bitmap.getHeight());
        assertEquals(40, a.cropView.outputMaxWidth);
        assertEquals(100, pick(100).cropView.bitmap.getWidth());
    }

    @Test
    public void buttonsSetCropMode() throws Exception {
        CropActivity a = pick(2000);
        // The crop view starts in SQUARE mode. Each button switches to its own mode, and the back
        // button finishes the activity.
        assertEquals(CropMode.SQUARE, a.cropView.cropMode);
        a.btnCircle.performClick();
        assertEquals(CropMode.CIRCLE, a.cropView.cropMode);
        a.btnFree.performClick();
        assertEquals(CropMode.FREE, a.cropView.cropMode);
        a.btnSquare.performClick();
        assertEquals(CropMode.SQUARE, a.cropView.cropMode);
        a.findViewById(R.id.btnBackCrop).performClick();
        assertTrue(a.isFinishing());
    }
}
