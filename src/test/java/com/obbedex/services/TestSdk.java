package com.obbedex.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.stub.StubServers;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The SDK started as the game starts it, and a stand-in account logged in through the SDK's own login. */
public final class TestSdk {

    private TestSdk() {
    }

    /** Idles the main looper until done holds (at most about 10 s of real time). */
    public static void await(String what, BooleanSupplier done) {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            met = done.getAsBoolean();
        }
        assertTrue(what, met);
    }

    /** Waits for the next activity the given one starts. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        await("an activity started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A game activity whose onCreate inits the SDK from the manifest (as PackInApiImpl does), then
     * resumed. An SDK left from an earlier test is killed first and its stores dropped, so each test starts as
     * a new process on a fresh device.
     */
    public static Activity game() {
        try {
            MuMuSdkImpl.getApplication();
            MuMuApi.getInstance().kill();
            MuMuFloatingManager.getInstance().hide(); // the ball of the ended process
        } catch (IllegalAccessError notInited) {
            // nothing to tear down
        }
        // The stores are process-wide and opened on an earlier test's files: a new process opens them anew.
        try {
            java.lang.reflect.Field stores = DataManager.class.getDeclaredField("instance");
            stores.setAccessible(true);
            stores.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
        MuMuApi.getInstance().init(c.get(), new MuMuInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                throw new AssertionError("init failed");
            }
        });
        return c.start().resume().get();
    }

    /**
     * Makes a stand-in account, signs it in by password as the login form does, then lets
     * MuMuApi.login take the stored login (the token login); returns what the game heard.
     */
    public static MuMuLoginInfo login(Activity game, boolean minor) {
        String uid = String.valueOf(StubServers.addAccount(null, "pw"));
        StubServers.setMinor(uid, minor);
        LoginEnvelope[] env = new LoginEnvelope[1];
        SdkApiClient.getInstance().requestRegisterCode(uid, "pw", new ApiCallback<LoginEnvelope>(game) {
            @Override
            public void onSuccess(LoginEnvelope e) {
                env[0] = e;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await("password login", () -> env[0] != null);
        LoginHelper.saveLoginInfo(game, "", env[0]);
        MuMuLoginInfo[] heard = new MuMuLoginInfo[1];
        MuMuApi.getInstance().login(game, info -> heard[0] = info);
        await("token login", () -> heard[0] != null);
        return heard[0];
    }
}
