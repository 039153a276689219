// Stand-in for the Facebook Audience Network SDK: the rewarded video ad listener.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
