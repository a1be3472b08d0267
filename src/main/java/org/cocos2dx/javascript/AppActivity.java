package org.cocos2dx.javascript;

import android.os.Bundle;

import com.u8.sdk.Utils.OrientationUtil;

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

    /**
     * The running game activity, for the script's static calls.
     */
    private static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any SDK setup, so static calls from the script find it; before the first
        // onCreate, app is null and they throw.
        app = this;
        OrientationUtil.applyOrientation(this);
        U8SDKForCocos.getInstance().initSDK(this);
        U8SDKForCocos.getInstance().setListener();
        // The channel layer is set up with channelID, fixed to the MuMu build.
        ChannelManager.getInstance().init(this, channelID);
        ProtectManager.getInstance().init(this, PROTECT_APP_KEY);
        // Follows init, so the receiver is registered on a manager that already has the app key.
        ProtectManager.getInstance().registInfoReceiver();
    }

    /**
     * 打开应用市场, called by the script; the url is the fallback page.
     */
    public static void openAppMarket(final String url) {
        // Script calls arrive on the game's render thread; the channel call is posted to the UI
        // thread.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelManager.getInstance().openAppMarket(url);
            }
        });
    }

    /**
     * 切换横竖屏, called by the script.
     */
    public static void toggleOrientation() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrientationUtil.toggleOrientation(app);
                // Applied right after the toggle, so the screen takes the value just switched, as
                // onCreate applies the stored one at start.
                OrientationUtil.applyOrientation(app);
            }
        });
    }
}
