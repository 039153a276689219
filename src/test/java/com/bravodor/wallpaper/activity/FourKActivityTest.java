/*
 * Tests FourKActivity.openAfterAd. With no filePath it starts nothing. With an existing file it
 * starts a chooser whose inner intent carries a content URI: the authority is the package name,
 * the last segment is the file name, and read permission is granted. This lets the receiving app
 * open a file in the activity's external files directory.
 */
package com.bravodor.wallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FourKActivityTest {

    @Test
    public void setAsOpensChooserWithProviderUri() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FourKActivity a = Robolectric.buildActivity(FourKActivity.class).create().get();
        // filePath is still unset at this point, so no activity is started.
        FourKActivity.openAfterAd(a);
        assertNull(shadowOf(a).getNextStartedActivity());

        File image = File.createTempFile("wall", ".jpg", a.getExternalFilesDir(null));
        a.filePath = image.getPath();
        FourKActivity.openAfterAd(a);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = inner.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(a.getPackageName(), uri.getAuthority());
        assertEquals(image.getName(), uri.getLastPathSegment());
        assertTrue((inner.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
