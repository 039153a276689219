// Stand-in for the Facebook Audience Network SDK: an interstitial ad that never fills.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFillAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }
}
