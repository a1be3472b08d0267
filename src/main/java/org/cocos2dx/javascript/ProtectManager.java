/*
 * Bridges the HTProtect library to the game's JavaScript. init stores the Cocos activity and
 * initialises HTProtect. registInfoReceiver forwards type-2 info messages to
 * window.sdkApi.onGetProtectInfo. setRoleInfo passes role data straight through. init must come
 * before any callback, because callbackToJs reads the stored context.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.netease.htprotect.HTProtect;
import com.netease.htprotect.NetHeartBeat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ProtectManager {
    private static final String TAG = "js protect";

    private Cocos2dxActivity context;

    private static void callbackToJs(final String method) {
        final ProtectManager instance = getInstance();
        // The JS evaluation is posted to the GL thread instead of running on the calling thread.
        instance.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.sdkApi." + method);
            }
        });
    }

    private static ProtectManager instance;

    public static ProtectManager getInstance() {
        if (instance == null) {
            instance = new ProtectManager();
        }
        return instance;
    }


    public void init(Cocos2dxActivity context, String appKey) {
        this.context = context;
        HTProtect.init(context, appKey);
    }

    public void registInfoReceiver() {
        HTProtect.registInfoReceiver(new NetHeartBeat.InfoReceiver() {
            @Override
            public void onReceive(int infoType, String infoContent) {
                // Info of any other type is dropped.
                if (infoType == 2) {
                    // escape the content so it stays inside the JS string literal
                    String escaped = String.valueOf(infoContent).replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    callbackToJs("onGetProtectInfo('" + escaped + "')");
                }
            }
        });
    }

    public void setRoleInfo(Context ctx, String roleId, String roleName, String roleLevel, String servId, String servName){
        HTProtect.setRoleInfo(ctx, roleId, roleName, roleLevel, servId, servName);
    }
}
