/*
 * Tests BillingManager under Robolectric with TestApp, whose onCreate itself calls connect. setUp
 * drops the PreferenceStore and BillingManager singletons, clears the Remote Config defaults map
 * and the default shared preferences, and drains the main looper. That way each test gets a fresh
 * manager with no premium flag in either source. The tests cover a connection with no billing
 * store present and the two sources that can make isPremium true.
 */
package billing;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.CipherUtil;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.TestApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BillingManagerTest {

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        BillingManager.instance = null;
        FirebaseRemoteConfig.getInstance().defaults.clear();
        // Runs main-looper tasks posted during application start now, before the preferences are
        // cleared, rather than later inside a test.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().defaults.clear();
    }

    @Test
    public void connectWithNoStoreLeavesItUnpaid() {
        BillingManager billing = BillingManager.getInstance();
        // With no store app in the Robolectric environment, connect still creates the processor
        // but it never becomes ready. Every later call then gives its inert answer: false, null,
        // or no started activity.
        billing.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(billing.processor);
        assertFalse(billing.isProcessorReady());
        assertFalse(billing.isPremium(true));
        assertFalse(billing.handleActivityResult(1, Activity.RESULT_OK, null));
        assertNull(billing.queryPurchases());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing.subscribe(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void premiumFromTheRemoteFlagOrTheStoredSubscription() {
        BillingManager billing = BillingManager.getInstance();
        // Only the remote flag is set here: isPremium(true) consults it and returns true, while
        // isPremium(false) ignores it.
        FirebaseRemoteConfig.getInstance().defaults.put(CipherUtil.decode(""), "true");
        assertTrue(billing.isPremium(true));
        assertFalse(billing.isPremium(false));
        FirebaseRemoteConfig.getInstance().defaults.clear();
        // The stored flag counts whatever the argument, so both calls return true once it is
        // saved.
        PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), true);
        assertTrue(billing.isPremium(false));
        assertTrue(billing.isPremium(true));
    }
}
