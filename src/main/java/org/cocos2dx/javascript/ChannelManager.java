/*
 * Picks one channel object from a numeric channel ID and forwards app-market requests to it. init
 * maps the ID through a switch to a channel singleton and stores it, and openAppMarket then
 * delegates to that stored channel, so init must run first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import org.cocos2dx.base.BaseChannel;
import org.cocos2dx.constant.ChannelID;
import org.cocos2dx.controller.channel.BilibiliChannel;
import org.cocos2dx.controller.channel.HuaWeiChannel;
import org.cocos2dx.controller.channel.OppoChannel;
import org.cocos2dx.controller.channel.VivoChannel;
import org.cocos2dx.controller.channel.XSDKChannel;
import org.cocos2dx.controller.channel.XiaoMiChannel;

public class ChannelManager {

    private static ChannelManager instance;

    /**
     * Null until init runs; calling openAppMarket before then throws a NullPointerException.
     */
    private BaseChannel baseChannel;
    private Activity activity;

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void init(Activity activity, int channelID) {
        this.activity = activity;
        BaseChannel baseChannel = null;
        // Example: init(a, 6) stores XiaoMiChannel, while an ID with no case, such as 15, stores
        // XSDKChannel through default. Each channel singleton keeps the activity from its first
        // creation, so a later init with another activity does not rebind an existing channel.
        switch (channelID) {
            case ChannelID.XSDK: {
                baseChannel = XSDKChannel.getInstance(activity);
                break;
            }
            case ChannelID.BILIBILI: {
                baseChannel = BilibiliChannel.getInstance(activity);
                break;
            }
            case ChannelID.HUA_WEI: {
                baseChannel = HuaWeiChannel.getInstance(activity);
                break;
            }
            case ChannelID.XIAO_MI: {
                baseChannel = XiaoMiChannel.getInstance(activity);
                break;
            }
            case ChannelID.OPPO: {
                baseChannel = OppoChannel.getInstance(activity);
                break;
            }
            case ChannelID.VIVO: {
                baseChannel = VivoChannel.getInstance(activity);
                break;
            }

            default: {
                baseChannel = XSDKChannel.getInstance(activity);
                break;
            }
        }

        this.baseChannel = baseChannel;
    }

    /**
     * 打开应用市场
     */
    public void openAppMarket(String callback) {
        baseChannel.openAppMarket(callback);
    }
}
