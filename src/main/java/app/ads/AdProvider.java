/*
 * Abstract base for an ad provider: it holds a Context and a listener list, and declares
 * initialisation, loading, readiness checks and showing for interstitial and rewarded ads, plus
 * the provider's name.
 */
package app.ads;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdProvider {
    public Context context;
    /**
     * Copy-on-write, so a listener can add or remove listeners while the list is being iterated
     * without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<AdListener> listeners = new CopyOnWriteArrayList<>();

    public AdProvider(Context context) {
        this.context = context;
    }

    public abstract void initialize();

    public abstract void loadInterstitial();

    public abstract void loadRewarded();

    public abstract boolean isSdkInitialized();

    public abstract String getProviderName();

    public abstract boolean isInterstitialReady();

    public abstract boolean isRewardedReady();

    public abstract void showInterstitial();

    public abstract void showRewarded();
}
