// Stand-in for the X6 ad SDK's plugin entry (U8BX): a load gives an ad at once.
package com.game.x6.sdk.plugin;

import android.os.Handler;
import android.os.Looper;

import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.RewardedVideoAd;

/**
 * Results are posted to the main thread, as an ad SDK reports them. A load before init() fails.
 */
public class U8BX {
    private static U8BX instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean inited = false;

    public static synchronized U8BX getInstance() {
        if (instance == null) {
            instance = new U8BX();
        }
        return instance;
    }

    public void init() {
        inited = true;
    }

    public void loadRewardVideoAd(final String rewardName, final int rewardAmount, final IRewardedAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!inited) {
                    listener.onFailed(1, "ad plugin not initialised");
                } else {
                    listener.onLoaded(new RewardedVideoAd(rewardName, rewardAmount, listener));
                }
            }
        });
    }
}
