/*
 * Coordinates a single ad provider: initAd creates and initializes it once, and the show methods
 * then play ads through it, with the provider's listener list routing events back to callers.
 * Premium users, as reported by billing, get false from both show methods. tryShowAd throttles
 * interstitials with a skip counter kept in preferences against a remote limit. When no rewarded
 * ad is ready, showAd opens a progress dialog and polls once a second through retryLoad until an
 * ad appears, the remote retry limit is reached, or the dialog is closed.
 */
package app.ads;

import android.app.Activity;

import app.CipherUtil;
import ads.facebook.FacebookAds;
import billing.BillingManager;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.RemoteConfig;

import com.kaopiz.kprogresshud.KProgressHUD;

import com.bravodor.wallpaper.MainApp;

public class AdManager {

    public static final String TAG = CipherUtil.decode("");
    /**
     * Null until initAd runs. Each use checks it first, and showAd treats a missing provider like
     * one with no rewarded ad ready.
     */
    public AdProvider ad;
    /**
     * Reused while showAd is called from the same activity; a new dialog is built when the
     * activity changes.
     */
    public KProgressHUD progressDialog;
    public Activity progressActivity;
    public boolean initialized;
    /**
     * Shared state: showAd resets it to 0, and retryLoad adds one per poll and mirrors it as the
     * dialog's progress.
     */
    public int retryCount;
    public static volatile AdManager instance = null;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, while the synchronized block keeps a second instance from being created.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdManager();
            }
        }

        return instance;
    }

    public void addListener(AdListener listener) {
        if (ad != null && listener != null) {
            ad.listeners.add(listener);
        }
    }

    /**
     * Acts only while the dialog is showing, so cancelling the dialog ends the loop. Example with
     * a remote limit of 3: polls at about 1, 2 and 3 seconds raise retryCount to 1, 2 and 3. The
     * third poll reaches the limit, closes the dialog and calls onCompleted, so the caller
     * continues without an ad.
     */
    public void retryLoad(AdListener listener) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (ad != null && ad.isSdkInitialized() && ad.isRewardedReady()) {
                    progressDialog.dismiss();
                    addListener(listener);
                    ad.showRewarded();
                    return;
                }

                retryCount++;
                progressDialog.setProgress(retryCount);

                long maxRetry = RemoteConfig.getInstance().getLong(CipherUtil.decode(""));
                if (retryCount >= maxRetry) {
                    progressDialog.dismiss();

                    listener.onCompleted();

                    LogUtil.debug(TAG, CipherUtil.decode(""));
                } else {
                    MainApp.getInstance().runDelayed(() -> retryLoad(listener), 1000);
                }
            }
        } catch (Exception ex) {
            LogUtil.debug(TAG, ex.toString());
        }
    }

    public void removeListener(AdListener listener) {
        try {
            if (ad != null && listener != null) {
                LogUtil.debug(TAG, CipherUtil.decode(""));
                ad.listeners.remove(listener);
            }
        } catch (Exception ex) {
            LogUtil.debug(TAG, ex.toString());
        }
    }

    /**
     * Synchronized together with the flag, so repeated or concurrent calls create and initialize
     * only one provider.
     */
    public synchronized void initAd() {
        if (initialized) {
            return;
        }

        initialized = true;

        ad = new FacebookAds(MainApp.getInstance());
        ad.initialize();
    }

    public boolean tryShowAd(AdListener listener) {
        if (BillingManager.getInstance().isPremium(true)) {
            return false;
        }

        // Example with a remote limit of 2: the first two calls raise the stored count to 1 and 2
        // and return false. The third call passes and, if an interstitial shows, resets the count
        // to 0. If no ad is ready, the count stays at 2, so the next call tries again.
        long skipCount = PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), 0);
        long skipMax = RemoteConfig.getInstance().getLong(CipherUtil.decode(""));
        if (skipCount < skipMax) {
            PreferenceStore.getInstance().putLong(CipherUtil.decode(""), skipCount + 1);

            return false;
        }

        // Interstitials also show only when the remote string equals the decoded value.
        if (ad == null || !ad.isSdkInitialized() || !ad.isInterstitialReady() || !RemoteConfig.getInstance().getString(CipherUtil.decode("")).equals(CipherUtil.decode(""))) {
            return false;
        }

        PreferenceStore.getInstance().putLong(CipherUtil.decode(""), 0L);
        addListener(listener);
        ad.showInterstitial();

        return true;
    }

    public boolean showAd(Activity activity, AdListener listener) {
        try {
            if (BillingManager.getInstance().isPremium(true))
                return false;

            if (ad == null || !ad.isSdkInitialized() || !ad.isRewardedReady()) {
                if (progressDialog == null || progressActivity != activity) {
                    progressDialog = new KProgressHUD(activity);
                    progressActivity = activity;
                }

                // The remote limit doubles as the dialog's maximum progress, cast to int, so each
                // poll fills one step.
                long maxRetryTimes = RemoteConfig.getInstance().getLong(CipherUtil.decode(""));
                progressDialog
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setMaxProgress((int) maxRetryTimes)
                        .setLabel(CipherUtil.decode(""))
                        .setDetailsLabel(CipherUtil.decode(""))
                        .setCancellable(true)
                        .setDimAmount(0.5f)
                        .setAnimationSpeed(2);

                // Reset on every call, so a repeated showAd restarts the polling count.
                retryCount = 0;
                progressDialog.setProgress(retryCount);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                MainApp.getInstance().runDelayed(() -> retryLoad(listener), 1000);

                // The ad, if it becomes ready in time, is shown later from retryLoad rather than
                // here.
                return false;
            }

            addListener(listener);
            ad.showRewarded();

            return true;
        } catch (Exception ex) {
            LogUtil.debug(TAG, ex.toString());
        }

        return false;
    }
}
