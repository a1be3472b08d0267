/*
 * Opens each user-centre page under Robolectric the way the SDK does, through an action name or
 * the floating ball. Each test uses one logged-in account whose uid is read back from DataManager.
 * The pages load their data from StubServers. The tests seed that data (messages, coin balance,
 * paid orders), wait for the views to fill, act as a player, then check the rows, the toasts and
 * the parameters of the last matching request. Recharges start a separate pay activity, which the
 * test opens with Uc's open so that the pay page can be checked too.
 */
package com.obbedex.services.usercenter;

import static com.obbedex.services.TestSdk.*;
import static com.obbedex.services.usercenter.Uc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.pay.PaymentFragment;
import com.obbedex.services.usercenter.coupon.WalletFragment;
import com.obbedex.services.usercenter.history.HistoryFragment;
import com.obbedex.services.usercenter.paypassword.SetPayPasswordFragment;
import com.obbedex.services.usercenter.paypassword.VerifyPayPasswordFragment;
import com.obbedex.services.usercenter.recharge.CustomRechargeFragment;
import com.obbedex.services.usercenter.recharge.RechargeInfoFragment;
import com.obbedex.services.usercenter.sdkcoinview.LoadMoreListView;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.stub.StubServers;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages, gifts, wallet, coupons, bills and the pay password, opened as the SDK opens them. */
@RunWith(RobolectricTestRunner.class)
public class UcWalletTest {

    private Activity game;
    private String uid;

    @Before
    public void setUp() {
        game = quietGame();
        TestSdk.login(game, false);
        // Kept as a string because the stub seeding calls and the expected gift code take it that
        // way.
        uid = String.valueOf(DataManager.getInstance().getUid());
    }

    @Test
    public void messagesPageByFourFetchOlderOnesAndKeepAReadMark() {
        // The six messages are added oldest first, so message 6 heads the first page.
        for (int k = 1; k <= 6; k++) StubServers.addMessage(uid, "System message " + k);
        LaunchActivity uc = action(game, "my_message");
        View page = page(uc, MessageCenterFragment.class).getView();
        ListView list = page.findViewById(Id.mumuSdkUcMessageList);
        // A page holds four rows: messages 6, 5, 4 and 3.
        await("newest four", () -> list.getChildCount() == 4);
        assertEquals("System message 6", text(list.getChildAt(0), Id.mumuUcMessageTitle));
        View next = page.findViewById(Id.mumuSdkMessageIndicatorNext);
        next.performClick();
        // Tapping next fetches the older messages from the server. The held list grows from four
        // to all six, and that request carries from_id 3.
        await("older fetched", () -> DataManager.getInstance().getMessageInfo(Integer.parseInt(uid)).getItems().size() == 6);
        assertEquals("3", StubServers.lastRequest("user/messages").param("from_id"));
        next.performClick();
        // The second page shows the remaining two of six (6 - 4). Next is disabled because there
        // is no third page.
        await("page 2", () -> list.getChildCount() == 2 && !next.isEnabled());
        assertEquals("2", text(page, Id.mumuSdkMessageIndicatorNumber));

        // Reopened while the server fails: the held list shows, and reading one clears its mark for good.
        StubServers.failNext("user/messages", 1001);
        ListView held = messages();
        shadowOf(held).performItemClick(0);
        page((Activity) held.getContext(), WebViewFragment.class);
        ListView again = messages();
        assertEquals("System message 6", text(again.getChildAt(0), Id.mumuUcMessageTitle));
        // Index 2 of getCompoundDrawables is the right-hand drawable, the unread mark. It is gone
        // from the opened message and still shown on the one below it.
        assertNull(((TextView) again.getChildAt(0).findViewById(Id.mumuUcMessageTitle)).getCompoundDrawables()[2]);
        assertTrue(((TextView) again.getChildAt(1).findViewById(Id.mumuUcMessageTitle)).getCompoundDrawables()[2] != null);
    }

    /** The message centre opened again, once its refresh has answered. */
    private ListView messages() {
        View page = page(action(game, "my_message"), MessageCenterFragment.class).getView();
        // The progress view turns GONE once the refresh has answered, even when the answer was a
        // failure.
        await("refresh answered", () -> page.findViewById(Id.mumuUcMessageProgress).getVisibility() == View.GONE);
        return page.findViewById(Id.mumuSdkUcMessageList);
    }

    @Test
    public void giftsListAndCopyACode() {
        LaunchActivity uc = action(game, "gift");
        ListView list = page(uc, GiftListFragment.class).getView().findViewById(Id.mumuSdkGiftList);
        // Waits for the three-gift adapter count and at least one laid-out row before tapping a
        // row's copy button.
        await("gifts", () -> list.getCount() == 3 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(Id.mumuSdkGiftItemCopy).performClick();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The stub's gift code is NEW followed by the uid, so the copied text depends on this
        // account.
        assertEquals("NEW" + uid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(game.getString(Strings.mumuSdkGiftCopied), toast());
    }

    @Test
    public void walletShowsTheBalanceAndRechargesByAChoiceOrACustomAmount() {
        // Seeded before the wallet opens, so the balance shown comes from this value.
        StubServers.setCoinBalance(uid, 120);
        LaunchActivity uc = action(game, "wallet");
        View wallet = page(uc, WalletFragment.class).getView();
        GridView grid = wallet.findViewById(Id.mumuSdkCoinChoices);
        // Five choices; the last one, at index 4, opens the custom amount form used below.
        await("choices", () -> grid.getChildCount() == 5);
        assertEquals("120", text(wallet, Id.mumuSdkCoinBalance));
        // The coupon tab's red dot is already visible for this new account.
        assertEquals(View.VISIBLE, wallet.findViewById(Id.mumuSdkWalletTabCouponRedDot).getVisibility());
        grid.getChildAt(1).performClick();
        // Choosing a preset starts a separate pay activity. The second choice gives pay_type 2 and
        // an order of 3000 coins.
        Intent pay = TestSdk.nextStarted(uc);
        assertEquals(2, pay.getIntExtra("pay_type", 0));
        assertEquals("3000", StubServers.lastRequest("recharge/order/create").param("coin"));
        page(open(pay), PaymentFragment.class);

        grid.getChildAt(4).performClick();
        View custom = page(uc, CustomRechargeFragment.class).getView();
        // "0.00" counts as zero, which the form refuses with a toast before any order is made.
        type(custom, Id.mumuSdkCustomPayPlatformCoinCount, "0.00");
        click(custom, Id.mumuSdkInputButton);
        assertEquals(game.getString(Strings.mumuSdkSdkCoinCustomRechargeZeroTips), toast());
        type(custom, Id.mumuSdkCustomPayPlatformCoinCount, "12.5");
        click(custom, Id.mumuSdkInputButton);
        pay = TestSdk.nextStarted(uc);
        StubServers.Request order = StubServers.lastRequest("recharge/order/create");
        // The coin count is the amount times 100, so 12.5 becomes 1250. The custom order carries
        // choice_id 100, and the price extra keeps the typed "12.5".
        assertEquals("1250", order.param("coin"));
        assertEquals("100", order.param("choice_id"));
        assertEquals("12.5", pay.getStringExtra("price"));

        // Paid by WeChat QR: the recharge's success page offers to set a pay password.
        LaunchActivity payPage = open(pay);
        // The goods block appears once the pay methods have loaded, so the rows exist for payWith.
        await("pay methods", () -> visible(payPage, Id.mumuSdkGoodsInfoContainer));
        payWith(payPage, "payment_weixin_qrcode");
        await("QR order", () -> StubServers.lastRequest("/matrix_orders") != null);
        // Marking the gateway order paid, by its app order id, lets the QR payment succeed, which
        // brings up the recharge info page.
        StubServers.markGatewayOrderPaid(StubServers.lastRequest("/matrix_orders").param("app_orderid"));
        page(payPage, RechargeInfoFragment.class);
    }

    @Test
    public void couponsListAndAnExchangeCodeIsCheckedByTheServer() {
        LaunchActivity uc = action(game, "coupon");
        View wallet = page(uc, WalletFragment.class).getView();
        ViewGroup list = wallet.findViewById(Id.mumuUcCouponList);
        await("coupons", () -> list.getChildCount() == 3);
        View exchange = wallet.findViewById(Id.mumuUcCouponExchangeBtn);
        // Exchange stays disabled both for an empty code and for a blank one.
        assertFalse(exchange.isEnabled());
        type(wallet, Id.mumuUcCouponExchangeCode, "  ");
        assertFalse(exchange.isEnabled());
        type(wallet, Id.mumuUcCouponExchangeCode, "NOPE");
        exchange.performClick();
        // This toast text is the stub server's answer to the unknown code.
        awaitToast("no such exchange code");
        type(wallet, Id.mumuUcCouponExchangeCode, "WELCOME10");
        exchange.performClick();
        awaitToast(game.getString(Strings.mumuSdkCouponSuccessExchange));
        // The exchanged coupon adds a fourth row to the list.
        assertEquals(4, list.getChildCount());
        click(wallet, Id.mumuUcCouponNotice);
        View faq = uc.getSupportFragmentManager().findFragmentByTag("ButtonDialog").getView();
        // The notice opens a dialog tagged ButtonDialog, whose web view loads the coupon FAQ.
        assertTrue(shadowOf((WebView) faq.findViewById(Id.mumuSdkDialogWebviewId)).getLastLoadedUrl().contains("other/coupon_faq"));
    }

    @Test
    public void billsOfBothKindsLoadASecondPageAtTheEnd() {
        LaunchActivity uc = action(game, "wallet");
        page(uc, WalletFragment.class);
        // The first bill load fails, so the page offers a reload. The reload then gets an empty
        // list and shows the empty-coin-bill text.
        StubServers.failNext("wallet/coin/order/history", 5000);
        click(uc.getWindow().getDecorView(), Id.mumuSdkTitleBarSubTitle);
        View history = page(uc, HistoryFragment.class).getView();
        await("reload offered", () -> history.findViewById(Id.mumuSdkBillReloadBtn).isShown());
        click(history, Id.mumuSdkBillReloadBtn);
        TextView empty = history.findViewById(Id.mumuSdkBillEmptyContent);
        await("no bills yet", () -> empty.isShown() && empty.getText().toString().equals(game.getString(Strings.mumuSdkBillPageNoBillSdkCoin)));
        StubServers.setCoinBalance(uid, 1000);
        // "135790" is set through requestPasswordReset and then passed to each of eleven coin
        // payments of 10, taken from the 1000 balance.
        call(game, cb -> SdkApiClient.getInstance().requestPasswordReset(null, "135790", cb));
        for (int k = 0; k < 11; k++) {
            String id = "o" + k;
            call(game, cb -> SdkApiClient.getInstance().requestSdkCoinPay(10, "135790", id, "p1", "Gems", 1, 1f, "", "", "", "", cb));
        }
        uc = action(game, "wallet");
        page(uc, WalletFragment.class);
        click(uc.getWindow().getDecorView(), Id.mumuSdkTitleBarSubTitle);
        View bills = page(uc, HistoryFragment.class).getView();
        LoadMoreListView list = bills.findViewById(Id.mumuSdkBillListView);
        // Eleven orders against a first page of ten rows.
        await("coin orders", () -> list.getCount() == 10);
        // Reaching the end asks for the second page as current_page 1, which brings the rows to
        // eleven.
        scrollToEnd(list, 11);
        assertEquals("1", StubServers.lastRequest("wallet/coin/order/history").param("current_page"));

        click(bills, Id.mumuSdkBillOtherTab);
        // The other tab starts again at ten rows. Its first row names Mu coins as the pay method,
        // because these orders were paid with coins.
        assertEquals(10, list.getCount());
        assertEquals("Mu coins", text(list.getChildAt(0), Id.mumuSdkBillItemPayMethodName));
        scrollToEnd(list, 11);
        assertEquals("1", StubServers.lastRequest("wallet/order/history").param("current_page"));
    }

    /** Scrolls the bill list to its last row, as a fling that stops there would, and waits for the rows. */
    private static void scrollToEnd(LoadMoreListView list, int rows) {
        // setSelection moves to the last row and idle lays it out. The scroll-state call then
        // tells the list that a scroll ended there, which triggers its load-more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is left out of the count, so the number compared is order rows only.
        await(rows + " rows", () -> list.getCount() - list.getFooterViewsCount() == rows);
    }

    @Test
    public void setAPayPasswordTypedTwiceThenVerifyIt() {
        LaunchActivity uc = tapBall(game);
        // Setting a pay password first asks for the account password on the identify page.
        click(menuRow(uc, 1, UserCenterInfoFragment.class), Id.mumuSdkSetPayPwd);
        View identify = page(uc, IdentifyUserFragment.class).getView();
        type(identify, Id.mumuSdkEdittextLayout2, "pw");
        click(identify, Id.mumuSdkInputButton);

        pin(page(uc, SetPayPasswordFragment.class).getView(), "123456");
        pin(page(uc, SetPayPasswordFragment.class).getView(), "654321");
        // Two different PINs: the device catches the mismatch with a toast and sends no change
        // request.
        assertEquals(game.getString(Strings.mumuSdkSetPayPasswordNotSame), toast());
        assertNull(StubServers.lastRequest("user/pay_password/change"));
        // A fresh set page is shown for another try.
        View again = page(uc, SetPayPasswordFragment.class).getView();
        typePin(again, "123456");
        // The player confirms, then goes back a step before the answer comes.
        again.findViewById(Id.mumuSdkInputButton).performClick();
        again.findViewById(Id.layoutBack).performClick();
        uc.getSupportFragmentManager().executePendingTransactions();
        // The success toast and the request still arrive, although the page was left before the
        // answer.
        awaitToast(game.getString(Strings.mumuSdkSetPayPasswordSuccess));
        assertEquals("123456", StubServers.lastRequest("user/pay_password/change").param("new_password"));

        // With a pay password now set, the same button opens the verify page instead.
        click(page(uc, UserCenterInfoFragment.class).getView(), Id.mumuSdkSetPayPwd);
        View verify = page(uc, VerifyPayPasswordFragment.class).getView();
        pin(verify, "111111");
        TextView tips = verify.findViewById(Id.mumuSdkCommitSdkPayPwsFailTips);
        // A wrong PIN shows the fail tips, with 4 in their text.
        await("chances left", () -> tips.getVisibility() == View.VISIBLE && tips.getText().toString().contains("4"));
        pin(page(uc, VerifyPayPasswordFragment.class).getView(), "123456");
        // The right PIN leads on to the set page for a new pay password, after a
        // pay_password/check carrying it.
        page(uc, SetPayPasswordFragment.class);
        assertEquals("123456", StubServers.lastRequest("user/pay_password/check").param("password"));
    }
}
