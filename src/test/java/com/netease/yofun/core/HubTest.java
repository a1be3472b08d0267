/*
 * Robolectric tests of the hub's login, pay, logout and quit through the Api singleton. Before
 * each test the stubs start, a listener is registered that records each callback as a short string
 * such as "login 0 <uid>", and the splash activity is built so that init runs. Tests then wait for
 * a prefix in that record. After each test the listener is unregistered and the splash destroyed,
 * so the shared singleton does not carry them into the next test.
 */
package com.netease.yofun.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.yofun.common.HubActionAdapter;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.plugin.SplashActivity;
import com.netease.yofun.wrapper.PackInApiImpl;
import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.stub.StubServers;

import org.cocos2dx.javascript.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The hub's login, pay, logout and quit, after the splash has set the hub and the SDK up.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * The list is only cleared by the test that clears it explicitly, so a string from an earlier
     * step still counts for a later wait with the same prefix.
     */
    private final List<String> heard = new ArrayList<>();
    private final HubAction listener = new HubActionAdapter() {
        @Override
        public void onInit(int code, String msg) {
            heard.add("init " + code);
        }

        @Override
        public void onLogin(int code, String msg, UserInfo user) {
            heard.add("login " + code + " " + user.getUid());
        }

        @Override
        public void onPay(int code, String msg, PayInfo payInfo) {
            heard.add("pay " + code);
        }

        @Override
        public void onLogout() {
            heard.add("logout");
        }

        @Override
        public void onQuit(boolean quit) {
            heard.add("quit " + quit);
        }
    };
    private Activity game;
    private ActivityController<SplashActivity> splash;

    /**
     * Returns the first recorded string that starts with the prefix, idling the main looper until
     * one appears.
     */
    private String await(String prefix) {
        String[] got = new String[1];
        TestSdk.await(prefix, () -> (got[0] = heard.stream().filter(s -> s.startsWith(prefix)).findFirst().orElse(null)) != null);
        return got[0];
    }

    private static UserInfo channelUser() {
        UserInfo user = new UserInfo();
        user.setUid("c1");
        user.setToken("t1");
        return user;
    }

    @Before
    public void splash() {
        StubServers.start();
        StartTest.giveDeviceAnId();
        Api.getInstance().register(listener);
        // setup runs create, start and resume, which starts the hub and SDK init. The test waits
        // for "init 0" before going on.
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        await("init 0");
        // A plain activity plays the game screen that login, pay and quit are called with.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unregister() {
        Api.getInstance().unregister(listener);
        splash.destroy();
    }

    @Test
    public void loginFromTheGameStopsAtTheSignatureCheck() {
        Api.getInstance().login(game);
        // The login ends with 9007, and the assertion below checks that no login screen was
        // opened.
        await("login 9007");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void channelLoginIsRegisteredAtTheHub() {
        ((HubAction) Api.getInstance()).onLogin(0, "", channelUser());
        // The hub uid is read after onLogin, and the login callback must carry that same uid
        // rather than the channel uid "c1".
        String uid = Api.getInstance().getInfo().getHubUid();
        assertEquals("login 0 " + uid, await("login 0"));
        assertNotEquals("c1", uid);
        // The channel token must reach reg_user as its channel_token parameter.
        assertEquals("t1", StubServers.lastRequest("reg_user").param("channel_token"));
    }

    @Test
    public void failedRegistrationLogsTheChannelAccountOut() {
        // The state a passed check leaves: the facade keeps the activity that asked for the login.
        TestSdk.set(ApiFacade.class, Api.getInstance(), "activity", game);
        // Registration fails with 5001, so the game hears 9000 together with the channel uid "c1".
        StubServers.failNext("reg_user", 5001);
        ((HubAction) Api.getInstance()).onLogin(0, "", channelUser());
        assertEquals("login 9000 c1", await("login"));
        // Moves the main looper's clock 400 ms ahead, so tasks posted with a delay of up to 400 ms
        // run before the wait for the logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await("logout");
    }

    @Test
    public void payCreatesTheHubOrderAndOpensThePayment() {
        // Sets the hub uid and channel token directly, as a finished login would leave them.
        Api.getInstance().getInfo().setHubUid("50000001");
        Api.getInstance().getInfo().setChannelToken("t1");
        PayInfo info = new PayInfo();
        info.setGameOrderId("g1");
        info.setActualPrice(600);
        info.setGoodsName("Gems");
        Api.getInstance().pay(game, info);
        Intent pay = TestSdk.nextStarted(game);
        assertEquals(LaunchActivity.class.getName(), pay.getComponent().getClassName());
        // An actual price of 600 reaches the payment screen as "6.0", which is the price divided
        // by 100.
        assertEquals("6.0", pay.getStringExtra("price"));
        assertEquals("Gems", pay.getStringExtra("product_name"));
        assertEquals("g1", StubServers.lastRequest("create_order").param("game_order_id"));
    }

    @Test
    public void payIsRefusedWhenForbiddenOrNotReady() {
        // The stub now allows login but forbids payment, so pay is refused with 9006.
        StubServers.setHubForbidden(false, true);
        Api.getInstance().pay(game, new PayInfo());
        await("pay 9006");
        heard.clear();
        // A new PackInApiImpl that has never been initialised refuses pay with 9002. The refusal
        // is heard at once, without waiting.
        PackInApiImpl notReady = new PackInApiImpl();
        notReady.register(listener);
        notReady.pay(game, new PayInfo());
        assertEquals("[pay 9002]", heard.toString());
    }

    @Test
    public void logoutAndQuitComeBackFromTheSdk() {
        Api.getInstance().logout(game);
        await("logout");
        Api.getInstance().quit(game);
        // The exit dialog is built from the intent the quit call started. Tapping confirm must
        // give the game "quit true".
        Activity quit = Robolectric.buildActivity(LaunchActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        quit.findViewById(ResourceUtil.Id.mumuSdkExitConfirm).performClick();
        assertEquals("quit true", await("quit"));
    }
}
