/*
 * When the splash screen ends, starts the main activity, which is looked up by its class name at
 * runtime. If that class is absent, an error is logged and no activity starts.
 */
package com.netease.yofun.plugin;

import android.content.Intent;

import com.netease.yofun.external.BaseSplashActivity;
import com.netease.yofun.external.Lgs;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashEnd() {
        try {
            Intent i = new Intent(this, Class.forName("org.cocos2dx.javascript.AppActivity"));
            startActivity(i);
        } catch (ClassNotFoundException e) {
            Lgs.e("Please check main activity name");
            e.printStackTrace();
        }

    }
}
