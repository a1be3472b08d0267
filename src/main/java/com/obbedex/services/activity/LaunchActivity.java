/*
 * Hosts the SDK's login, payment, user-center and ad panels in one activity, chosen by the integer
 * launch_type extra. start and startWithExtras take the type from the caller, while the other
 * static helpers fix it at 2, 3 or 4; every helper turns off the transition animation.
 * handleIntent then dispatches to one routine per type. Each routine sizes the panel from
 * dimension resources and ends in showFragment, finish or a result notification. Payment reads
 * shared login state from DataManager, stores the parsed request in payRequest, and queues
 * follow-up work through addPendingRunnable, as the user-center routine also does.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obbedex.services.ad.AdFragment;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginFragment;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.pay.PayRequest;
import com.obbedex.services.pay.PaymentFragment;
import com.obbedex.services.usercenter.BindPhoneFragment2;
import com.obbedex.services.usercenter.CaptchaFragment;
import com.obbedex.services.usercenter.GiftListFragment;
import com.obbedex.services.usercenter.MessageCenterFragment;
import com.obbedex.services.usercenter.RegisterFragment;
import com.obbedex.services.usercenter.UserCenterFragment;
import com.obbedex.services.usercenter.UsercenterPasswordFragment;
import com.obbedex.services.usercenter.coupon.WalletFragment;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.AppInfo;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.StringUtil;
import com.obbedex.services.view.MessageDialog;
import com.obbedex.services.view.MuMuFloatingManager;

/**
 * 登录/个人中心/支付等 弹框活动
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Same as startWithExtras with no extra bundle; launchType picks the panel in handleIntent,
     * and any value other than 1 to 4 makes the activity finish at once.
     */
    public static void start(Activity context, int launchType) {
        startWithExtras(context, launchType, null);
    }

    public static void startWithExtras(Activity context, int launchType, Bundle params) {
        Intent launchPage = new Intent(context, LaunchActivity.class);
        launchPage.putExtra("launch_type", launchType);
        if (params != null) {
            // Caller extras are merged after launch_type, so a bundle holding its own launch_type
            // key replaces the type passed in.
            launchPage.putExtras(params);
        }

        context.startActivity(launchPage);
        // Zero for both animation resources, so the panel appears without the default activity
        // transition.
        context.overridePendingTransition(0, 0);
    }

    /**
     * Packs each payment field as a separate extra, with launch_type fixed at 2; pay_type is read
     * back in handlePayment with a default of 1.
     */
    public static void startPayment(Activity context, String appOrderId,String productId,
                                    String productName, String price, String callbackUrl,
                                    String customInfo, String serverId, String roleId, int payType) {
        Intent launchPage = new Intent(context, LaunchActivity.class);
        launchPage.putExtra("launch_type", 2);
        launchPage.putExtra("app_order_id", appOrderId);
        launchPage.putExtra("product_id", productId);
        launchPage.putExtra("product_name", productName);
        launchPage.putExtra("price", price);
        launchPage.putExtra("callback_url", callbackUrl);
        launchPage.putExtra("custom_data", customInfo);
        launchPage.putExtra("server_id", serverId);
        launchPage.putExtra("role_id", roleId);
        launchPage.putExtra("pay_type", payType);
        context.startActivity(launchPage);
        context.overridePendingTransition(0, 0);
    }

    public static void startUserCenter(Activity context) {
        startUserCenterAction(context, "user_center");
    }

    /**
     * action is stored as launch_action and matched by handleUserCenterAction; a string it does
     * not list opens no fragment.
     */
    public static void startUserCenterAction(Activity context,String action) {
        Intent launchPage = new Intent(context, LaunchActivity.class);
        launchPage.putExtra("launch_type", 3);
        launchPage.putExtra("launch_action",action);
        context.startActivity(launchPage);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Type 4 routes to showDefaultPage, which shows the ad fragment at the exit-dialog size.
     */
    public static void startFloatingView(Activity context) {
        Intent launchPage = new Intent(context, LaunchActivity.class);
        launchPage.putExtra("launch_type", 4);
        context.startActivity(launchPage);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.fetchConfigs(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.innerDebug("LaunchActivity onDestroy");
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // A missing launch_type reads as -1 and falls to the default branch, which closes the
        // activity.
        int launchType = intent.getIntExtra("launch_type", -1);
        switch (launchType) {
            case 1:
                autoLogin();
                break;

            case 2:
                handlePayment(intent);
                break;

            case 3:
                handleUserCenterAction(intent);
                break;

            case 4:
                showDefaultPage();
                break;

            default:
                finish();
                break;
        }
    }

    // 打开时候进行 自动登录
    private void autoLogin() {
        int width = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuLoginDialogWidth);
        int height = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuSdkAlertWidth);
        setPanelSize(width, height);

        // If the API handler has no login callback, one is registered before any login outcome has
        // to be reported.
        if (MuMuApi.getInstance().getHandler().getLoginCallback() == null) {
            // register again
            MuMuApi.getInstance().registerLoginCallback();
        }

        // The token login is tried only when DataManager holds at least one stored login, the
        // current login is non-null, its token is non-empty and it is marked logged in; any other
        // combination drops through to the login fragment.
        if (!DataManager.getInstance().hasNoLogins()) {
            LoginInfo loginInfo = DataManager.getInstance().getCurrentLogin();
            if (loginInfo != null) {
                if (!TextUtils.isEmpty(loginInfo.getToken()) && loginInfo.isLogin()) {
                    // Each of the three callbacks below dismisses this dialog before acting.
                    final MessageDialog dialog = MessageDialog.displayWithResId(this, ResourceUtil.Strings.mumuSdkLoginLoading);

                    // Success reports the login through notifyLoginSuccess; error or cancel falls
                    // back to the manual login fragment instead of finishing.
                    LoginHelper.loginByToken(this, loginInfo.getToken(), new LoginHelper.LoginCallback() {
                        @Override
                        public void onSuccess(MuMuLoginInfo loginInfo) {
                            dialog.dismiss();
                            notifyLoginSuccess(loginInfo);
                        }

                        @Override
                        public void onError(String error) {
                            dialog.dismiss();
                            showLoginFragment();
                        }

                        @Override
                        public void onCancel(String msg) {
                            dialog.dismiss();
                            showLoginFragment();
                        }
                    });

                    // Returning here keeps showLoginFragment below from opening while the token
                    // request is still running.
                    return;
                }
            }
        }

        showLoginFragment();
    }

    private void handlePayment(Intent intent) {

        // 支付打开
        int width = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuUcDialogWidth);
        int height = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuSdkPayDiaologHeight);
        setPanelSize(width, height);

        payRequest = new PayRequest(intent);
        int payType = intent.getIntExtra("pay_type", 1);
        // Invalid parameters are reported as CANCELED without showing any panel.
        if (!payRequest.isParamsValid()) {
            notifyPayResult(Const.PayResult.CANCELED);
            return;
        }
        // The getValidLogin null test comes first, so the matrixToken read on that login is
        // reached only when a valid login exists. Failing any test, including an empty token, game
        // uid, matrix token, appId or appKey, sends CANCELED and queues a logout through the SDK
        // handler.
        if (DataManager.getInstance().getValidLogin() == null ||
                !payRequest.getLoginInfo().isLogin() ||
                StringUtil.isAnyEmpty(DataManager.getInstance().getToken(),DataManager.getInstance().getGameUid(),
                        DataManager.getInstance().getValidLogin().matrixToken,
                        payRequest.getParams().appId,payRequest.getParams().appKey)) {       // 此处登录信息无效，先整个推出来

            addPendingRunnable(new Runnable() {
                @Override
                public void run() {
                    MuMuSdkImpl.getInstance().getHandler().onLogout();
                }
            });
            notifyPayResult(Const.PayResult.CANCELED);
            return;
        }

        // The stored username goes to the fragment as contact info, along with the product name,
        // the price and the pay_type read above.
        final String contactInfo = DataManager.getInstance().getUsername();
        final PaymentFragment fragment = PaymentFragment.newInstance(contactInfo, payRequest.getParams().productName, payRequest.getParams().price, payType);

        showFragment(fragment);
    }

    private void handleUserCenterAction(Intent intent) {
        int width = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuUcDialogWidth);
        int height = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuUcDialogHeight);
        setPanelSize(width, height);
        String action = intent.getStringExtra("launch_action");
        // Each known action maps to one fragment; equals is called on the literal, so a null
        // action matches nothing and no fragment is shown.
        if("user_center".equals(action)){
            showFragment(UserCenterFragment.newInstance());
        } else if("set_psw".equals(action)){
            showFragment(BindPhoneFragment2.newInstance());
        } else if("change_psw".equals(action)){
            showFragment(RegisterFragment.newInstance());
        } else if("change_mobile".equals(action)){
            showFragment(CaptchaFragment.newInstance());
        } else if("feedback".equals(action)){
            showFragment(UsercenterPasswordFragment.newInstance());
        }else if("my_message".equals(action)){
            showFragment(MessageCenterFragment.newInstance());
        }else if("coupon".equals(action)) {
            // Only the coupon entry reports an analytics event before opening the wallet.
            AnalyticsReporter.reportEvent("usercenter_bubble");
            showFragment(WalletFragment.newInstance("coupon"));
        }else if("gift".equals(action)){
            showFragment(GiftListFragment.newInstance());
        } else if("wallet".equals(action)) {
            showFragment(WalletFragment.newInstance("wallet"));
        }else if("coin_recharge".equals(action)){
            showFragment(WalletFragment.newInstance("coin_recharge"));
        }

        // Queued for every action, including unmatched ones, so user-center data is fetched
        // through the floating manager either way.
        addPendingRunnable(new Runnable() {
            @Override
            public void run() {
                MuMuFloatingManager.getInstance().fetchUserCenter(null);
            }
        });

    }

    private void showDefaultPage(){
        int width = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuSdkExitDialogWidth);
        int height = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuSdkExitDialogHeight);
        setPanelSize(width, height);

        showFragment(AdFragment.newInstance());
    }

    private void showLoginFragment() {
        animatePanel(true, 300);
        LoginFragment fragment = new LoginFragment();
        // The activity's launch extras, including any bundle from startWithExtras, become the
        // LoginFragment arguments.
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment);
    }

}
