/*
 * Lazily created single channel object; the first getInstance call hands its activity and a fixed
 * deep-link URL to BaseChannel.initWithUrl, and later calls ignore their activity.
 */
package org.cocos2dx.controller.channel;

import android.app.Activity;

import org.cocos2dx.base.BaseChannel;

public class XSDKChannel extends BaseChannel {
    private static final String URL = "taptap://taptap.com/app?app_id=161190&source=outer|update";
    private static XSDKChannel instance;

    private XSDKChannel() {
    }

    public static XSDKChannel getInstance(Activity activity) {
        if (instance == null) {
            instance = new XSDKChannel();
            instance.initWithUrl(activity, URL);
        }
        return instance;
    }
}
