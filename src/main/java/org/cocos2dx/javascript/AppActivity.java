package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.constant.ChannelID;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity, started by the hub splash once the SDK is ready. It wires the game's
 * Java side: the channel layer, the app-store channel and the anti-cheat SDK.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * This build's channel in ChannelID numbering: the MuMu build.
     */
    public static int channelID = ChannelID.MUMU;

    /**
     * The game's key at the anti-cheat service, which issues it.
     */
    private static final String PROTECT_APP_KEY = "YOUR_HTPROTECT_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U8SDKForCocos.getInstance().initSDK(this);
        U8SDKForCocos.getInstance().setListener();
        ChannelManager.getInstance().init(this, channelID);
        ProtectManager.getInstance().init(this, PROTECT_APP_KEY);
        ProtectManager.getInstance().registInfoReceiver();
    }
}
