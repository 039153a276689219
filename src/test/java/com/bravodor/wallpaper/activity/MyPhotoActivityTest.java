/*
 * Tests MyPhotoActivity as a settings screen backed by PreferenceStore. setUp drains the looper,
 * resets the store singleton and clears default preferences before building the activity, so its
 * controls start from defaults. One test checks that each check box and the seek bar write through
 * to the store as soon as they change, with the seek bar's value echoed in valueText, and that
 * back finishes the screen. The other covers the about and contact dialogs and the two outcomes of
 * the contact button.
 */
package com.bravodor.wallpaper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.CipherUtil;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MyPhotoActivityTest {
    MyPhotoActivity screen;
    PreferenceStore store;

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        screen = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        // Fetched after the activity is built, so the test reads the same singleton the screen
        // uses.
        store = PreferenceStore.getInstance();
    }

    @Test
    public void settingsKeptInPreferences() {
        assertEquals(store.isAutoUpdateEnabled(screen), screen.autoUpdateCheckBox.isChecked());
        assertEquals(store.isNotificationEnabled(screen), screen.notificationCheckBox.isChecked());
        assertEquals(store.getMaxCacheSize(screen), screen.seekBar.getProgress());
        assertEquals(String.valueOf(screen.seekBar.getProgress()), screen.valueText.getText().toString());

        // Toggling off and then on shows that each change is stored at once, not only when the
        // screen is left.
        screen.autoUpdateCheckBox.setChecked(false);
        assertFalse(store.isAutoUpdateEnabled(screen));
        screen.autoUpdateCheckBox.setChecked(true);
        assertTrue(store.isAutoUpdateEnabled(screen));
        screen.notificationCheckBox.setChecked(false);
        assertFalse(store.isNotificationEnabled(screen));
        // Progress 25 is stored as max cache size 25 and shown as the text "25".
        screen.seekBar.setProgress(25);
        assertEquals(25, store.getMaxCacheSize(screen));
        assertEquals("25", screen.valueText.getText().toString());

        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Drains the looper so that a dialog posted by the click is shown, then returns the text of
     * the latest AlertDialog's message view.
     */
    private String message() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aboutAndContactDialogs() {
        screen.findViewById(R.id.about).performClick();
        // The about text must include the version name reported by AppUtils.
        assertTrue(message().contains(AppUtils.getVersionName()));

        screen.findViewById(R.id.contact_us).performClick();
        assertEquals(screen.getString(R.string.contact_message), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CipherUtil.decode(""), mail.getAction());
        assertNull(ShadowToast.getLatestToast());

        // With checkActivities on, startActivity throws when no activity resolves the intent. The
        // second OK therefore takes the failure branch and shows R.string.contact_no_app as a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.contact_us).performClick();
        message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.contact_no_app), ShadowToast.getTextOfLatestToast());
    }
}
