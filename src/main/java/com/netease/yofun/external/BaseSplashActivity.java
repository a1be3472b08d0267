/*
 * Shows a splash layout found by resource name, registers a callback with the shared HubApi and
 * starts the splash. When that callback's onSplash fires, the subclass's onSplashEnd runs and then
 * the activity finishes. onDestroy unregisters the same callback object.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;

import com.netease.yofun.common.HubActionAdapter;

public abstract class BaseSplashActivity extends Activity {
    private HubAction mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("netease_yofun_splash_activity_layout", "layout", getPackageName()));
        mAction = new HubActionAdapter() {
            @Override
            public void onSplash() {
                BaseSplashActivity.this.onSplashEnd();
                BaseSplashActivity.this.finish();
            }
        };
        // Registering before splashCreate puts the callback in place before the splash can report
        // its end.
        Api.getInstance().register(mAction);
        Api.getInstance().splashCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
    }

    public abstract void onSplashEnd();
}
