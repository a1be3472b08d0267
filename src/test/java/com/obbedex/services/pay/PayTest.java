/*
 * Drives the payment page the way the game opens it. pay() calls MuMuApi.pay with a fresh order id
 * and a callback that records result codes in heard, builds the LaunchActivity that was started,
 * and waits for the pay methods unless the page has already closed. payApp plays the pay app's
 * part through PayDummyActivity and returns its result to the page, while PayTask.setPaid decides
 * whether that run reports payment. In these tests, heard gets 0 after a shown success, 3 after a
 * shown failure and 1 for an unpaid return, a close or a rejected request.
 */
package com.obbedex.services.pay;

import static com.obbedex.services.TestSdk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.usercenter.coupon.CouponChoiceFragment;
import com.obbedex.services.usercenter.coupon.WalletFragment;
import com.obbedex.services.usercenter.paypassword.PayPasswordGuideFragment;
import com.obbedex.services.usercenter.paypassword.PinPayFragment;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.stub.StubServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The payment screens, opened as the game opens them: MuMuApi.pay, then LaunchActivity type 2. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Codes from every pay callback in one test, in order.
     */
    private final List<Integer> heard = new ArrayList<>();
    private Activity game;
    private String orderId;

    @Before
    public void setUp() {
        StubServers.start();
        StubServers.setPopup("none", null);
        // setPaid is a static call, so each test resets it and a paid state cannot carry over from
        // another test.
        PayTask.setPaid(false);
        game = TestSdk.game();
    }

    /**
     * Waiting for this uid's user-centre info means it is loaded before any pay page opens.
     */
    private String login(boolean minor) {
        TestSdk.login(game, minor);
        String uid = String.valueOf(DataManager.getInstance().getUid());
        await("user centre", () -> DataManager.getInstance().getUserCenterInfo(Integer.parseInt(uid)) != null);
        return uid;
    }

    /** The game asks to pay; the page that opens, once it shows its pay methods (or has closed). */
    private LaunchActivity pay(String productName, String price) {
        // Deriving the id from the request count gives each pay call in a test a different order
        // id, e.g. "order12".
        orderId = "order" + StubServers.requests().size();
        MuMuApi.getInstance().pay(game, orderId, "p1", productName, price,
                "http://game.example/notify", "extra", "s1", "r1", heard::add);
        LaunchActivity page = Robolectric.buildActivity(LaunchActivity.class, TestSdk.nextStarted(game)).setup().get();
        // Pages that finish at once, such as with no login or an invalid request, never show
        // methods, so the wait is skipped for them.
        if (!page.isFinishing()) {
            await("pay methods", () -> visible(page, Id.mumuSdkGoodsInfoContainer));
        }
        return page;
    }

    /** Runs the pay activity the page started (the pay app answers) and hands its result to the page. */
    private void payApp(Activity page) {
        Intent intent = TestSdk.nextStarted(page);
        Activity dummy = Robolectric.buildActivity(PayDummyActivity.class, intent).setup().get();
        await("pay app answered", () -> {
            // Idling inside the wait lets the dummy's delayed main-looper work run until it
            // finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return dummy.isFinishing();
        });
        // The dummy's result goes to the page under the same request intent, as onActivityResult
        // would receive it.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(dummy).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alipayAppUnpaidIsACancelAFailedOrderAFailureAndAPaidOneASuccess() {
        login(false);
        LaunchActivity page = pay("Gems", "6.00");
        payWith(page, "payment_alipay_app");
        payApp(page);
        assertTrue(page.isFinishing());
        // An unpaid return closes the page and reports 1.
        assertEquals(List.of(1), heard);
        assertEquals("alipay", StubServers.lastRequest("/matrix_orders").param("pay_method"));

        page = pay("Gems", "6.00");
        // The next order request answers 1004, so the page shows the failure message and reports 3
        // only after the return button is clicked.
        StubServers.failNext("/matrix_orders", 1004);
        payWith(page, "payment_alipay_app");
        payApp(page);
        assertEquals(page.getString(Strings.mumuSdkPayFailure), text(page.getWindow().getDecorView(), Id.mumuSdkPayResultMsg));
        page.findViewById(Id.mumuSdkPayReturnGame).performClick();
        assertEquals(List.of(1, 3), heard);

        PayTask.setPaid(true);
        page = pay("Gems", "6.00");
        payWith(page, "payment_alipay_app");
        payApp(page);
        assertEquals(page.getString(Strings.mumuSdkPaySuccess), text(page.getWindow().getDecorView(), Id.mumuSdkPayResultMsg));
        // Success is shown, but code 0 is reported only when the player returns to the game.
        assertEquals(List.of(1, 3), heard);
        page.findViewById(Id.mumuSdkPayReturnGame).performClick();
        assertEquals(List.of(1, 3, 0), heard);
    }

    @Test
    public void weixinQrShowsTheCodeAndPaysWhenTheOrderIsPaid() {
        login(false);
        LaunchActivity page = pay("Gems", "6.00");
        payWith(page, "payment_weixin_qrcode");
        await("QR shown", () -> visible(page, Id.mumuSdkPayQrcodeLoadedLayout));
        assertTrue(((ImageView) page.findViewById(Id.mumuSdkPayQrcodeId)).getDrawable() != null);
        // The QR page polls the order, so marking the gateway order paid is enough to reach the
        // success message.
        StubServers.markGatewayOrderPaid(StubServers.lastRequest("/matrix_orders").param("app_orderid"));
        await("paid", () -> page.findViewById(Id.mumuSdkPayResultMsg) != null);
        assertEquals(page.getString(Strings.mumuSdkPaySuccess), text(page.getWindow().getDecorView(), Id.mumuSdkPayResultMsg));
        page.findViewById(Id.mumuSdkPayReturnGame).performClick();
        assertEquals(List.of(0), heard);
    }

    @Test
    public void coinPayAsksForAPayPasswordThenCoinsThenThePin() {
        String uid = login(false);
        LaunchActivity page = pay("Gems", "1.13"); // 1.13 * 100 is 112.99999999999999 in a double
        payWith(page, "payment_sdk_coin");
        page(page, PayPasswordGuideFragment.class);

        // The player sets a pay password (the guide's own path is the user centre's).
        call(page, cb -> SdkApiClient.getInstance().requestPasswordReset(null, "135790", cb));
        // Refreshing the user centre is what turns isSetPayPsw true for this uid.
        MuMuFloatingManager.getInstance().fetchUserCenter(game);
        await("user centre knows", () -> DataManager.getInstance().getUserCenterInfo(Integer.parseInt(uid)).isSetPayPsw());

        page.onBackPressed();
        await("pay methods", () -> visible(page, Id.mumuSdkGoodsInfoContainer));
        // With a pay password but no coins yet, the coin method now leads to the wallet page.
        payWith(page, "payment_sdk_coin");
        page(page, WalletFragment.class);

        StubServers.setCoinBalance(uid, 600);
        page.onBackPressed();
        await("pay methods", () -> visible(page, Id.mumuSdkGoodsInfoContainer));
        // After the balance is set to 600, the third attempt reaches the PIN page.
        payWith(page, "payment_sdk_coin");
        pin(page(page, PinPayFragment.class).getView(), "135790");
        await("order polled", () -> StubServers.lastRequest("wallet/coin/pay/order/status") != null);
        StubServers.Request order = StubServers.lastRequest("wallet/coin/pay/order/create");
        assertEquals(orderId, order.param("app_orderid"));
        // The price is sent in hundredths and must read "113", so 112.99999999999999 has to be
        // rounded, not truncated to 112.
        assertEquals("113", order.param("order_price"));
        assertEquals("p1", order.param("productid"));
        assertEquals("http://game.example/notify", order.param("notify_url"));
        // The order is marked paid under the id that the status polling used.
        StubServers.markSdkOrderPaid(StubServers.lastRequest("wallet/coin/pay/order/status").param("orderid"));
        await("paid", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return page.findViewById(Id.mumuSdkPayResultMsg) != null;
        });
        page.findViewById(Id.mumuSdkPayReturnGame).performClick();
        assertEquals(List.of(0), heard);
    }

    @Test
    public void aChosenCouponChangesTheAmountSent() {
        String uid = login(false);
        LaunchActivity page = pay("Gems", "20");
        TextView amount = page.findViewById(Id.mumuSdkPayRealPay);
        // With a price of 20 the page applies the best coupon by itself and shows 15.00 before
        // anything is chosen.
        await("best coupon applied", () -> amount.getText().toString().contains("15.00"));
        page.findViewById(Id.mumuSdkPayCoupon).performClick();
        page(page, CouponChoiceFragment.class);
        ListView list = page.findViewById(Id.mumuUcCouponSelectList);
        await("coupons listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Choosing list position 1 changes the amount from 20 to 18.00.
        list.performItemClick(null, 1, 0); // "2 yuan off 10"
        await("coupon chosen", () -> page.findViewById(Id.mumuSdkPayRealPay) != null
                && ((TextView) page.findViewById(Id.mumuSdkPayRealPay)).getText().toString().contains("18.00"));
        assertEquals("2 yuan off 10", ((TextView) page.findViewById(Id.mumuSdkPayCoupon)).getText().toString());
        payWith(page, "payment_alipay_app");
        payApp(page);
        // The rebate is sent in hundredths, 2 yuan as 200, with a coupon id built from "c", the
        // uid and "-1".
        assertEquals("[{\"user_coupon_id\":\"c" + uid + "-1\",\"coupon_rebate\":200}]",
                StubServers.lastRequest("/matrix_orders").param("coupons"));
    }

    @Test
    public void aRefusedSpendingCheckShowsItsNotice() {
        // A minor paying 100 must get the notice page, with no callback result and no order
        // request.
        login(true);
        LaunchActivity page = pay("Gems", "100");
        payWith(page, "payment_alipay_app");
        Intent notice = TestSdk.nextStarted(page);
        assertEquals(MultiLaunchActivity.class.getName(), notice.getComponent().getClassName());
        Activity warning = Robolectric.buildActivity(MultiLaunchActivity.class, notice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Minors may pay at most 50 yuan at a time",
                ((TextView) warning.findViewById(Id.mumuSdkWarningContent)).getText().toString());
        assertTrue(heard.isEmpty());
        assertNull(StubServers.lastRequest("/matrix_orders"));
    }

    @Test
    public void anInvalidRequestOrNoLoginIsCancelledAtOnce() {
        // Before login the page finishes at once, and after login an empty product name does the
        // same; each reports 1, and pay methods are never requested.
        assertTrue(pay("Gems", "6.00").isFinishing());
        login(false);
        assertTrue(pay("", "6.00").isFinishing());
        assertEquals(List.of(1, 1), heard);
        assertNull(StubServers.lastRequest("get_pay_methods"));
    }

    @Test
    public void closingOrLeavingThePageIsACancel() {
        login(false);
        LaunchActivity page = pay("Gems", "6.00");
        assertEquals("支付", text(page.getWindow().getDecorView(), Id.mumuSdkTitleAfterLogo));
        page.findViewById(Id.mumuSdkCloseBtn).performClick();
        assertTrue(page.isFinishing());

        LaunchActivity second = pay("Gems", "6.00");
        second.onBackPressed();
        // Back only opens a confirm dialog, and its cancel button closes the page with code 1.
        ShadowDialog.getLatestDialog().findViewById(Id.mumuSdkAlertCancel).performClick();
        assertTrue(second.isFinishing());
        assertEquals(List.of(1, 1), heard);
    }
}
