/*
 * Tests SplashActivity. On a normal start it shows the version text, then opens MainActivity and
 * finishes two seconds later. When MainApp already holds a mainActivity, it skips its layout and
 * goes straight on.
 */
package com.bravodor.wallpaper.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import app.util.AppUtils;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SplashActivityTest {

    @Test
    public void showsVersionThenOpensMainAfterTwoSeconds() {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long created = SystemClock.uptimeMillis();
        String version = ((TextView) splash.findViewById(R.id.version)).getText().toString();
        assertTrue(version.startsWith(splash.getString(R.string.title_version)));
        assertTrue(version.endsWith(AppUtils.getVersionName()));

        // The time setup took counts toward the delay, so this idles until 1999 ms after start. If
        // setup took 150 ms, it idles 1849 ms and nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - created));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Idling another (created - start + 1) ms, which is 151 in the example, puts the clock
        // exactly 2000 ms after created, by which point MainActivity must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created - start + 1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void goesStraightToMainWhenItIsRunning() {
        // A MainActivity that was built but never created is enough to take this path, and no
        // version view is inflated.
        MainApp.getInstance().mainActivity = Robolectric.buildActivity(MainActivity.class).get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(splash.findViewById(R.id.version));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
