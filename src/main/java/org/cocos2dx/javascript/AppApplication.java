package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.netease.yofun.external.Api;

/**
 * The game's Application: hands its lifecycle to the hub facade, which must be attached before
 * any other hub call.
 */
public class AppApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // After super, so the base context is attached before the hub reads it; this precedes
        // every other hub call.
        Api.getInstance().applicationAttach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // After super.onCreate, with the Application fully created.
        Api.getInstance().applicationCreate(this);
    }
}
