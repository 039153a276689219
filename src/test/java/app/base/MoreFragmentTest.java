/*
 * Robolectric test that hosts MoreFragment in a bare activity and clicks its three entries in
 * turn. The settings entry must start MyPhotoActivity without opening a dialog. The about and
 * contact entries must each open a showing dialog, titled with the app name and the contact title
 * respectively, and start no activity. dialogTitle reads the title from the latest dialog's
 * alertTitle view.
 */
package app.base;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PreferenceStore;

import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.activity.MyPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MoreFragmentTest {

    private String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void entriesOpenSettingsAboutAndContact() {
        // Dropping the store singleton keeps state from earlier tests from reaching the fragment.
        PreferenceStore.instance = null;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MoreFragment more = new MoreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        // Runs pending main-looper work so the fragment's views are ready before any click.
        shadowOf(Looper.getMainLooper()).idle();

        more.getView().findViewById(R.id.more_settings).performClick();
        assertEquals(MyPhotoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        more.getView().findViewById(R.id.more_about).performClick();
        assertEquals(host.getString(R.string.app_name), dialogTitle());
        more.getView().findViewById(R.id.more_contact).performClick();
        assertEquals(host.getString(R.string.contact_title), dialogTitle());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
