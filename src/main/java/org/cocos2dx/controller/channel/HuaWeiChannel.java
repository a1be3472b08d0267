/*
 * Lazily created single channel object; the first getInstance call passes its activity and a
 * market package name to BaseChannel.init, and later calls ignore their activity argument.
 */
package org.cocos2dx.controller.channel;

import android.app.Activity;

import org.cocos2dx.base.BaseChannel;

public class HuaWeiChannel extends BaseChannel {
    private static final String marketPackageName = "com.huawei.appmarket";



    private static HuaWeiChannel instance;

    private HuaWeiChannel() {
    }

    public static HuaWeiChannel getInstance(Activity activity) {
        if (instance == null) {
            instance = new HuaWeiChannel();
            instance.init(activity, marketPackageName);
        }
        return instance;
    }
}
