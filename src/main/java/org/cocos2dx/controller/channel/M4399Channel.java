/*
 * Lazily created single channel object; the first getInstance call hands its activity and a fixed
 * deep-link URL to BaseChannel.initWithUrl, and later calls ignore their activity argument.
 */
package org.cocos2dx.controller.channel;

import android.app.Activity;

import org.cocos2dx.base.BaseChannel;

public class M4399Channel extends BaseChannel {
    private static final String URL = "m4399://gameDetail?gameId=135877&package=com.xxyz.m4399";
    private static M4399Channel instance;

    private M4399Channel() {
    }

    public static M4399Channel getInstance(Activity activity) {
        if (instance == null) {
            instance = new M4399Channel();
            instance.initWithUrl(activity, URL);
        }
        return instance;
    }
}
