package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.x6.sdk.bx.RewardedVideoAd;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.NetHeartBeat;
import com.obbedex.stub.StubServers;
import com.u8.sdk.action.LogAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game script's part: calls U8SDKForCocos's statics and checks what the script is told.
 */
@RunWith(RobolectricTestRunner.class)
public class U8SDKForCocosTest {
    private AppActivity game;

    @Before
    public void startGame() {
        StubServers.start();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
        LogAction.clearEvents();
    }

    /** Waits until the script was told as many calls as expected, then checks them in order. */
    static void told(String... calls) throws InterruptedException {
        List<String> want = new ArrayList<>();
        for (String c : calls) want.add("window.sdkApi." + c);
        for (int i = 0; i < 500 && Cocos2dxJavascriptJavaBridge.getEvaluatedScripts().size() < want.size(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(want, Cocos2dxJavascriptJavaBridge.getEvaluatedScripts());
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
    }

    @Test
    public void channelRealNameAndVisitor() throws Exception {
        assertEquals(8, U8SDKForCocos.getChannelID());
        told("onGetChannel('8')");

        U8SDKForCocos.queryAntiAddiction();
        told("onQueryAntiAddiction('false')");
        assertTrue(U8SDKForCocos.realNameRegister());
        told("onQueryAntiAddiction('true')", "onVerifySuccess()");
        U8SDKForCocos.queryAntiAddiction();
        told("onQueryAntiAddiction('true')");

        assertFalse(U8SDKForCocos.isVisitor());
        U8SDKForCocos.showUpgrade();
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
        assertEquals(Arrays.asList("createRole {isSuccess=true, roleID=r1}", "enterGame {isSuccess=true, roleID=r1}",
                "levelUp {isSuccess=true, roleID=r1, roleLevel=5}", "login {isSuccess=true, method=mumu}",
                "register {isSuccess=true, method=mumu, userID=u1}", "customEvent GamePayUser {state=1}",
                "customEvent open_bag {}"), LogAction.getEvents());
    }

    @Test
    public void rewardVideoAd() throws Exception {
        assertFalse(U8SDKForCocos.isHaveRewardVideoAd());
        U8SDKForCocos.showRewardVideoAd();
        told("onLoadedAd()");
        assertTrue(U8SDKForCocos.isHaveRewardVideoAd());
        Field held = U8SDKForCocos.class.getDeclaredField("ad");
        held.setAccessible(true);
        RewardedVideoAd ad = (RewardedVideoAd) held.get(U8SDKForCocos.getInstance());
        ad.click();
        U8SDKForCocos.showRewardVideoAd();
        told("onClickAd()", "onShowAd()", "onRewardAd()", "onCloseAd()");
        assertFalse(U8SDKForCocos.isHaveRewardVideoAd());
        ad.show(game);
        told("onLoadAdFailed()");
    }

    @Test
    public void protectInfoOfType2ReachesTheScript() throws Exception {
        assertNotNull(HTProtect.getAppKey());
        ProtectManager.getInstance().setRoleInfo(game, "r1", "Ann", "5", "7", "S7");
        assertArrayEquals(new String[]{"r1", "Ann", "5", "7", "S7"}, HTProtect.getRoleInfo());
        assertTrue(NetHeartBeat.deliverInfo(1, "ignored"));
        assertTrue(NetHeartBeat.deliverInfo(2, "it's\nbad"));
        told("onGetProtectInfo('it\\'s\\nbad')");
    }
}
