/*
 * Wraps the Audience Network SDK as an AdProvider that keeps one interstitial and one rewarded ad
 * loaded. initialize starts the SDK, and its success callback sets sdkInitialized, notifies every
 * registered listener, then requests both ad types. Each private loader destroys the previous ad,
 * builds a new one from a remotely configured placement id and attaches a callback. Those
 * callbacks flip the matching loaded flag, relay events to the inherited listeners, and schedule a
 * reload one second after an error or a close, so a new ad is fetched after each use.
 */
package ads.facebook;

import android.content.Context;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdProvider;
import app.util.LogUtil;
import app.util.RemoteConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.bravodor.wallpaper.MainApp;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class responsible for performing any Facebook Audience Network advertisements (placements).
 */
public class FacebookAds extends AdProvider {
    public static final String logTag = CipherUtil.decode("");

    /**
     * Each load destroys the ad held here and replaces it with a new object, so a reference taken
     * before a reload points to a destroyed ad.
     */
    public RewardedVideoAd rewardedVideoAd;
    public InterstitialAd interstitialAd;

    /**
     * Written from SDK callbacks and read by the ready checks. sdkInitialized gates all loading,
     * while each loaded flag is cleared when its load starts and set only in its onAdLoaded.
     */
    public AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    public AtomicBoolean rewardedLoaded = new AtomicBoolean(false);
    public AtomicBoolean interstitialLoaded = new AtomicBoolean(false);

    // ============================================

    /**
     * Creates the provider for the given context.
     */
    public FacebookAds (Context context) {
        super(context);
    }

    @Override
    public void initialize () {
        AudienceNetworkAds.buildInitSettings(MainApp.getInstance()).withInitListener(initResult -> {
            // Only a successful result sets the flag and starts loading. After a failed init the
            // flag stays false, so loadInterstitial and loadRewarded do nothing and no retry is
            // scheduled.
            if (initResult.isSuccess()) {
                LogUtil.info(logTag, CipherUtil.decode(""));
                sdkInitialized.set(true);

                for (final AdListener listener : listeners) {
                    listener.onInitialized();
                }

                loadRewarded();
                loadInterstitial();
            }
        }).initialize();

        // Add the device(s) to test on here from the list presented in the logs
        AdSettings.addTestDevice(CipherUtil.decode(""));
    }

    @Override
    public void loadInterstitial () {
        // Calls made before init succeeds are dropped, not queued; the init callback issues the
        // first loads itself.
        if (isSdkInitialized()) {
            loadInterstitialAd();
        }
    }

    @Override
    public void loadRewarded () {
        if (isSdkInitialized()) {
            loadRewardedAd();
        }
    }

    @Override
    public boolean isSdkInitialized () {
        return sdkInitialized.get();
    }

    @Override
    public String getProviderName () {
        return CipherUtil.decode("");
    }

    @Override
    public boolean isInterstitialReady () {
        // Readiness needs both the flag set in onAdLoaded and the SDK object's own loaded state.
        return interstitialLoaded.get() && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isRewardedReady () {
        return rewardedLoaded.get() && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void showInterstitial () {
        // Only the SDK's loaded state is checked here, not interstitialLoaded.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void showRewarded () {
        if (rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    // ============================================

    /**
     * Loads an interstitial advertisement.
     */
    private void loadInterstitialAd () {
        // Clearing the flag first keeps isInterstitialReady false while the replacement loads.
        interstitialLoaded.set(false);

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        final String placementId = RemoteConfig.getInstance().getString(CipherUtil.decode(""));
        // The interstitial is built with the provider's context, whereas the rewarded ad uses the
        // application instance.
        interstitialAd = new InterstitialAd(context, placementId);

        InterstitialAdListener listener = new InterstitialAdListener() {

            @Override
            public void onError (Ad ad, AdError adError) {
                // An exception from a listener is caught and logged so it stays inside the SDK
                // callback, but it also skips scheduling the one-second retry. A placement that
                // keeps failing is otherwise retried every 1000 ms without limit.
                try {
                    LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode("") + adError.getErrorMessage());
                    interstitialLoaded.set(false);

                    for (final AdListener listener : listeners) {
                        listener.onLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
                    }

                    // After a failed load, we should try to load a new interstitial advertisement.
                    MainApp.getInstance().runDelayed(() ->
                            loadInterstitialAd(), 1000);
                } catch (final Exception error) {
                    LogUtil.debug(CipherUtil.decode(""), error.toString());
                }
            }

            @Override
            public void onAdClicked (Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onAdLoaded (Ad ad) {
                LogUtil.verbose(CipherUtil.decode(""), CipherUtil.decode(""));
                // This is the only place the flag becomes true. Listeners hear onStarted here,
                // where the rewarded loader sends onLoaded.
                interstitialLoaded.set(true);

                for (final AdListener listener : listeners) {
                    listener.onStarted();
                }
            }

            @Override
            public void onInterstitialDismissed (Ad ad) {
                // After notifying onClosed, this handler schedules a fresh load 1000 ms later. A
                // listener exception is logged and also skips that reload.
                try {
                    LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode(""));

                    for (final AdListener listener : listeners) {
                        listener.onClosed();
                    }

                    // After the close, we should load a new interstitial advertisement.
                    MainApp.getInstance().runDelayed(() ->
                            loadInterstitialAd(), 1000);
                } catch (final Exception error) {
                    LogUtil.debug(CipherUtil.decode(""), error.toString());
                }
            }

            @Override
            public void onInterstitialDisplayed (Ad ad) {
                LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode(""));
            }

            @Override
            public void onLoggingImpression (Ad ad) {
                // Impression logged callback
            }
        };

        // The listener travels inside the load config, so every callback for this load reaches the
        // handler built above.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Loads a rewarded advertisement.
     */
    private void loadRewardedAd () {
        rewardedLoaded.set(false);

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        final String placementId = RemoteConfig.getInstance().getString(CipherUtil.decode(""));
        rewardedVideoAd = new RewardedVideoAd(MainApp.getInstance(), placementId);

        RewardedVideoAdListener listener = new RewardedVideoAdListener() {

            // Listeners receive onRewarded on a click, while onRewardedVideoCompleted reports
            // onCompleted instead.
            @Override
            public void onAdClicked (Ad ad) {
                LogUtil.verbose(CipherUtil.decode(""), CipherUtil.decode(""));

                for (final AdListener listener : listeners) {
                    listener.onRewarded();
                }
            }

            @Override
            public void onAdLoaded (Ad ad) {
                LogUtil.verbose(CipherUtil.decode(""), CipherUtil.decode(""));
                rewardedLoaded.set(true);

                for (final AdListener listener : listeners) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onError (Ad ad, AdError adError) {
                // Unlike the interstitial handler, this one has no try block, so a listener
                // exception leaves the callback and the 1000 ms retry is not scheduled.
                LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode("") + adError.getErrorMessage());
                rewardedLoaded.set(false);

                for (final AdListener listener : listeners) {
                    listener.onLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
                }

                // After a failed load, we should try to load a new rewarded advertisement.
                MainApp.getInstance().runDelayed(() ->
                        loadRewardedAd(), 1000);
            }

            @Override
            public void onLoggingImpression (Ad ad) {
                // Impression logged callback
            }

            @Override
            public void onRewardedVideoClosed () {
                // Closing triggers the same delayed reload as the interstitial flow, which
                // refetches the rewarded ad about one second after each showing.
                LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode(""));

                for (final AdListener listener : listeners) {
                    listener.onClosed();
                }

                // After the close, we should load a new rewarded advertisement.
                MainApp.getInstance().runDelayed(() ->
                        loadRewardedAd(), 1000);
            }

            @Override
            public void onRewardedVideoCompleted () {
                LogUtil.debug(CipherUtil.decode(""), CipherUtil.decode(""));

                for (final AdListener listener : listeners) {
                    listener.onCompleted();
                }
            }
        };

        // Starting the load clears nothing further; rewardedLoaded was already reset at the top,
        // so isRewardedReady stays false until onAdLoaded fires.
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build());
    }

}
