// Stand-in for the Facebook Audience Network SDK: what its interstitial and rewarded video ads share here:
// a load that always ends in the no-fill error, on the main looper, and nothing ever shown. The ad keeps the
// listener of its last load.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class NoFillAd<L extends AdListener> implements Ad {
    private boolean destroyed;
    public L listener;

    public class LoadAdConfig {
        final L listener;

        LoadAdConfig(L listener) {
            this.listener = listener;
        }
    }

    public class LoadAdConfigBuilder {
        private L listener;

        public LoadAdConfigBuilder withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && config.listener != null) {
                config.listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
