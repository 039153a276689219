// Stand-in for the Facebook Audience Network SDK: a rewarded video ad that never fills.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends NoFillAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
    }
}
