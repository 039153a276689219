/*
 * Robolectric tests for AdManager's show gate, its retry progress dialog and the start-up of the
 * Facebook-backed provider, with time advanced by idling the main looper. Each test starts from
 * reset singletons, cleared remote-config defaults and cleared default preferences, then gets a
 * freshly initialised manager and a started activity. Listener events and stub show calls are
 * recorded into lists so their exact order can be asserted. Several tests replace the provider
 * with a stub that is always initialised and records which ad kind it was asked to show.
 */
package app.ads;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.CipherUtil;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.TestApp;
import com.facebook.ads.AdError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AdManagerTest {
    /**
     * Listener callbacks in arrival order. Failures carry their error code so NO_FILL can be
     * matched exactly.
     */
    final List<String> events = new ArrayList<>();
    final AdListener listener = new AdListener.NoOpAdListener() {
        public void onInitialized() { events.add("init"); }
        public void onLoadFailed(int code, String message) { events.add("loadFailed " + code); }
        public void onShowFailed(int code, String message) { events.add("showFailed " + code); }
        public void onCompleted() { events.add("completed"); }
    };
    AdManager ads;
    AppCompatActivity activity;

    @Before
    public void setUp() {
        // Dropping the static singletons makes each test build its own store and manager instead
        // of reusing ones left by an earlier test.
        PreferenceStore.instance = null;
        AdManager.instance = null;
        FirebaseRemoteConfig.getInstance().defaults.clear();
        // idleFor(0) does not move the clock; it only runs tasks already due on the main looper
        // before the preferences are cleared.
        idleFor(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        ads = AdManager.getInstance();
        ads.initAd();
        // Lets the initialisation started by initAd finish, so tests begin with an initialised
        // provider; adNotReadyIsNotShown relies on this.
        idleFor(0);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().defaults.clear();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due, which is
     * how tests step through one-second retries.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void facebookInitSucceedsThenLoadsEndInNoFill() {
        // A new manager is built here so its initialisation can be observed before the looper
        // runs.
        AdManager.instance = null;
        AdManager fresh = AdManager.getInstance();
        fresh.initAd();
        AdProvider provider = fresh.ad;
        // A second initAd must keep the same provider object rather than replace it.
        fresh.initAd();
        assertSame(provider, fresh.ad);
        fresh.addListener(listener);
        // Initialisation completes only once the looper runs, so the SDK is not ready yet at this
        // point.
        assertFalse(provider.isSdkInitialized());
        idleFor(0);
        assertTrue(provider.isSdkInitialized());
        int code = AdError.NO_FILL.getErrorCode();
        // Right after init the two loads fail at once with NO_FILL.
        assertEquals(Arrays.asList("init", "loadFailed " + code, "loadFailed " + code), events);
        // One second later the list has grown to five events, the last again NO_FILL, and neither
        // ad kind has become ready.
        idleFor(1000);
        assertEquals(5, events.size());
        assertEquals("loadFailed " + code, events.get(4));
        assertFalse(provider.isRewardedReady());
        assertFalse(provider.isInterstitialReady());
    }

    @Test
    public void premiumPassesTheGate() {
        // With the decoded boolean preference set, both entry points refuse without opening a
        // progress dialog or registering the listener, and the preference stays set.
        PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), true);
        assertFalse(ads.tryShowAd(listener));
        assertFalse(ads.showAd(activity, listener));
        assertNull(ads.progressDialog);
        assertTrue(PreferenceStore.getInstance().getBoolean(CipherUtil.decode("")));
        assertFalse(ads.ad.listeners.contains(listener));
    }

    @Test
    public void skipCountBelowRemoteMaximumSkipsTheAd() {
        // With a remote maximum of 2, the first call only counts a skip, stored as 1 under the
        // decoded key, and shows nothing.
        FirebaseRemoteConfig.getInstance().defaults.put(CipherUtil.decode(""), "2");
        assertFalse(ads.tryShowAd(listener));
        assertEquals(1, PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), -1));
        assertFalse(ads.ad.listeners.contains(listener));
    }

    @Test
    public void adNotReadyIsNotShown() {
        // The default provider is initialised but has nothing loaded, so tryShowAd fails without
        // registering the listener or touching the counter; -1 means the counter is unset.
        assertTrue(ads.ad.isSdkInitialized());
        assertFalse(ads.tryShowAd(listener));
        assertFalse(ads.ad.listeners.contains(listener));
        assertEquals(-1, PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), -1));
    }

    /**
     * Kinds passed to the stub provider's show methods, in call order.
     */
    final List<String> shown = new ArrayList<>();
    /**
     * Lets a test change the stub's rewarded readiness while retries are running.
     */
    boolean rewardedReady = true;

    void readyProvider() {
        // The stub's interstitial is always ready and its load calls do nothing, so readiness is
        // set only through these fields.
        ads.ad = new AdProvider(activity) {
            public void initialize() { }
            public void loadInterstitial() { }
            public void loadRewarded() { }
            public boolean isSdkInitialized() { return true; }
            public String getProviderName() { return ""; }
            public boolean isInterstitialReady() { return true; }
            public boolean isRewardedReady() { return rewardedReady; }
            public void showInterstitial() { shown.add("interstitial"); }
            public void showRewarded() { shown.add("rewarded"); }
        };
    }

    @Test
    public void readyAdIsShownToTheListener() {
        readyProvider();
        // When rewarded is ready, showAd shows it at once with no progress dialog. tryShowAd then
        // shows the interstitial and stores 0 under the counter key.
        assertTrue(ads.showAd(activity, listener));
        assertTrue(ads.ad.listeners.contains(listener));
        assertNull(ads.progressDialog);
        assertTrue(ads.tryShowAd(listener));
        assertEquals(0, PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), -1));
        assertEquals(Arrays.asList("rewarded", "interstitial"), shown);
    }

    @Test
    public void promoYesWithoutRemoteMaximumCompletesAfterOneSecond() {
        // Choosing NEGATIVE on the promo dialog closes it and starts no retry dialog.
        DialogHelper.showPromoDialog(activity, listener);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ads.progressDialog);

        DialogHelper.showPromoDialog(activity, listener);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) leaves the clock alone, so clicked normally equals start. The two idles that
        // follow then cover 999 ms and 1 ms, which checks that completion lands at exactly one
        // second and not before.
        long start = SystemClock.uptimeMillis();
        idleFor(0);
        long clicked = SystemClock.uptimeMillis();
        assertTrue(ads.progressDialog.isShowing());
        // With no remote maximum the bar's max is 0, yet one retry still runs and completes the
        // listener after one second.
        assertEquals(0, ads.progressDialog.progressBar.getMax());
        idleFor(start + 999 - clicked);
        assertTrue(ads.progressDialog.isShowing());
        assertTrue(events.isEmpty());
        idleFor(clicked - start + 1);
        assertFalse(ads.progressDialog.isShowing());
        assertEquals(1, ads.retryCount);
        assertEquals(Arrays.asList("completed"), events);
    }

    @Test
    public void retriesStepEachSecondUntilRemoteMaximumUnlessCancelled() {
        // With a remote maximum of 3, progress advances one step per second. The dialog closes and
        // the listener completes only when progress reaches 3.
        FirebaseRemoteConfig.getInstance().defaults.put(CipherUtil.decode(""), "3");
        assertFalse(ads.showAd(activity, listener));
        assertEquals(3, ads.progressDialog.progressBar.getMax());
        for (int step = 1; step < 3; step++) {
            idleFor(1000);
            assertEquals(step, ads.progressDialog.progressBar.getProgress());
            assertTrue(ads.progressDialog.isShowing());
            assertTrue(events.isEmpty());
        }
        idleFor(1000);
        assertEquals(3, ads.progressDialog.progressBar.getProgress());
        assertFalse(ads.progressDialog.isShowing());
        assertEquals(Arrays.asList("completed"), events);

        // A new showAd restarts progress at 0. Cancelling the dialog stops the retries, so five
        // more seconds pass with retryCount back at 0 and no new event.
        ads.showAd(activity, listener);
        assertEquals(0, ads.progressDialog.progressBar.getProgress());
        assertTrue(ads.progressDialog.isShowing());
        ads.progressDialog.dialog.cancel();
        idleFor(5000);
        assertEquals(0, ads.retryCount);
        assertEquals(Arrays.asList("completed"), events);
    }

    @Test
    public void rewardedLoadedDuringRetriesIsShown() {
        // Rewarded is not ready at first, so showAd starts retries. When it becomes ready, the
        // next one-second retry shows it, closes the dialog and registers the listener without
        // firing completed.
        FirebaseRemoteConfig.getInstance().defaults.put(CipherUtil.decode(""), "3");
        readyProvider();
        rewardedReady = false;
        assertFalse(ads.showAd(activity, listener));
        idleFor(1000);
        assertEquals(1, ads.retryCount);
        rewardedReady = true;
        idleFor(1000);
        assertFalse(ads.progressDialog.isShowing());
        assertEquals(Arrays.asList("rewarded"), shown);
        assertTrue(ads.ad.listeners.contains(listener));
        assertTrue(events.isEmpty());
    }

    @Test
    public void retryHudBelongsToTheActivityShowingIt() {
        // The first dialog is cancelled and its activity finished. The next showAd must build its
        // dialog on the second activity, which is checked through the wrapper's base context.
        ads.showAd(activity, listener);
        ads.progressDialog.dialog.cancel();
        activity.finish();
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ads.showAd(second, listener);
        assertSame(second, ((android.content.ContextWrapper) ads.progressDialog.dialog.getContext()).getBaseContext());
        assertTrue(ads.progressDialog.isShowing());
    }
}
