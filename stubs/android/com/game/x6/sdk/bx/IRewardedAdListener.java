// Stand-in for the X6 ad SDK's rewarded-video listener.
package com.game.x6.sdk.bx;

public interface IRewardedAdListener {
    void onLoaded(RewardedVideoAd ad);

    void onFailed(int code, String errorMsg);

    void onShow();

    void onSkip();

    void onReward(String rewardName, int rewardAmount);

    void onClosed();

    void onClicked();
}
