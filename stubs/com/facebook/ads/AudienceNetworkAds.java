// Stand-in for the Facebook Audience Network SDK: its initialisation, which always succeeds.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    public interface InitResult {
        boolean isSuccess();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener != null) {
                final InitListener l = listener;
                new Handler(Looper.getMainLooper()).post(() -> l.onInitialized(() -> true));
            }
        }
    }

    /**
     * The context is ignored here; the builder keeps only the listener.
     */
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
