/*
 * Acts as the game script: calls U8SDKForCocos's static methods and checks, in order, the
 * window.sdkApi calls that the script receives. Logins, pays and the exit are driven by calling
 * the hub's callbacks and the MuMu SDK handler directly. Activities the program starts are awaited
 * through next(), which moves the main-looper clock forward. Each test starts the stub servers and
 * a fresh AppActivity, then clears the script record and LogAction's events.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.x6.sdk.bx.RewardedVideoAd;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.NetHeartBeat;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.plugin.SplashActivity;
import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.analysis.FileCache;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.stub.StubServers;
import com.u8.sdk.action.LogAction;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the game script's part: calls U8SDKForCocos's statics and checks what the script is told.
 */
@RunWith(RobolectricTestRunner.class)
public class U8SDKForCocosTest {
    /**
     * The activity built in startGame; loginPayLogoutAndExit replaces it with the one the splash
     * starts.
     */
    private AppActivity game;

    @Before
    public void startGame() {
        StubServers.start();
        // The activity has to exist before any static call, because the statics act on the running
        // game.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Clearing after setup keeps the startup calls out of each test's expectations.
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
        LogAction.clearEvents();
    }

    /** Waits until the script was told as many calls as expected, then checks them in order. */
    static void told(String... calls) {
        // Every expected call gets the window.sdkApi. prefix that the bridge records.
        List<String> want = new ArrayList<>();
        for (String c : calls) want.add("window.sdkApi." + c);
        // The list must match exactly, so an extra or missing call keeps the wait going until
        // TestSdk.await gives up.
        TestSdk.await("script told " + want, () -> want.equals(Cocos2dxJavascriptJavaBridge.getEvaluatedScripts()));
        // Clearing makes the next told() count from an empty record.
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
    }

    /** Waits for the next activity that the program starts (the clock moves on: the splash ends after a delay). */
    static Intent next() {
        Intent[] started = new Intent[1];
        TestSdk.await("an activity started", () -> {
            // Each poll advances the clock by 100 ms, so delayed starts such as the splash's come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    @Test
    public void loginPayLogoutAndExitGoThroughTheHub() {
        StartTest.giveDeviceAnId();
        // Starting the hub's splash leads to AppActivity; the game is rebuilt from that intent.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent start = next();
        game = Robolectric.buildActivity(AppActivity.class, start).setup().get();

        U8SDKForCocos.login();
        // The first login is answered with failure; the success that follows comes from the hub
        // callback below.
        told("onLoginFailed()");
        // Behind the package-signature check: the channel's login succeeds.
        UserInfo user = new UserInfo();
        user.setUid("c1");
        user.setToken("t1");
        user.setNickName("Ann");
        HubAction hub = (HubAction) Api.getInstance();
        hub.onLogin(0, "", user);
        String json = "('{\"userID\":\"50000001\",\"sdkUserID\":\"c1\",\"username\":\"Ann\",\"sdkUsername\":\"Ann\",\"token\":\"t1\"}')";
        // A login success gives two calls: the SDK-level success, then the success with the user
        // JSON built from the stub server's answer and the hub user.
        told("onSDKLoginSuccess()", "onLoginSuccess" + json);
        user.setUid("c1"); // reg_user gave it the hub uid
        hub.onLogin(0, "", user);
        // A second onLogin while logged in is reported as an account switch with the same JSON.
        told("onSwitchAccountSuccess" + json);

        String pay = "{productId:'p1',productName:'Gems',productDesc:'60 gems',price:6,buyNum:1,coinNum:60,serverId:'7',"
                + "serverName:'S7',roleId:'r1',roleName:'Ann',roleLevel:5,payNotifyUrl:'',vip:'0',extension:'x'}";
        U8SDKForCocos.pay(pay);
        // Pay opens the MuMu LaunchActivity; the order id is read back from the create_order
        // request that the stub server received.
        assertEquals(LaunchActivity.class.getName(), next().getComponent().getClassName());
        String order = StubServers.lastRequest("create_order").param("game_order_id");
        MuMuSdkImpl.getInstance().getHandler().onPay(0);
        // Traced: handler code 0 becomes onPayResult('10') and one purchase event with the
        // server's order id.
        told("onPayResult('10')");
        assertEquals(Arrays.asList("purchase {isSuccess=true, roleID=r1, roleLevel=5, productID=p1, productName=Gems, "
                + "productType=60 gems, productCount=1, price=6, orderID=" + order + ", currency=CNY}"), LogAction.getEvents());
        U8SDKForCocos.pay(pay);
        next();
        MuMuSdkImpl.getInstance().getHandler().onPay(1);
        // Traced: handler code 1 becomes onPayResult('33'), and no new purchase event is added.
        told("onPayResult('33')");
        assertEquals(1, LogAction.getEvents().size());

        U8SDKForCocos.logout();
        told("onLogout()");
        U8SDKForCocos.exit();
        // Exit opens LaunchActivity, and only onQuit(true) finishes the game.
        assertEquals(LaunchActivity.class.getName(), next().getComponent().getClassName());
        MuMuSdkImpl.getInstance().getHandler().onQuit(true);
        assertTrue(game.isFinishing());
    }

    @Test
    public void submitGameDataReportsTheRoleToTheSdk() throws Exception {
        // With popup set to none, the login does not wait on a dialog.
        StubServers.setPopup("none", null);
        TestSdk.login(TestSdk.game(), false);
        U8SDKForCocos.submitGameData("{dataType:3,roleID:'r1',roleName:'Ann',roleLevel:'5',serverID:7,serverName:'S7',"
                + "moneyNum:0,roleCreateTime:'',roleLevelUpTime:''}");
        Thread.sleep(5100); // FileCache uploads only files 5 s old by the real clock
        FileCache.upload(new File(game.getFilesDir(), "mumu_sdk_game_events").getPath());
        Map<String, String> role = Map.of("type", "role_event", "event_type", "ENTER_GAME", "role_id", "r1",
                "role_name", "Ann", "level", "5", "server_id", "7", "server_name", "S7");
        // Passes if any uploaded event holds all the role entries; other keys in that event are
        // not checked.
        assertTrue(StubServers.events().stream().anyMatch(e -> ((Map<?, ?>) e).entrySet().containsAll(role.entrySet())));
    }

    @Test
    public void channelRealNameAndVisitor() {
        assertEquals(8, U8SDKForCocos.getChannelID());
        // The channel id is returned and also told to the script.
        told("onGetChannel('8')");

        U8SDKForCocos.queryAntiAddiction();
        told("onQueryAntiAddiction('false')");
        assertTrue(U8SDKForCocos.realNameRegister());
        // Registering real-name flips the later query to true and adds a verify success.
        told("onQueryAntiAddiction('true')", "onVerifySuccess()");
        U8SDKForCocos.queryAntiAddiction();
        told("onQueryAntiAddiction('true')");

        assertFalse(U8SDKForCocos.isVisitor());
        U8SDKForCocos.showUpgrade();
        // This channel has no visitor accounts, so an upgrade is refused with the channel's
        // message.
        told("onUpgradeFailed('该渠道没有游客账号，无需升级')");
    }

    @Test
    public void logEventsReachTheActionPlugin() {
        U8SDKForCocos.logCreateRole("r1");
        U8SDKForCocos.logEnterGame("r1");
        U8SDKForCocos.logLevelUp("r1", "5");
        U8SDKForCocos.logLogin("mumu");
        U8SDKForCocos.logRegister("u1", "mumu");
        U8SDKForCocos.logCustomEvent("1");
        U8SDKForCocos.logCustomEvent("open_bag");
        // The custom event "1" is logged as GamePayUser with state 1, while any other name is
        // logged as given with no parameters.
        assertEquals(Arrays.asList("createRole {isSuccess=true, roleID=r1}", "enterGame {isSuccess=true, roleID=r1}",
                "levelUp {isSuccess=true, roleID=r1, roleLevel=5}", "login {isSuccess=true, method=mumu}",
                "register {isSuccess=true, method=mumu, userID=u1}", "customEvent GamePayUser {state=1}",
                "customEvent open_bag {}"), LogAction.getEvents());
    }

    @Test
    public void rewardVideoAd() throws Exception {
        assertFalse(U8SDKForCocos.isHaveRewardVideoAd());
        // With no ad held, showing triggers a load; the loaded ad is kept, so the next show plays
        // it.
        U8SDKForCocos.showRewardVideoAd();
        told("onLoadedAd()");
        assertTrue(U8SDKForCocos.isHaveRewardVideoAd());
        // The held ad is read by reflection so the test can click it and replay it.
        Field held = U8SDKForCocos.class.getDeclaredField("ad");
        held.setAccessible(true);
        RewardedVideoAd ad = (RewardedVideoAd) held.get(U8SDKForCocos.getInstance());
        // The click is reported when it happens, so onClickAd comes before the calls of the show.
        ad.click();
        U8SDKForCocos.showRewardVideoAd();
        told("onClickAd()", "onShowAd()", "onRewardAd()", "onCloseAd()");
        // Once played, the ad is no longer held.
        assertFalse(U8SDKForCocos.isHaveRewardVideoAd());
        // Replaying the same ad makes the stub fail, which reaches the script as onLoadAdFailed.
        ad.show(game);
        told("onLoadAdFailed()");
    }

    @Test
    public void submittedRoleAndProtectInfoOfType2ReachTheAntiCheatSdk() {
        // A non-null app key shows that the anti-cheat SDK was initialised at startup.
        assertNotNull(HTProtect.getAppKey());
        U8SDKForCocos.submitGameData("{dataType:3,roleID:'r1',roleName:'Ann',roleLevel:'5',serverID:7,serverName:'S7',"
                + "moneyNum:0,roleCreateTime:'',roleLevelUpTime:''}");
        U8SDKForCocos.submitGameData("{dataType:3,roleID:'r2',roleName:'Bob',roleLevel:'9',serverID:8,serverName:'S8',"
                + "moneyNum:0,roleCreateTime:'',roleLevelUpTime:''}");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last role submitted is kept, with the server id as text.
        assertArrayEquals(new String[]{"r2", "Bob", "9", "8", "S8"}, HTProtect.getRoleInfo());
        assertTrue(NetHeartBeat.deliverInfo(1, "ignored"));
        // Only the type-2 info is told to the script; the type-1 delivery reaches the receiver but
        // yields no script call. The quote and the newline are escaped for the script string.
        assertTrue(NetHeartBeat.deliverInfo(2, "it's\nbad"));
        told("onGetProtectInfo('it\\'s\\nbad')");
    }
}
