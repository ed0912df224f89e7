/*
 * Rewarded video lifecycle callbacks that take no arguments, except the reward event, which
 * carries a zzaig.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzaig;

public interface RewardedVideoListener2 {
    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdOpened();

    void onRewardedVideoCompleted();

    void onRewardedVideoReward(zzaig reward);

    void onRewardedVideoStarted();

    void onRewardedVideoAdReady();
}
