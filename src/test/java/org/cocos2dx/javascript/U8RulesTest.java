/*
 * Checks how U8SDKForCocos reads the loose JSON the script passes and how it reports pay results.
 * Pay JSON is parsed through the private parsePayParams by reflection. Pay results are driven by
 * calling the hub's onPay directly, with the pending order set by reflection. Each test starts a
 * game activity and clears the recorded scripts and log events first, so the assertions see only
 * that test's output.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.TestSdk;
import com.u8.sdk.PayParams;
import com.u8.sdk.action.LogAction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** How U8SDKForCocos reads the script's JSON and reports pay results. */
@RunWith(RobolectricTestRunner.class)
public class U8RulesTest {

    @Before
    public void startGame() {
        // The clears must come after setup, so output from the activity's start is not counted.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
        LogAction.clearEvents();
    }

    /**
     * parsePayParams is private and static, so it is reached by reflection and invoked with a null
     * target.
     */
    private static PayParams payParams(String json) throws Exception {
        Method m = U8SDKForCocos.class.getDeclaredMethod("parsePayParams", String.class);
        m.setAccessible(true);
        return (PayParams) m.invoke(null, json);
    }

    @Test
    public void scriptJsonIsReadUpToItsFirstBadValue() throws Exception {
        // Numbers may come as text; a bad value ends the reading, and the fields read so far stay.
        PayParams p = payParams("{productId:'p1',productName:'Gems',productDesc:'d',price:'6',buyNum:'two',"
                + "coinNum:60,serverId:'7',serverName:'S7',roleId:'r1'}");
        assertEquals("p1", p.getProductId());
        assertEquals(6, p.getPrice());
        assertEquals(0, p.getBuyNum());
        assertNull(p.getRoleId());
        // Text that is not JSON yields params with no product id.
        assertNull(payParams("not json").getProductId());
        // A bad role JSON is dropped without harm to the game's UI thread.
        U8SDKForCocos.submitGameData("{dataType:3,roleID:");
        // Idling runs the posted role handling; the test passes as long as no exception escapes on
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPurchaseIsReportedOnlyOnTheFirstSuccess() throws Exception {
        // Sets the pending order directly, as pay() would, without starting a payment flow.
        TestSdk.set(U8SDKForCocos.class, U8SDKForCocos.getInstance(), "curPayParams", payParams("{productId:'p1'}"));
        HubAction hub = (HubAction) Api.getInstance();
        hub.onPay(9000, "", new PayInfo()); // failed: the order stays pending
        hub.onPay(0, "", new PayInfo());
        hub.onPay(0, "", new PayInfo()); // a repeated success
        // The script is told all three results, the failure and the repeated success included, yet
        // only the first success logs a purchase.
        U8SDKForCocosTest.told("onPayResult('" + ResultCode.CODE_PAY_FAIL + "')",
                "onPayResult('" + ResultCode.CODE_PAY_SUCCESS + "')", "onPayResult('" + ResultCode.CODE_PAY_SUCCESS + "')");
        assertEquals(1, LogAction.getEvents().size());
    }
}
