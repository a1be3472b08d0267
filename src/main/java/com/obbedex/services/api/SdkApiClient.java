/*
 * Central client for the SDK's HTTP backend. One lazily created instance holds a Retrofit-built
 * MumuApi service and the channel, appId and subChannel that setAppInfo stores. Each request
 * method reads the device id and current login token from DataManager at call time. It passes
 * them, with the fixed "3.2.7" cv value and the stored app fields, to one MumuApi call and
 * subscribes the caller's ResponseCallback to the result. A second group of methods returns page
 * URLs as strings carrying the same common query values. getServerHost chooses the server host,
 * and setAppInfo should run before any request so the app fields no longer hold their constructor
 * values.
 */
package com.obbedex.services.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obbedex.services.api.envelope.AdsEnvelope;
import com.obbedex.services.api.envelope.CaptchaEnvelope;
import com.obbedex.services.api.envelope.CheckPayPasswordEnvelope;
import com.obbedex.services.api.envelope.CoinChoicesEnvelope;
import com.obbedex.services.api.envelope.ConfigsEnvelop;
import com.obbedex.services.api.envelope.ConsumeLimitEnvelope;
import com.obbedex.services.api.envelope.CouponsChoiceEnvelope;
import com.obbedex.services.api.envelope.CouponsChoiceListEnvelope;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.CouponsExchangeEnvelope;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.GiftEnvelope;
import com.obbedex.services.api.envelope.HeartBeatResultEnvelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.api.envelope.MessageEnvelop;
import com.obbedex.services.api.envelope.NormalConsumeHistoryOrdersEnvelope;
import com.obbedex.services.api.envelope.PayMethodEnvelope;
import com.obbedex.services.api.envelope.PopupsInfoEnvelope;
import com.obbedex.services.api.envelope.ScreenTimeEnvelope;
import com.obbedex.services.api.envelope.SdkCoinHistoryOrdersEnvelope;
import com.obbedex.services.api.envelope.SdkCoinPayOrderEnvelope;
import com.obbedex.services.api.envelope.SdkCoinPayOrderResultEnvelope;
import com.obbedex.services.api.envelope.SdkCoinRechargeOrderEnvelope;
import com.obbedex.services.api.envelope.UpgradeEnvelope;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.api.envelope.WalletConfigEnvelope;
import com.obbedex.services.api.network.RetrofitFactory;
import com.obbedex.services.api.network.HttpConnector;
import com.obbedex.services.api.network.ResponseCallback;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.crypto.CryptoUtils;
import com.obbedex.services.external.ExternalRepository;
import com.obbedex.services.util.DeviceInfo2;

import java.util.Arrays;

public class SdkApiClient {
    /**
     * Sent as the ci value by the Retrofit requests and by getMessageUrl; starts as an empty
     * string and is replaced by setAppInfo or setChannel.
     */
    private String channel;
    /**
     * Stays null until setAppInfo runs; every request and every built URL carries it.
     */
    private String subChannel;
    /**
     * Null until setAppInfo runs. getMessageUrl and the requests use this field, while the
     * Uri-built URLs read DataManager.getAppId() instead.
     */
    private String appId;
    /**
     * Created once in the constructor with the base URL of that moment. Later changes to the host
     * choice reach the URL builders, which call baseUrl() each time, but not these requests.
     */
    private MumuApi apiService;

    private static String baseUrl() {
        return getServerHost() + "/api/v1/";
    }

    /**
     * Runs once, from InstanceHolder; HttpConnector gets 15 * 1000 = 15000 for both of its
     * arguments.
     */
    private SdkApiClient() {
        appId = null;
        channel = "";
        apiService = new RetrofitFactory.Builder()
            .baseUrl(baseUrl())
            .client(new HttpConnector(15 * 1000, 15 * 1000))
            .build()
            .create(MumuApi.class);
    }

    /**
     * Stores all three app fields at once, and requests made before this call send a null appId
     * and subChannel. Fields are read again at each request, so a later call affects only requests
     * made after it.
     */
    public void setAppInfo(String appId, String channel, String subChannel) {
        this.channel = channel;
        this.appId = appId;
        this.subChannel = subChannel;
    }

    /**
     * Replaces only the ci value and leaves appId and subChannel as they were set.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the client, on the first
     * getInstance() call. Class initialization runs once even when several threads call at the
     * same time.
     */
    private static class InstanceHolder {
        private final static SdkApiClient instance = new SdkApiClient();
    }

    public static SdkApiClient getInstance() {
        return InstanceHolder.instance;
    }

    private String getDeviceId() {
        return DataManager.getInstance().getDeviceId();
    }

    /**
     * With no current login the token is an empty string, so token-bearing requests still go out,
     * carrying "" as the user token.
     */
    private String getUserToken() {
        LoginInfo info = DataManager.getInstance().getCurrentLogin();
        return info == null ? "" : info.getToken();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so Build fields missing on a device are
     * sent as "Unknown".
     */
    private String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? "Unknown" : value;
    }

    /**
     * Builds the query by plain concatenation without URL encoding, unlike the Uri builders below,
     * so a field still null is written as the text null. Here ci carries the channel field,
     * whereas the Uri-built URLs fill ci from DataManager's client id. Message 42, for example,
     * gives .../api/v1/user/messages/42?cv=3.2.7&ci=..., with the current user token and device id
     * appended last.
     */
    public String getMessageUrl(int messageId) {
        return baseUrl()
            + "user/messages/"
            + messageId
            + "?cv=3.2.7&ci="
            + channel
            + "&app_id="
            + appId
            + "&sub_channel="
            + subChannel
            + "&user_token="
            + getUserToken()
            + "&device_id="
            + getDeviceId();
    }

    /* 手机应用限制 */
    public String getScreenTimeFaqUrl() {
        // Uri.Builder percent-encodes each query value, so ids with reserved characters stay
        // intact. The coupon, coin intro and user agreement builders repeat the same five
        // parameters and differ only in path.
        return Uri.parse(baseUrl() + "other/screen_time_faq")
            .buildUpon()
            .appendQueryParameter("cv", "3.2.7")
            .appendQueryParameter("ci", DataManager.getInstance().getClientId())
            .appendQueryParameter("app_id", DataManager.getAppId())
            .appendQueryParameter("device_id", DataManager.getInstance().getDeviceId())
            .appendQueryParameter("sub_channel", subChannel)
            .build()
            .toString();
    }

    /* 优惠券指引 */
    public String getCouponFaqUrl() {
        // Same query set as the screen time page, on the other/coupon_faq path.
        return Uri.parse(baseUrl() + "other/coupon_faq")
            .buildUpon()
            .appendQueryParameter("cv", "3.2.7")
            .appendQueryParameter("ci", DataManager.getInstance().getClientId())
            .appendQueryParameter("app_id", DataManager.getAppId())
            .appendQueryParameter("device_id", DataManager.getInstance().getDeviceId())
            .appendQueryParameter("sub_channel", subChannel)
            .build()
            .toString();
    }

    /**
     * Appends path to the bare host rather than to baseUrl(), so path must start with its own
     * slash and include any /api/v1/ part. ticket is added as the sixth and last parameter.
     */
    public String getUrlWithTicket(String path, String ticket) {
        return Uri.parse(getServerHost() + path)
            .buildUpon()
            .appendQueryParameter("cv", "3.2.7")
            .appendQueryParameter("ci", DataManager.getInstance().getClientId())
            .appendQueryParameter("app_id", DataManager.getAppId())
            .appendQueryParameter("device_id", DataManager.getInstance().getDeviceId())
            .appendQueryParameter("sub_channel", subChannel)
            .appendQueryParameter("ticket", ticket)
            .build()
            .toString();
    }

    /* 什么是梦币 */
    public String getCoinIntroUrl() {
        // Same common query as the FAQ builders; only the path under baseUrl() differs.
        return Uri.parse(baseUrl() + "other/coin/intro")
            .buildUpon()
            .appendQueryParameter("cv", "3.2.7")
            .appendQueryParameter("ci", DataManager.getInstance().getClientId())
            .appendQueryParameter("app_id", DataManager.getAppId())
            .appendQueryParameter("device_id", DataManager.getInstance().getDeviceId())
            .appendQueryParameter("sub_channel", subChannel)
            .build()
            .toString();
    }

    public String getUserAgreementUrl() {
        // Same common parameters as the other page builders, with no user token.
        return Uri.parse(baseUrl() + "other/user_agreement")
            .buildUpon()
            .appendQueryParameter("cv", "3.2.7")
            .appendQueryParameter("ci", DataManager.getInstance().getClientId())
            .appendQueryParameter("app_id", DataManager.getAppId())
            .appendQueryParameter("device_id", DataManager.getInstance().getDeviceId())
            .appendQueryParameter("sub_channel", subChannel)
            .build()
            .toString();
    }

    /**
     * A JVM system property named sdk.server overrides everything when it is set. Otherwise
     * pre-release wins over test, and production is the fallback. The default argument is
     * evaluated before getProperty runs, so the ExternalRepository check executes on every call
     * even when the property is set.
     */
    public static String getServerHost() {
        return System.getProperty("sdk.server", (ExternalRepository.isUsingPreReleaseService(null)) ? "https://pre.sdk-service.example" :
            ((DataManager.isTestServer()) ? "https://test.sdk-service.example" :
                "https://api.sdk-service.example"));
    }

    ///////////////////////////////////////////////////////////////////////////
    // api requests
    ///////////////////////////////////////////////////////////////////////////

    // device
    public void requestDeviceInfo(ResponseCallback<DeviceEnvelope> callback) {
        // The player uuid is read fresh from DeviceInfo2 on each call.
        String mumuUuid = DeviceInfo2.getPlayerUuid();
        // The empty string adds no separator, so model "Pixel 7" and release "14" are sent as
        // "Pixel 714".
        String deviceModel = valueOrUnknown(Build.MODEL) + "" + valueOrUnknown(Build.VERSION.RELEASE);
        // Sends no device id or user token, only the app fields, the model string and the uuid.
        apiService.deviceInit("3.2.7", channel, appId, subChannel, deviceModel, mumuUuid).subscribe(callback);
    }

    // verification
    public void requestVerification(String key, String credential, ResponseCallback<Envelope> callback) {
        // Arguments are positional and must follow the MumuApi declaration order. Here the device
        // id comes after subChannel, while several later calls put it before subChannel.
        apiService.sendMibaoMobileCode("3.2.7", channel, appId, subChannel, getDeviceId(), key, credential)
            .subscribe(callback);
    }

    // session
    public void requestSessionVerify(String credential, ResponseCallback<Envelope> callback) {
        // Uses the logged-in user's token, so with no login it sends an empty token.
        apiService.sendUserMobileCode("3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken(), credential)
            .subscribe(callback);
    }

    // captcha
    public void requestCaptcha(String credential, String mobile, ResponseCallback<CaptchaEnvelope> callback) {
        // Sends the credential and mobile number after the device id, with no user token.
        apiService.verifyMibaoMobileCode("3.2.7", channel, appId, subChannel, getDeviceId(), credential, mobile)
            .subscribe(callback);
    }

    public void requestCaptchaByToken(String credential, ResponseCallback<CaptchaEnvelope> callback) {
        // Token-based counterpart of requestCaptcha: the current user token takes the place of the
        // mobile number.
        apiService.verifyUserMobileCode("3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken(), credential)
            .subscribe(callback);
    }

    // password
    public void requestPasswordReset(String credential, String password, ResponseCallback<Envelope> callback) {
        // The device id is passed before subChannel in this call.
        apiService.changePayPassword("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), credential, password)
            .subscribe(callback);
    }

    // login
    public void requestPasswordLogin(String credential, ResponseCallback<LoginEnvelope> callback) {
        // Seconds since the epoch, cast to int. The same value is both signed and sent, so the two
        // uses must share this one variable.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // Each entry is a complete key=value pair, and the password value is part of the signed
        // text.
        final String[] data = new String[]{
            "cv=3.2.7",
            "ci=" + channel,
            "app_id=" + appId,
            "sub_channel=" + subChannel,
            "device_id=" + getDeviceId(),
            "password=" + credential,
            "timestamp=" + timestamp,
            "mumu_uuid=" + DeviceInfo2.getPlayerUuid()
        };
        // sorted parameters joined with '&' form the signed payload
        Arrays.sort(data);
        // Arrays.sort compares whole strings, but every key differs from the others before its
        // '=', so only the keys set the order: app_id, ci, cv, device_id, mumu_uuid, password,
        // sub_channel, timestamp.
        StringBuilder rawString = new StringBuilder();
        // '&' goes only between entries, so eight entries give seven separators and no trailing
        // '&'.
        for (int i = 0; i < data.length; ++i) {
            rawString.append(data[i]);
            if (i < data.length - 1) {
                rawString.append('&');
            }
        }
        String realKey = (DataManager.isTestServer()) ? "TEST_SIGNING_KEY_PLACEHOLDER" : "";
        // String.getBytes() uses the platform default charset, UTF-8 on Android, so non-ASCII
        // passwords are signed as their UTF-8 bytes.
        byte[] data1 = rawString.toString().getBytes();
        byte[] keyBytes = realKey.getBytes();
        byte[] signature = null;
        String base64Signature = "";
        if (data1 != null && keyBytes != null) {
            // CryptoUtils.sign receives the payload bytes and the key bytes, and the Base64 text
            // of its result is what the request sends as the signature.
            signature = CryptoUtils.sign(data1, keyBytes);
            base64Signature = CryptoUtils.toBase64(signature);
            Log.d("SignUp", "base64= " + base64Signature);
        }
        // The uuid here comes from a second getPlayerUuid() call, so it must return the same value
        // as the one in the signed payload. The timestamp sent is the one that was signed.
        apiService.registerQuickWithPassword("3.2.7", channel, appId, subChannel, getDeviceId(), credential, timestamp, base64Signature, DeviceInfo2.getPlayerUuid())
            .subscribe(callback);
    }

    public void requestRegister(String credential, String captcha, String password, ResponseCallback<LoginEnvelope> callback) {
        // Sends the credential, captcha and password with no user token.
        apiService.bindMobileRegister("3.2.7", channel, appId, subChannel, getDeviceId(), credential, captcha, password)
            .subscribe(callback);
    }

    public void requestQuickLogin(String token, ResponseCallback<LoginEnvelope> callback) {
        // token is the caller's argument, not the stored login token.
        apiService.skipMobileBind("3.2.7", channel, appId, subChannel, getDeviceId(), token)
            .subscribe(callback);
    }

    public void requestLoginByMobile(String mobile, String captcha, ResponseCallback<LoginEnvelope> callback) {
        // Also sends the player uuid, like the password login paths.
        apiService.loginByMobile("3.2.7", channel, appId, subChannel, getDeviceId(), mobile, captcha, DeviceInfo2.getPlayerUuid())
            .subscribe(callback);
    }

    public void requestRegisterCode(String loginName, String password, ResponseCallback<LoginEnvelope> callback) {
        // Calls loginByPassword with loginName, password and the player uuid.
        apiService.loginByPassword("3.2.7", channel, appId, subChannel, getDeviceId(), loginName, password, DeviceInfo2.getPlayerUuid())
            .subscribe(callback);
    }

    public void requestCaptchaForAccount(String credential, String mobile, ResponseCallback<CaptchaEnvelope> callback) {
        // Sends the current user token between credential and mobile.
        apiService.checkPassword("3.2.7", channel, appId, subChannel, getDeviceId(), credential, getUserToken(), mobile)
            .subscribe(callback);
    }

    public void requestGameToken(String credential, String mobile, ResponseCallback<LoginEnvelope.GameTokenEnvelope> callback) {
        // Sends neither a device id nor a user token, only the app fields, credential and mobile.
        apiService.loginToGame("3.2.7", channel, appId, subChannel, credential, mobile)
            .subscribe(callback);
    }

    public void requestSignOut(ResponseCallback<Envelope> callback) {
        // Sends the current token. Clearing the local login is not done here.
        apiService.logOut("3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken())
            .subscribe(callback);
    }

    // user center
    public void requestUserCenter(int page, ResponseCallback<UserCenterEnvelope> callback) {
        // page comes first in this call, ahead of the common parameters.
        apiService.getUserInfo(page, "3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken())
            .subscribe(callback);
    }

    public void requestSetPassword(String password, String captcha, ResponseCallback<Envelope> callback) {
        // Sends no user token, unlike the password changes that follow.
        apiService.setPassword("3.2.7", channel, appId, subChannel, getDeviceId(), password, captcha)
            .subscribe(callback);
    }

    public void requestChangePasswordByOld(String oldPassword, String newPassword, ResponseCallback<Envelope> callback) {
        // Old and new passwords are sent as given, with the user token last.
        apiService.changePasswordByOld("3.2.7", channel, appId, subChannel, getDeviceId(), oldPassword, newPassword, getUserToken())
            .subscribe(callback);
    }

    public void requestChangePasswordByCode(String password, String captcha, ResponseCallback<Envelope> callback) {
        // The user token comes after password and captcha.
        apiService.changePasswordByMobileCode("3.2.7", channel, appId, subChannel, getDeviceId(), password, captcha, getUserToken())
            .subscribe(callback);
    }

    public void requestChangeLoginPassword(String password, String captcha, String phone, ResponseCallback<Envelope> callback) {
        // Identifies the account by phone instead of by user token.
        apiService.changeLoginPasswordByMobileCode("3.2.7", channel, appId, subChannel, getDeviceId(), password, captcha, phone)
            .subscribe(callback);
    }

    public void requestBindPhone(String password, String captcha, String mobile, ResponseCallback<Envelope> callback) {
        // Sends password, captcha and mobile, with the current token last.
        apiService.bindUserMobile("3.2.7", channel, appId, subChannel, getDeviceId(), password, captcha, mobile, getUserToken())
            .subscribe(callback);
    }

    public void requestChangePhone(String password, String captcha, String mobile, ResponseCallback<Envelope> callback) {
        // Same argument layout as requestBindPhone, routed to changeUserMobile.
        apiService.changeUserMobile("3.2.7", channel, appId, subChannel, getDeviceId(), password, captcha, mobile, getUserToken())
            .subscribe(callback);
    }

    public void requestFeedback(String content, String contactInfo, ResponseCallback<Envelope> callback) {
        // content and contactInfo are passed unchanged, with the current token last.
        apiService.sendFeedback("3.2.7", channel, appId, subChannel, getDeviceId(), content, contactInfo, getUserToken())
            .subscribe(callback);
    }


    ///////////////////////////////////////////////////////////////////////////
    // request new slices
    ///////////////////////////////////////////////////////////////////////////
    public void requestAds(ResponseCallback<AdsEnvelope> callback) {
        // Sends the common fields plus the current token.
        apiService.getAds("3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken())
            .subscribe(callback);
    }

    public void requestMessages(int categoryId, int page, ResponseCallback<MessageEnvelop> callback) {
        // categoryId and page follow the token.
        apiService.getMessages("3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken(), categoryId, page)
            .subscribe(callback);
    }

    public void requestPayMethods(int amount, ResponseCallback<PayMethodEnvelope> callback) {
        // Scene type comes from DataManager at call time; amount is passed through unchanged.
        apiService.getPayMethods("3.2.7", channel, appId, subChannel, getDeviceId(), getUserToken(), DataManager.getInstance().getSceneType(), amount)
            .subscribe(callback);
    }

    public void requestConfigs(ResponseCallback<ConfigsEnvelop> callback) {
        // Sends no user token, and the device id precedes subChannel.
        apiService.getConfigs("3.2.7", channel, appId, getDeviceId(), subChannel)
            .subscribe(callback);
    }

    public void requestCoupons(ResponseCallback<CouponsEnvelope> callback) {
        // Fixed comma-separated status list; requestGifts sends the same one.
        apiService.getCoupons("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), "UNUSED,EXPIRED")
            .subscribe(callback);
    }

    public void requestCouponExchange(String exchangeCode, ResponseCallback<CouponsExchangeEnvelope> callback) {
        // The exchange code is passed as entered.
        apiService.exchangeCode("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), exchangeCode)
            .subscribe(callback);
    }

    public void requestCouponChoice(int amount, int couponId, ResponseCallback<CouponsChoiceEnvelope> callback) {
        // Scene type sits between amount and couponId here, but after productId in
        // requestCouponChoiceList.
        apiService.getCouponsOrderChoice("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), amount,
            DataManager.getInstance().getSceneType(), couponId)
            .subscribe(callback);
    }

    public void requestCouponChoiceList(int amount, String productId, ResponseCallback<CouponsChoiceListEnvelope> callback) {
        apiService.getCouponsOrderChoiceList("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), amount, productId,
            DataManager.getInstance().getSceneType())
            .subscribe(callback);
    }

    public void requestGifts(ResponseCallback<GiftEnvelope> callback) {
        // Uses the same status list as requestCoupons.
        apiService.getGifts("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), "UNUSED,EXPIRED")
            .subscribe(callback);
    }

    public void requestPopups(ResponseCallback<PopupsInfoEnvelope> callback) {
        apiService.getPopupsInfo("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken())
            .subscribe(callback);
    }

    public void requestMarkPopupNotShow(String notShowIds, ResponseCallback<Envelope> callback) {
        // notShowIds is passed as one string, so joining several ids is up to the caller.
        apiService.markPopupNotShow("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), notShowIds)
            .subscribe(callback);
    }

    public void requestUpgrade(int type, String versionName, String gameCode, ResponseCallback<UpgradeEnvelope> callback) {
        // Sends no user token; type, versionName and gameCode are passed as given.
        apiService.checkUpdate("3.2.7", channel, appId, getDeviceId(), subChannel, type, versionName, gameCode)
            .subscribe(callback);
    }

    public void requestScreenTime(String duration, String periodId, long millis, ResponseCallback<ScreenTimeEnvelope> callback) {
        // Integer division truncates twice: 125000 ms gives 125 s, then 2; anything under 60000 ms
        // gives 0.
        int secondNums = (int) (millis / 1000 / 60);//一共使用时间为分钟

        apiService.updateScreenTime("3.2.7", channel, appId, getDeviceId(), subChannel, duration, periodId,
            secondNums).subscribe(callback);
    }

    public void requestConsumeLimit(String userToken, String price, int payType, ResponseCallback<ConsumeLimitEnvelope> callback) {
        // parseFloat throws NumberFormatException on non-numeric text and NullPointerException on
        // null, before any request is made.
        float priceYuan = Float.parseFloat(price);
        // Rounding absorbs float error: "19.99" is stored just under 19.99, and times 100 gives
        // about 1998.9999, which rounds to 1999.
        int amountOfPayment = Math.round(priceYuan * 100);
        // Uses the userToken argument rather than the current login token.
        apiService.checkConsumeLimit("3.2.7", channel, appId, getDeviceId(), subChannel, userToken, amountOfPayment, payType)
            .subscribe(callback);
    }

    public void requestCoinChoices(ResponseCallback<CoinChoicesEnvelope> callback) {
        // Sends the common fields and the current token.
        apiService.getCoinChoices("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken())
            .subscribe(callback);
    }

    /**
     * Values are joined without URL encoding, and the trailing '&' lets the caller append further
     * parameters directly.
     */
    public String getCommonQuery() {
        return "cv=3.2.7&ci="
            + DataManager.getInstance().getClientId()
            + "&app_id="
            + DataManager.getAppId()
            + "&device_id="
            + DataManager.getInstance().getDeviceId()
            + "&sub_channel="
            + subChannel
            + "&";
    }


    //sdk coin

    /**
     * 查看梦币账单
     */
    public void requestSdkCoinHistory(int currentPage, int pageLimit, ResponseCallback<SdkCoinHistoryOrdersEnvelope> callback) {
        // currentPage and pageLimit are passed through unchanged.
        apiService.getCoinHistoryOrders("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), currentPage, pageLimit)
            .subscribe(callback);
    }

    /**
     * 查看普通消费记录
     */
    public void requestNormalConsumeHistory(int currentPage, int pageLimit, ResponseCallback<NormalConsumeHistoryOrdersEnvelope> callback) {
        // Same paging arguments as requestSdkCoinHistory, routed to getConsumeHistoryOrders.
        apiService.getConsumeHistoryOrders("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), currentPage, pageLimit)
            .subscribe(callback);
    }

    /**
     * 梦币充值
     */
    public void requestSdkCoinRecharge(double amount, int type, int orderType, ResponseCallback<SdkCoinRechargeOrderEnvelope> callback) {
        // amount is passed as a double without the x100 rounding done in requestConsumeLimit.
        apiService.createCoinRechargeOrder("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), amount, type, orderType)
            .subscribe(callback);
    }

    /**
     * 下单
     */
    public void requestSdkCoinPay(int orderPrice,
                                  String payPassword,
                                  String appOrderId,
                                  String productId,
                                  String productName,
                                  int productCount,
                                  float productPrice,
                                  String notifyUrl,
                                  String serverId,
                                  String roleId,
                                  String reserved,
                                  ResponseCallback<SdkCoinPayOrderEnvelope> callback) {
        // orderPrice is an int and productPrice a float, both passed as given. All 17 arguments
        // are positional.
        apiService.createCoinPayOrder("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), orderPrice, payPassword, appOrderId,
            productId, productName, productCount, productPrice, notifyUrl, serverId, roleId, reserved)
            .subscribe(callback);
    }

    /**
     * 查询订单结果
     */
    public void requestPayOrderResult(String orderNo, ResponseCallback<SdkCoinPayOrderResultEnvelope> callback) {
        // orderNo is passed with the current token.
        apiService.getCoinPayOrderStatus("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), orderNo)
            .subscribe(callback);
    }

    /**
     * 校验支付密码
     */
    public void requestCheckPayPassword(String password, String validateSign, ResponseCallback<CheckPayPasswordEnvelope> callback) {
        // validateSign is passed along with the password, unchanged.
        apiService.checkPayPassword("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), password, validateSign)
            .subscribe(callback);
    }

    /**
     * 获取钱包配置
     */
    public void requestWalletConfig(ResponseCallback<WalletConfigEnvelope> callback) {
        // Sends the common fields and the current token.
        apiService.getWalletConfigs("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken())
            .subscribe(callback);
    }

    /**
     * 发送心跳
     */
    public void requestHeartBeat(String acid, String gameId1, String gameId2, ResponseCallback<HeartBeatResultEnvelope> callback) {
        // Sends the three game ids as given, along with the current token.
        apiService.sendGameHeartbeat("3.2.7", channel, appId, getDeviceId(), subChannel, getUserToken(), acid, gameId1, gameId2)
            .subscribe(callback);
    }
}
