/*
 * Runs the pay rules against StubServers under Robolectric. The pay tests call initAndLogin, which
 * exits the SDK first so that init and login start from empty state. They then place orders
 * through SDKApi, and the shared callback records each report. pay waits for the first report and
 * removes it, so any later report, such as a QR order's final status, stays in results for the
 * test to await.
 */
package com.netease.ntunisdk.matrixsdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.alipay.AlipayChannel;
import com.obbedex.stub.StubServers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay channels' init reports, the matrix SDK's order failures, Alipay's result statuses and the end of QR order polling. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelRulesTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Records each report as "code msg" and drops the info argument, so the assertions compare
     * only those two.
     */
    private final SDKPayCallBack cb = (code, msg, info) -> results.add(code + " " + msg);
    private Activity activity;

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void initAndLogin() {
        SDKApi.getInst().exit();
        SDKInitConfig config = new SDKInitConfig();
        config.setHost("gateway.example");
        config.setAppId("app1");
        config.setAppKey("key1");
        SDKApi.getInst().init(activity, config, (code, msg, failed) -> { });
        SDKApi.getInst().login(activity, "u1", "tok1");
    }

    private String pay(String orderId, SDKQrStatusCallBack qr) {
        // Passing a QR status callback picks the QR channel. Without one, the order goes to the
        // app-pay channel.
        SDKApi.getInst().pay(activity, qr == null ? SDKChannelEnum.ALIAPPPAY : SDKChannelEnum.ALISUPERQRPAY, orderId, 6.0, "CNY",
                "p1", "Gems", new SDKPayConfig(), cb, qr);
        // For a QR order, this first report is the PAY_QRCODE one; the final status comes later.
        SDKApiTest.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void eachChannelInitReportsItsResultAgainOnTheSharedChannel() {
        List<Integer> codes = new ArrayList<>();
        for (SDKChannelEnum c : new SDKChannelEnum[]{SDKChannelEnum.ALIAPPPAY, SDKChannelEnum.WEIXINAPPPAY, SDKChannelEnum.QQAPPPAY}) {
            for (int i = 0; i < 2; i++) {
                // Two inits per channel. The list must hold one code per call, so a repeat init on
                // a channel that is already set up still reports.
                ChannelFactory.createChannel(c).channelInit(activity, (code, msg, failed) -> codes.add(code));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 1, 1, 1, 1, 1), codes);
    }

    @Test
    public void failedOrdersAndAlipayStatusesReachTheGame() throws Exception {
        System.setProperty("gateway.server", StubServers.base() + "/none"); // answers 404: no body
        initAndLogin();
        assertEquals("0 create order fail", pay("a1", null));
        StubServers.start();
        initAndLogin();
        // A gateway error code and a body that is not JSON both end as "create order fail" with
        // code 0.
        StubServers.failNext("matrix_orders", 1001);
        assertEquals("0 create order fail", pay("a2", null));
        StubServers.answerNextRaw("matrix_orders", "busy");
        assertEquals("0 create order fail", pay("a3", null));
        // A 1000 answer with an empty order_info gets as far as Alipay, whose 4001 status is
        // passed on to the game.
        StubServers.answerNextRaw("matrix_orders", "{\"code\":1000,\"matrix_orderid\":\"m4\",\"order_info\":\"\"}");
        assertEquals("0 resultStatus={4001};memo={订单参数错误};result={}", pay("a4", null));

        // The private Alipay result handler is called directly with a map holding only
        // resultStatus, so memo and result appear as null in the message.
        Method result = AlipayChannel.class.getDeclaredMethod("aliAppPayCalback", Context.class, SDKPayCallBack.class, Map.class);
        result.setAccessible(true);
        result.invoke(new AlipayChannel(), activity, cb, Map.of("resultStatus", "8000"));
        SDKApiTest.await(() -> !results.isEmpty());
        assertEquals(SDKCode.PAY_NOT_COMFIRM + " resultStatus={8000};memo={null};result={null}", results.get(0));
    }

    @Test
    public void qrPollingEndsOnAFinalStatusOfItsOwnOrder() {
        initAndLogin();
        // status[i] pairs with want[i]. Status 3 fails, 2 times out and -1 ends as unknown with
        // code 2.
        String[] status = {"3", "2", "-1", "4"};
        String[] want = {"0 支付失败", "0 支付超时", "2 支付结果未知", "2 支付结果未知"};
        for (int i = 0; i < 4; i++) {
            // The matrix order id for the i-th order here: MX100001 for i = 0, up to MX100004.
            String mx = "MX" + (100001 + i);
            String app = i == 3 ? "another" : "q" + i; // the last answer is about another game order
            StubServers.answerNextRaw("/orders/" + mx, "{\"code\":1000,\"orders\":[{\"orderid\":\"" + mx
                    + "\",\"app_orderid\":\"" + app + "\",\"status\":" + status[i] + "}]}");
            assertEquals(SDKCode.PAY_QRCODE, Integer.parseInt(pay("q" + i, () -> true).split(" ")[0]));
            SDKApiTest.await(() -> !results.isEmpty());
            // For i = 3 the answer names another app order, so its status 4 is not taken and the
            // order ends as unknown, code 2.
            assertEquals(want[i], results.remove(0));
        }
    }
}
