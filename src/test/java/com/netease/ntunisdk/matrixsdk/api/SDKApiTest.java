/*
 * Robolectric tests of SDKApi's payment flow against StubServers: init, login, and then payment by
 * Alipay app, WeChat H5, QR codes and app channels. Both the init callback and the pay callback
 * append to one results list, which next() takes from in arrival order. setUp starts the servers,
 * makes PayTask answer unpaid, exits any SDK state left by an earlier test and re-inits with fixed
 * host, app id "app1" and key "key1". The init result is therefore always the first entry a test
 * must consume.
 */
package com.netease.ntunisdk.matrixsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.netease.ntunisdk.matrixsdk.base.utils.Crypto;
import com.netease.ntunisdk.matrixsdk.base.utils.ImageUtils;
import com.obbedex.services.TestSdk;
import com.obbedex.stub.StubServers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SDKApiTest {
    /**
     * Init entries are {code, number of failed channels}; pay entries are {code, msg, info}.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final SDKPayCallBack cb = (code, msg, info) -> results.add(new Object[]{code, msg, info});
    private Activity activity;

    @Before
    public void setUp() {
        StubServers.start();
        PayTask.setPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Exit comes first so the singleton carries no login or init from the previous test into
        // this one.
        SDKApi.getInst().exit();
        SDKInitConfig config = new SDKInitConfig();
        config.setHost("gateway.example");
        config.setAppId("app1");
        config.setAppKey("key1");
        config.setAppChannel("mumu");
        config.setSdkVersion("1.0");
        SDKApi.getInst().init(activity, config, (code, msg, failed) -> results.add(new Object[]{code, failed.length}));
    }

    // Waits while idling the main looper; QR polling sleeps 5 s on its own thread and goes on at once when interrupted.
    static void await(BooleanSupplier done) {
        TestSdk.await("matrix answer", () -> {
            Thread.getAllStackTraces().forEach((t, stack) -> {
                // The scan runs on every check of the wait, so each sleeping ChannelBase thread is
                // woken as soon as it starts its wait.
                if (t.getState() == Thread.State.TIMED_WAITING && java.util.Arrays.toString(stack).contains("ChannelBase")) t.interrupt();
            });
            return done.getAsBoolean();
        });
    }

    /**
     * Blocks until some callback has fired, then removes the oldest entry, first in, first out.
     */
    private Object[] next() {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private void pay(SDKChannelEnum channel, String orderId) {
        // Only the channel and order id vary: the amount is always 6.0 CNY for product "p1",
        // "Gems".
        SDKApi.getInst().pay(activity, channel, orderId, 6.0, "CNY", "p1", "Gems", new SDKPayConfig(), cb);
    }

    private void login() {
        // Drops the init entry so the next next() in a test returns the pay result.
        next(); // init
        SDKApi.getInst().login(activity, "u1", "tok1");
    }

    @Test
    public void initReportsSuccessAndPayBeforeLoginIsRefused() {
        Object[] r = next();
        assertEquals(SDKCode.INIT_SUCCES, r[0]);
        assertEquals(0, r[1]); // no channel failed
        pay(SDKChannelEnum.ALIAPPPAY, "a1");
        r = next();
        assertEquals(SDKCode.PAY_FAIL, r[0]);
        assertEquals("没有登陆成功", r[1]);
        // The refusal happens before any network call, so no request reaches the servers.
        assertTrue(StubServers.requests().isEmpty());
    }

    @Test
    public void alipayAppPayCreatesASignedOrderAndReportsThePayTaskResult() throws Exception {
        login();
        pay(SDKChannelEnum.ALIAPPPAY, "a1");
        assertEquals(SDKCode.PAY_CANCEL, next()[0]); // PayTask answers unpaid (6001)
        StubServers.Request req = StubServers.lastRequest("/sdk/apps/app1/users/u1/matrix_orders");
        assertEquals("tok1", req.header("X-Login-Token"));
        // The client signature is HMAC-SHA256 with the app key over method, path and body joined,
        // for example "POST" + "/sdk/apps/app1/users/u1/matrix_orders" + the JSON body.
        assertEquals(Crypto.hmacSHA256Signature("key1", "POST" + req.path + req.body), req.header("X-Client-Sign"));
        assertEquals("alipay", req.param("pay_method"));
        assertEquals("a1", req.param("app_orderid"));

        PayTask.setPaid(true);
        pay(SDKChannelEnum.ALIAPPPAY, "a2");
        assertEquals(SDKCode.PAY_SUCCES, next()[0]);
    }

    // Pays by WeChat H5 and returns the page the web dialog loads (the gateway's page for the order).
    private Uri openH5(String orderId) {
        pay(SDKChannelEnum.WEIXINH5PAY, orderId);
        // The dialog opens asynchronously, so the test waits until it exists and is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes the dialog's content view's first child holds the WebView as its own first
        // child.
        ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return Uri.parse(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    private Object[] resume() {
        SDKApi.getInst().onResume();
        return next();
    }

    @Test
    public void weixinH5PayOpensThePageAndQueriesTheOrderOnResume() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm so the WeChat check passes. The missing-apps
        // test skips this and gets the "WeChat not installed" message.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        login();
        Uri page = openH5("h1");
        assertTrue(page.toString().startsWith(System.getProperty("gateway.server") + "/h5"));
        Object[] r = resume();
        assertEquals(SDKCode.PAY_CANCEL, r[0]);
        assertEquals("支付取消", r[1]);
        // The order query uses a header named LoginToken, not the X-Login-Token of order creation.
        assertEquals("tok1", StubServers.lastRequest("/orders/" + page.getQueryParameter("order")).header("LoginToken"));

        openH5("h2");
        // The order is marked paid before onResume, so the query on resume sees it as paid.
        StubServers.markGatewayOrderPaid("h2");
        assertEquals(SDKCode.PAY_SUCCES, resume()[0]);

        // The order query's error paths: a gateway error code, an answer that is not JSON.
        StubServers.failNext(openH5("h3").getQueryParameter("order"), 1004);
        // A gateway error code and a non-JSON reply both yield PAY_NOT_COMFIRM, not PAY_FAIL.
        assertEquals(SDKCode.PAY_NOT_COMFIRM, resume()[0]);
        StubServers.answerNextRaw(openH5("h4").getQueryParameter("order"), "<html>busy</html>");
        assertEquals(SDKCode.PAY_NOT_COMFIRM, resume()[0]);
    }

    @Test
    public void qrPaysHandOverTheQrDataAndPollUntilPaid() {
        login();
        for (SDKChannelEnum channel : new SDKChannelEnum[]{SDKChannelEnum.ALISUPERQRPAY, SDKChannelEnum.WEIXINQRPAY}) {
            int before = StubServers.requests().size();
            // The order id is the channel's name, so markGatewayOrderPaid(channel.name()) below
            // targets this order.
            SDKApi.getInst().pay(activity, channel, channel.name(), 6.0, "CNY", "p1", "Gems", new SDKPayConfig(), cb, () -> true);
            Object[] r = next();
            assertEquals(SDKCode.PAY_QRCODE, r[0]);
            String qr = (String) r[2];
            if (channel == SDKChannelEnum.ALISUPERQRPAY) {
                // Alipay's QR data is a link ending in picSize=M. WeChat's is text that must
                // encode into a 160×160 bitmap.
                assertTrue(qr, qr.endsWith("picSize=M"));
            } else {
                Bitmap bitmap = ImageUtils.createQRBitmapFromStr(qr, 160, 160);
                assertEquals(160, bitmap.getWidth());
            }
            // More than one request since "before" means the order was created and polled at least
            // once. An unpaid poll reports nothing, so results stay empty.
            await(() -> StubServers.requests().size() > before + 1); // polled once: unpaid
            assertTrue(results.isEmpty());
            StubServers.markGatewayOrderPaid(channel.name());
            assertEquals(SDKCode.PAY_SUCCES, next()[0]);
        }
    }

    @Test
    public void appPaysReportTheMissingApps() {
        login();
        pay(SDKChannelEnum.WEIXINAPPPAY, "w1");
        assertEquals("未安装微信", next()[1]);
        pay(SDKChannelEnum.QQAPPPAY, "q1");
        Object[] r = next();
        assertEquals(SDKCode.PAY_FAIL, r[0]);
        assertEquals("不支持QQ钱包，请更新QQ", r[1]);
    }
}
