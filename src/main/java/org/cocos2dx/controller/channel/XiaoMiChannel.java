/*
 * Lazily created single channel object; the first getInstance call passes its activity and a
 * market package name to BaseChannel.init, and later calls ignore their activity.
 */
package org.cocos2dx.controller.channel;

import android.app.Activity;

import org.cocos2dx.base.BaseChannel;

public class XiaoMiChannel extends BaseChannel {
    private static final String marketPackageName = "com.xiaomi.market";


    private static XiaoMiChannel instance;

    private XiaoMiChannel() {
    }

    public static XiaoMiChannel getInstance(Activity activity) {
        if (instance == null) {
            instance = new XiaoMiChannel();
            instance.init(activity, marketPackageName);
        }
        return instance;
    }
}
