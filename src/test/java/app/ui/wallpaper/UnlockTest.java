/*
 * Tests the reward flow that unlocks locked wallpaper items. Clicking the promo dialog's positive
 * button asks AdManager for an ad, and a KProgressHUD counts retries whose number comes from
 * remote config. A grant listener then clears the fragment's locks. setUp clears preferences and
 * remote defaults, rebuilds and initialises the AdManager singleton, and builds a host activity.
 * tearDown clears the remote defaults again, because the FirebaseRemoteConfig instance is shared
 * across tests.
 */
package app.ui.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ads.facebook.FacebookAds;
import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;
import app.ui.list.FourKAdapter;
import app.ui.list.LiveAdapter;
import app.ui.list.ThreeDAdapter;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UnlockTest {
    AppCompatActivity activity;

    @Before
    public void setUp() {
        // Runs work queued before the reset, and again after initAd, so nothing left over from
        // setup fires during a test.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        PreferenceStore.instance = null;
        FirebaseRemoteConfig.getInstance().defaults.clear();
        AdManager.instance = null;
        AdManager.getInstance().initAd();
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().defaults.clear();
    }

    /** Promo dialog, yes, no rewarded ad ready: the HUD counts the remote number of retries, then the grant. */
    void watchAd(AdListener grant, BooleanSupplier unlockedAndCleared) {
        AdManager ads = AdManager.getInstance();
        // The grant is registered before the dialog opens, so it is among the listeners when the
        // ad flow finishes.
        ads.addListener(grant);
        DialogHelper.showPromoDialog(activity, grant);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click, which brings up the HUD.
        shadowOf(Looper.getMainLooper()).idle();
        KProgressHUD hud = ads.progressDialog;
        assertTrue(hud.isShowing());
        // A maximum of 2 comes from the "2" the test puts into the remote defaults.
        assertEquals(2, hud.progressBar.getMax());
        assertEquals(0, hud.progressBar.getProgress());
        // Advancing the clock by one second moves progress to 1. The HUD stays up and nothing is
        // unlocked yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, hud.progressBar.getProgress());
        assertTrue(hud.isShowing());
        assertFalse(unlockedAndCleared.getAsBoolean());
        // After the second second, the HUD is dismissed and the grant has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(hud.isShowing());
        assertTrue(unlockedAndCleared.getAsBoolean());
        // The grant is removed from the ad's listeners once it has fired, so a later ad will not
        // call it again.
        assertFalse(ads.ad.listeners.contains(grant));
    }

    @Test
    public void adRetriesEndAndUnlockEachList() {
        // One retry count of 2 covers all three list flows below.
        FirebaseRemoteConfig.getInstance().defaults.put(CipherUtil.decode(""), "2");

        ThreeDWallpaperFragment threeD = new ThreeDWallpaperFragment();
        threeD.adapter = new ThreeDAdapter(activity);
        ThreeDWallpaperItem.DataBean t = new ThreeDWallpaperItem.DataBean();
        t.hasLock = true;
        threeD.adapter.setItems(Arrays.asList(t));
        // Both the fragment flag and the item's own lock must change.
        watchAd(new ThreeDGrantCallback(threeD), () -> threeD.unlocked && !t.hasLock);

        LiveWallpaperFragment live = new LiveWallpaperFragment();
        live.adapter = new LiveAdapter(activity);
        LiveWallpaperItem.DataBean l = new LiveWallpaperItem.DataBean();
        l.hasLock = true;
        live.adapter.setItems(Arrays.asList(l));
        watchAd(new LiveGrantCallback(live), () -> live.unlocked && !l.hasLock);

        FourKListFragment fourK = new FourKListFragment();
        fourK.adapter = new FourKAdapter(activity);
        FourKWallpaperItem.DataBean k = new FourKWallpaperItem.DataBean();
        k.hasLock = true;
        fourK.adapter.setItems(Arrays.asList(k));
        watchAd(new FourKUnlockListener(fourK), () -> fourK.unlocked && !k.hasLock);
    }

    /** A rewarded video closed before its end unlocks nothing; watched to the end, it unlocks. Either way the
     *  close reaches the listeners, and the unlock listener is then gone. */
    @Test
    public void rewardedVideoCloseEndsTheUnlockListener() {
        AdManager ads = AdManager.getInstance();
        // Takes the listener held by the Facebook rewarded video, so the test can call its
        // callbacks directly.
        com.facebook.ads.RewardedVideoAdListener video = ((FacebookAds) ads.ad).rewardedVideoAd.listener;
        java.util.List<String> closes = new java.util.ArrayList<>();
        // A listener that counts closes, showing that a close reaches every listener.
        ads.addListener(new AdListener.NoOpAdListener() {
            public void onClosed() { closes.add("closed"); }
        });
        LiveWallpaperFragment live = new LiveWallpaperFragment();
        live.adapter = new LiveAdapter(activity);
        LiveWallpaperItem.DataBean l = new LiveWallpaperItem.DataBean();
        l.hasLock = true;
        live.adapter.setItems(Arrays.asList(l));
        LiveGrantCallback skipped = new LiveGrantCallback(live);
        ads.addListener(skipped);
        // A close with no completion before it removes the grant without unlocking.
        video.onRewardedVideoClosed();
        assertFalse(ads.ad.listeners.contains(skipped));
        assertFalse(live.unlocked);
        LiveGrantCallback watched = new LiveGrantCallback(live);
        ads.addListener(watched);
        // A completion followed by a close unlocks the fragment and its item, then drops the
        // grant.
        video.onRewardedVideoCompleted();
        video.onRewardedVideoClosed();
        assertTrue(live.unlocked && !l.hasLock);
        assertFalse(ads.ad.listeners.contains(watched));
        assertEquals(Arrays.asList("closed", "closed"), closes);
    }

    /** The stored subscription flag or the remote flag: the page starts unlocked and no ad is shown. */
    @Test
    public void premiumUnlocksAtOnce() {
        // With the stored flag set, a newly hosted page starts unlocked. showAd returns false and
        // creates no HUD.
        PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), true);
        assertTrue(WallpaperListTest.host(new LiveWallpaperFragment()).unlocked);
        assertFalse(AdManager.getInstance().showAd(activity, new AdListener.NoOpAdListener()));
        assertNull(AdManager.getInstance().progressDialog);

        // Removing the flag brings the lock back. Setting the remote default to "true" unlocks
        // again.
        PreferenceStore.getInstance().remove(CipherUtil.decode(""));
        assertFalse(WallpaperListTest.host(new LiveWallpaperFragment()).unlocked);
        FirebaseRemoteConfig.getInstance().defaults.put(CipherUtil.decode(""), "true");
        assertTrue(WallpaperListTest.host(new LiveWallpaperFragment()).unlocked);
    }
}
