// Stand-in for the X6 ad SDK's loaded rewarded video: showing it plays show, reward and close.
package com.game.x6.sdk.bx;

import android.app.Activity;
import android.util.Log;

/**
 * One loaded ad. There is no video: show() at once reports the show, the reward asked for at
 * load time and the close. An ad plays once; showing it again reports a failure.
 */
public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";

    private final String rewardName;
    private final int rewardAmount;
    private final IRewardedAdListener listener;
    private boolean shown = false;

    public RewardedVideoAd(String rewardName, int rewardAmount, IRewardedAdListener listener) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            listener.onFailed(2, "ad already shown");
            return;
        }
        shown = true;
        Log.d(TAG, "show " + rewardAmount + " " + rewardName + " in " + activity);
        listener.onShow();
        listener.onReward(rewardName, rewardAmount);
        listener.onClosed();
    }

    /**
     * The player taps the ad.
     */
    public void click() {
        listener.onClicked();
    }
}
