/*
 * Declares the client's HTTP endpoints as annotated interface methods. Each method pairs a
 * relative path and a verb (@GET or @POST) with a response envelope type wrapped in Observable.
 * Every method sends cv, ci, app_id and sub_channel, every method except deviceInit also sends
 * device_id, and calls made for a signed-in user add user_token. The strings inside the
 * annotations, not the Java parameter names, give each value's wire key. Only password values are
 * marked @Form; every other value is marked @Query.
 */
package com.obbedex.services.api;

import com.obbedex.services.api.annotation.Form;
import com.obbedex.services.api.annotation.GET;
import com.obbedex.services.api.annotation.POST;
import com.obbedex.services.api.annotation.Query;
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
import com.obbedex.services.api.network.Observable;

/**
 * Parameters are positional and most are String, so the compiler cannot catch two swapped
 * arguments. The order of device_id and sub_channel also differs between methods, so check each
 * signature at a call site rather than copying arguments from a neighbouring call.
 */
public interface MumuApi {

    /**
     * Takes only the common identification values and no user_token. The order here is device_id
     * then sub_channel.
     */
    @GET("other/get_configs")
    Observable<ConfigsEnvelop> getConfigs(@Query("cv") String cv,
                                          @Query("ci") String ci,
                                          @Query("app_id") String appId,
                                          @Query("device_id") String deviceId,
                                          @Query("sub_channel") String subChannel);

    /**
     * Adds three package values to the common set: game_version_code as an int, pkg_name and
     * pkg_sign. They are passed through as given, so the caller decides what the version code and
     * signature strings contain.
     */
    @GET("other/check_update")
    Observable<UpgradeEnvelope> checkUpdate(@Query("cv") String cv,
                                            @Query("ci") String ci,
                                            @Query("app_id") String appId,
                                            @Query("device_id") String deviceId,
                                            @Query("sub_channel") String subChannel,
                                            @Query("game_version_code") int gameVersionCode,
                                            @Query("pkg_name") String pkgName,
                                            @Query("pkg_sign") String pkgSign);

    @POST("device_init")
    Observable<DeviceEnvelope> deviceInit(@Query("cv") String cv,
                                          @Query("ci") String ci,
                                          @Query("app_id") String appId,
                                          @Query("sub_channel") String subChannel,
                                          @Query("device_info") String deviceInfo,
                                          @Query("player_uuid") String playerUUID);

    /**
     * Lists coin choices for the user named by user_token. Only the common values and the token
     * are sent, so the result depends on nothing else supplied by the caller.
     */
    @GET("wallet/coin/choices")
    Observable<CoinChoicesEnvelope> getCoinChoices(@Query("cv") String cv,
                                                   @Query("ci") String ci,
                                                   @Query("app_id") String appId,
                                                   @Query("device_id") String deviceId,
                                                   @Query("sub_channel") String subChannel,
                                                   @Query("user_token") String userToken);

    /**
     * Here order_price is a double, while checkConsumeLimit, getCouponsOrderChoice,
     * getCouponsOrderChoiceList and createCoinPayOrder take order_price as an int. A caller moving
     * a price between these methods must convert it explicitly. For example, 6.5 fits this method
     * but would have to become 6 or 7 for the others. coin and choice_id are ints sent alongside
     * the price.
     */
    @POST("wallet/coin/recharge/order/create")
    Observable<SdkCoinRechargeOrderEnvelope> createCoinRechargeOrder(@Query("cv") String cv,
                                                                     @Query("ci") String ci,
                                                                     @Query("app_id") String appId,
                                                                     @Query("device_id") String deviceId,
                                                                     @Query("sub_channel") String subChannel,
                                                                     @Query("user_token") String userToken,
                                                                     @Query("order_price") double orderPrice,
                                                                     @Query("coin") int coin,
                                                                     @Query("choice_id") int choiceId);

    /**
     * Pages through coin orders with current_page and page_size as ints. This has the same
     * parameter list and order as getConsumeHistoryOrders; only the path and the envelope type
     * differ, so a call written for one compiles against the other unchanged.
     */
    @GET("wallet/coin/order/history")
    Observable<SdkCoinHistoryOrdersEnvelope> getCoinHistoryOrders(@Query("cv") String cv,
                                                                   @Query("ci") String ci,
                                                                   @Query("app_id") String appId,
                                                                   @Query("device_id") String deviceId,
                                                                   @Query("sub_channel") String subChannel,
                                                                   @Query("user_token") String userToken,
                                                                   @Query("current_page") int currentPage,
                                                                   @Query("page_size") int pageSize);

    /**
     * The counterpart of getCoinHistoryOrders under wallet/order/history. It uses the same paging
     * pair but returns a NormalConsumeHistoryOrdersEnvelope.
     */
    @GET("wallet/order/history")
    Observable<NormalConsumeHistoryOrdersEnvelope> getConsumeHistoryOrders(@Query("cv") String cv,
                                                               @Query("ci") String ci,
                                                               @Query("app_id") String appId,
                                                               @Query("device_id") String deviceId,
                                                               @Query("sub_channel") String subChannel,
                                                               @Query("user_token") String userToken,
                                                               @Query("current_page") int currentPage,
                                                               @Query("page_size") int pageSize);

    /**
     * Fetches popup data for the user. markPopupNotShow further down takes a popup_id string for
     * the matching popups/not_show path.
     */
    @GET("popups/info")
    Observable<PopupsInfoEnvelope> getPopupsInfo(@Query("cv") String cv,
                                                 @Query("ci") String ci,
                                                 @Query("app_id") String appId,
                                                 @Query("device_id") String deviceId,
                                                 @Query("sub_channel") String subChannel,
                                                 @Query("user_token") String userToken);

    /**
     * Unlike every other method, the first argument is concisely, an int, rather than cv. The
     * order of sub_channel and device_id is also reversed from getPopupsInfo just above it.
     */
    @GET("user/info")
    Observable<UserCenterEnvelope> getUserInfo(@Query("concisely") int concisely,
                                               @Query("cv") String cv,
                                               @Query("ci") String ci,
                                               @Query("app_id") String appId,
                                               @Query("sub_channel") String subChannel,
                                               @Query("device_id") String deviceId,
                                               @Query("user_token") String userToken);

    /**
     * status is a free String filter sent unchanged. The interface puts no constraint on its
     * values, so an empty or null string is handed to the request as the caller gave it.
     */
    @GET("user/gifts")
    Observable<GiftEnvelope> getGifts(@Query("cv") String cv,
                                      @Query("ci") String ci,
                                      @Query("app_id") String appId,
                                      @Query("device_id") String deviceId,
                                      @Query("sub_channel") String subChannel,
                                      @Query("user_token") String userToken,
                                      @Query("status") String status);

    /**
     * Same shape as getGifts, but the filter key is coupon_status rather than status. Keep the two
     * keys distinct when refactoring, because only the annotation string decides the key.
     */
    @GET("user/coupons")
    Observable<CouponsEnvelope> getCoupons(@Query("cv") String cv,
                                           @Query("ci") String ci,
                                           @Query("app_id") String appId,
                                           @Query("device_id") String deviceId,
                                           @Query("sub_channel") String subChannel,
                                           @Query("user_token") String userToken,
                                           @Query("coupon_status") String couponStatus);

    /**
     * Takes from_id and fetch_type as ints after user_token. Like getUserInfo, it sends
     * sub_channel before device_id.
     */
    @GET("user/messages")
    Observable<MessageEnvelop> getMessages(@Query("cv") String cv,
                                           @Query("ci") String ci,
                                           @Query("app_id") String appId,
                                           @Query("sub_channel") String subChannel,
                                           @Query("device_id") String deviceId,
                                           @Query("user_token") String userToken,
                                           @Query("from_id") int fromId,
                                           @Query("fetch_type") int fetchType);

    /**
     * A GET carrying an order_price int and a pay_type int. It shares the screen_time/ path prefix
     * with updateScreenTime but returns a ConsumeLimitEnvelope.
     */
    @GET("screen_time/consume")
    Observable<ConsumeLimitEnvelope> checkConsumeLimit(@Query("cv") String cv,
                                                       @Query("ci") String ci,
                                                       @Query("app_id") String appId,
                                                       @Query("device_id") String deviceId,
                                                       @Query("sub_channel") String subChannel,
                                                       @Query("user_token") String userToken,
                                                       @Query("order_price") int orderPrice,
                                                       @Query("pay_type") int payType);

    /**
     * Sends order_price, scene_type and pay_type as ints, in that order. Because all three are
     * int, swapping scene_type and pay_type compiles without complaint.
     */
    @GET("coupons/order_choice")
    Observable<CouponsChoiceEnvelope> getCouponsOrderChoice(@Query("cv") String cv,
                                                            @Query("ci") String ci,
                                                            @Query("app_id") String appId,
                                                            @Query("device_id") String deviceId,
                                                            @Query("sub_channel") String subChannel,
                                                            @Query("user_token") String userToken,
                                                            @Query("order_price") int orderPrice,
                                                            @Query("scene_type") int sceneType,
                                                            @Query("pay_type") int payType);

    /**
     * Differs from getCouponsOrderChoice in three ways: it returns a list envelope, adds
     * checked_coupon_id as a String before scene_type, and sends no pay_type.
     */
    @GET("coupons/order_choice_list")
    Observable<CouponsChoiceListEnvelope> getCouponsOrderChoiceList(@Query("cv") String cv,
                                                                    @Query("ci") String ci,
                                                                    @Query("app_id") String appId,
                                                                    @Query("device_id") String deviceId,
                                                                    @Query("sub_channel") String subChannel,
                                                                    @Query("user_token") String userToken,
                                                                    @Query("order_price") int orderPrice,
                                                                    @Query("checked_coupon_id") String checkedCouponId,
                                                                    @Query("scene_type") int sceneType);
    /**
     * 返回各种支付方式设置及是否可用
     * @param cv cv
     * @param ci ci
     * @param appId appId
     * @param subChannel subChannel
     * @param deviceId deviceId
     * @param userToken userToken
     * @param scene_type 支付场景类型
     * @param pay_type 订单类型
     * @return 返回各种支付方式设置及是否可用
     */
    @GET("get_pay_methods")
    Observable<PayMethodEnvelope> getPayMethods(@Query("cv") String cv,
                                                @Query("ci") String ci,
                                                @Query("app_id") String appId,
                                                @Query("sub_channel") String subChannel,
                                                @Query("device_id") String deviceId,
                                                @Query("user_token") String userToken,
                                                @Query("scene_type") int scene_type,
                                                @Query("pay_type") int pay_type);

    /**
     * Fetches wallet settings with only the common values and user_token, in the device_id then
     * sub_channel order.
     */
    @GET("wallet/configs")
    Observable<WalletConfigEnvelope> getWalletConfigs(@Query("cv") String cv,
                                           @Query("ci") String ci,
                                           @Query("app_id") String appId,
                                           @Query("device_id") String deviceId,
                                           @Query("sub_channel") String subChannel,
                                           @Query("user_token") String userToken);

    @POST("register/quick/with_psw")
    Observable<LoginEnvelope> registerQuickWithPassword(@Query("cv") String cv,
                                                        @Query("ci") String ci,
                                                        @Query("app_id") String appId,
                                                        @Query("sub_channel") String subChannel,
                                                        @Query("device_id") String deviceId,
                                                        @Form("password") String password,
                                                        @Query("timestamp") int timestamp,
                                                        @Query("sign") String sign,
                                                        @Query("mumu_uuid") String mumu_uuid);

    /**
     * Sends ticket, mobile and code as query values. It returns the same LoginEnvelope type as the
     * login methods, so one result handler can serve registration and login.
     */
    @POST("register/mobile_bind")
    Observable<LoginEnvelope> bindMobileRegister(@Query("cv") String cv,
                                                 @Query("ci") String ci,
                                                 @Query("app_id") String appId,
                                                 @Query("sub_channel") String subChannel,
                                                 @Query("device_id") String deviceId,
                                                 @Query("ticket") String ticket,
                                                 @Query("mobile") String mobile,
                                                 @Query("code") String code);

    /**
     * Shares the register/mobile_bind prefix with bindMobileRegister but sends only the ticket,
     * with no mobile or code. It also yields a LoginEnvelope.
     */
    @POST("register/mobile_bind/skip")
    Observable<LoginEnvelope> skipMobileBind(@Query("cv") String cv,
                                                  @Query("ci") String ci,
                                                  @Query("app_id") String appId,
                                                  @Query("sub_channel") String subChannel,
                                                  @Query("device_id") String deviceId,
                                                  @Query("ticket") String ticket);

    /**
     * Logs in with a mobile number and code, plus mumu_uuid. No user_token is sent, since this
     * call produces the login result rather than relying on one.
     */
    @POST("login/by_mobile")
    Observable<LoginEnvelope> loginByMobile(@Query("cv") String cv,
                                            @Query("ci") String ci,
                                            @Query("app_id") String appId,
                                            @Query("sub_channel") String subChannel,
                                            @Query("device_id") String deviceId,
                                            @Query("mobile") String mobile,
                                            @Query("code") String code,
                                            @Query("mumu_uuid") String mumuUuid);

    @POST("login/by_psw")
    Observable<LoginEnvelope> loginByPassword(@Query("cv") String cv,
                                             @Query("ci") String ci,
                                             @Query("app_id") String appId,
                                             @Query("sub_channel") String subChannel,
                                             @Query("device_id") String deviceId,
                                             @Query("account") String account,
                                             @Form("password") String password,
                                             @Query("mumu_uuid") String mumuUuid);

    /**
     * Returns a CaptchaEnvelope, the same type as the mobile code methods. In this method the
     * password comes before user_token and a type string closes the list.
     */
    @POST("user/password/check")
    Observable<CaptchaEnvelope> checkPassword(@Query("cv") String cv,
                                              @Query("ci") String ci,
                                              @Query("app_id") String appId,
                                              @Query("sub_channel") String subChannel,
                                              @Query("device_id") String deviceId,
                                              @Form("password") String password,
                                              @Query("user_token") String userToken,
                                              @Query("type") String type);

    /**
     * Compared with checkPassword, the order is different: device_id precedes sub_channel, and
     * password follows user_token. The result also arrives as its own CheckPayPasswordEnvelope.
     * Check the position of each String argument carefully.
     */
    @POST("user/pay_password/check")
    Observable<CheckPayPasswordEnvelope> checkPayPassword(@Query("cv") String cv,
                                              @Query("ci") String ci,
                                              @Query("app_id") String appId,
                                              @Query("device_id") String deviceId,
                                              @Query("sub_channel") String subChannel,
                                              @Query("user_token") String userToken,
                                              @Form("password") String password,
                                              @Query("type") String type);

    /**
     * Takes no mobile value, only user_token and code, after the common set.
     */
    @POST("user/mobile/verify")
    Observable<CaptchaEnvelope> verifyUserMobileCode(@Query("cv") String cv,
                                                     @Query("ci") String ci,
                                                     @Query("app_id") String appId,
                                                     @Query("sub_channel") String subChannel,
                                                     @Query("device_id") String deviceId,
                                                     @Query("user_token") String userToken,
                                                     @Query("code") String code);

    /**
     * Like verifyUserMobileCode it sends no mobile value, and it adds a type string. Contrast
     * sendMibaoMobileCode, which names the mobile explicitly and sends no token.
     */
    @POST("user/mobile/code")
    Observable<CaptchaEnvelope> sendUserMobileCode(@Query("cv") String cv,
                                                   @Query("ci") String ci,
                                                   @Query("app_id") String appId,
                                                   @Query("sub_channel") String subChannel,
                                                   @Query("device_id") String deviceId,
                                                   @Query("user_token") String userToken,
                                                   @Query("type") String type);

    /**
     * Sends mobile, code, ticket and user_token, and returns the base Envelope type rather than a
     * specialised one.
     */
    @POST("user/mobile_bind")
    Observable<Envelope> bindUserMobile(@Query("cv") String cv,
                                                     @Query("ci") String ci,
                                                     @Query("app_id") String appId,
                                                     @Query("sub_channel") String subChannel,
                                                     @Query("device_id") String deviceId,
                                                     @Query("mobile") String mobile,
                                                     @Query("code") String code,
                                                     @Query("ticket") String ticket,
                                                     @Query("user_token") String userToken);

    /**
     * Has exactly the same parameter list as bindUserMobile; only the path differs. Choosing the
     * wrong one of the two therefore compiles cleanly.
     */
    @POST("user/mobile_change")
    Observable<Envelope> changeUserMobile(@Query("cv") String cv,
                                        @Query("ci") String ci,
                                        @Query("app_id") String appId,
                                        @Query("sub_channel") String subChannel,
                                        @Query("device_id") String deviceId,
                                        @Query("mobile") String mobile,
                                        @Query("code") String code,
                                        @Query("ticket") String ticket,
                                        @Query("user_token") String userToken);

    @POST("user/password/set")
    Observable<Envelope> setPassword(@Query("cv") String cv,
                                     @Query("ci") String ci,
                                     @Query("app_id") String appId,
                                     @Query("sub_channel") String subChannel,
                                     @Query("device_id") String deviceId,
                                     @Query("user_token") String userToken,
                                     @Form("password") String password);

    @POST("user/password/change_by_old")
    Observable<Envelope> changePasswordByOld(@Query("cv") String cv,
                                             @Query("ci") String ci,
                                             @Query("app_id") String appId,
                                             @Query("sub_channel") String subChannel,
                                             @Query("device_id") String deviceId,
                                             @Form("old_password") String oldPassword,
                                             @Form("new_password") String newPassword,
                                             @Query("user_token") String userToken);

    @POST("user/password/change_by_mobile_code")
    Observable<Envelope> changePasswordByMobileCode(@Query("cv") String cv,
                                             @Query("ci") String ci,
                                             @Query("app_id") String appId,
                                             @Query("sub_channel") String subChannel,
                                             @Query("device_id") String deviceId,
                                             @Query("code") String code,
                                             @Form("new_password") String newPassword,
                                             @Query("user_token") String userToken);

    @POST("user/pay_password/change")
    Observable<Envelope> changePayPassword(@Query("cv") String cv,
                                                    @Query("ci") String ci,
                                                    @Query("app_id") String appId,
                                                    @Query("device_id") String deviceId,
                                                    @Query("sub_channel") String subChannel,
                                                    @Query("user_token") String userToken,
                                                    @Query("ticket") String ticket,
                                                    @Form("new_password") String newPassword);

    /**
     * Sits under login/ rather than user/ and takes no user_token. The account is identified only
     * by the mobile and code sent with the new password.
     */
    @POST("login/password/change_by_mobile_code")
    Observable<Envelope> changeLoginPasswordByMobileCode(@Query("cv") String cv,
                                                    @Query("ci") String ci,
                                                    @Query("app_id") String appId,
                                                    @Query("sub_channel") String subChannel,
                                                    @Query("device_id") String deviceId,
                                                    @Query("mobile") String mobile,
                                                    @Query("code") String code,
                                                    @Form("new_password") String newPassword);

    /**
     * The result type is LoginEnvelope.GameTokenEnvelope, a type nested in LoginEnvelope, rather
     * than LoginEnvelope itself.
     */
    @POST("login/to_game")
    Observable<LoginEnvelope.GameTokenEnvelope> loginToGame(@Query("cv") String cv,
                                             @Query("ci") String ci,
                                             @Query("app_id") String appId,
                                             @Query("sub_channel") String subChannel,
                                             @Query("device_id") String deviceId,
                                             @Query("user_token") String userToken);

    /**
     * Sends the common values and user_token only, and the reply is read as the base Envelope.
     */
    @POST("login/log_out")
    Observable<Envelope> logOut(@Query("cv") String cv,
                                             @Query("ci") String ci,
                                             @Query("app_id") String appId,
                                             @Query("sub_channel") String subChannel,
                                             @Query("device_id") String deviceId,
                                             @Query("user_token") String userToken);

    /**
     * A GET carrying game_user_id, game_user_token and session_id after user_token, all as
     * Strings. Their order must match at the call site because the compiler cannot tell them
     * apart.
     */
    @GET("user/game/heartbeat")
    Observable<HeartBeatResultEnvelope> sendGameHeartbeat(@Query("cv") String cv,
                                            @Query("ci") String ci,
                                            @Query("app_id") String appId,
                                            @Query("device_id") String deviceId,
                                            @Query("sub_channel") String subChannel,
                                            @Query("user_token") String userToken,
                                            @Query("game_user_id") String game_user_id,
                                            @Query("game_user_token") String game_user_token,
                                            @Query("session_id") String session_id);

    /**
     * Sends the code under the key exchange_code. The result arrives as a CouponsExchangeEnvelope.
     */
    @POST("exchange_code/exchange")
    Observable<CouponsExchangeEnvelope> exchangeCode(@Query("cv") String cv,
                                                    @Query("ci") String ci,
                                                    @Query("app_id") String appId,
                                                    @Query("device_id") String deviceId,
                                                    @Query("sub_channel") String subChannel,
                                                    @Query("user_token") String userToken,
                                                    @Query("exchange_code") String exchange_code);

    @POST("wallet/coin/pay/order/create")
    Observable<SdkCoinPayOrderEnvelope> createCoinPayOrder(@Query("cv") String cv,
                                                           @Query("ci") String ci,
                                                           @Query("app_id") String appId,
                                                           @Query("device_id") String deviceId,
                                                           @Query("sub_channel") String subChannel,
                                                           @Query("user_token") String userToken,
                                                           @Query("order_price") int orderPrice,
                                                           @Form("pay_password") String payPassword,
                                                           @Query("app_orderid") String appOrderId,
                                                           @Query("productid") String productId,
                                                           @Query("product_name") String productName,
                                                           @Query("product_count") int productCount,
                                                           @Query("product_price") float productPrice,
                                                           @Query("notify_url") String notifyUrl,
                                                           @Query("serverid") String serverId,
                                                           @Query("roleid") String roleId,
                                                           @Query("reserved") String reserved);

    /**
     * Looks up a pay order by an orderid string. That value is separate from the app_orderid sent
     * to createCoinPayOrder; the two keys are different.
     */
    @GET("wallet/coin/pay/order/status")
    Observable<SdkCoinPayOrderResultEnvelope> getCoinPayOrderStatus(@Query("cv") String cv,
                                                           @Query("ci") String ci,
                                                           @Query("app_id") String appId,
                                                           @Query("device_id") String deviceId,
                                                           @Query("sub_channel") String subChannel,
                                                           @Query("user_token") String userToken,
                                                           @Query("orderid") String orderid);

    /**
     * Posts update_sn as a String and screen_time as an int.
     */
    @POST("screen_time/update")
    Observable<ScreenTimeEnvelope> updateScreenTime(@Query("cv") String cv,
                                                           @Query("ci") String ci,
                                                           @Query("app_id") String appId,
                                                           @Query("device_id") String deviceId,
                                                           @Query("sub_channel") String subChannel,
                                                           @Query("user_token") String userToken,
                                                           @Query("update_sn") String update_sn,
                                                           @Query("screen_time") int screenTime);

    /**
     * Sends a popup_id string under popups/not_show and reads the reply as the base Envelope.
     */
    @POST("popups/not_show")
    Observable<Envelope> markPopupNotShow(@Query("cv") String cv,
                                    @Query("ci") String ci,
                                    @Query("app_id") String appId,
                                    @Query("device_id") String deviceId,
                                    @Query("sub_channel") String subChannel,
                                    @Query("user_token") String userToken,
                                    @Query("popup_id") String popupId);

    /**
     * Sends an explicit mobile and a type string and no user_token. It returns a plain Envelope,
     * whereas sendUserMobileCode returns a CaptchaEnvelope.
     */
    @POST("mibao/mobile/code")
    Observable<Envelope> sendMibaoMobileCode(@Query("cv") String cv,
                                    @Query("ci") String ci,
                                    @Query("app_id") String appId,
                                    @Query("sub_channel") String subChannel,
                                    @Query("device_id") String deviceId,
                                    @Query("mobile") String mobile,
                                    @Query("type") String type);

    /**
     * Takes mobile and code without a token, like sendMibaoMobileCode. Unlike that method, its
     * reply is a CaptchaEnvelope.
     */
    @POST("mibao/mobile/verify")
    Observable<CaptchaEnvelope> verifyMibaoMobileCode(@Query("cv") String cv,
                                                      @Query("ci") String ci,
                                                      @Query("app_id") String appId,
                                                      @Query("sub_channel") String subChannel,
                                                      @Query("device_id") String deviceId,
                                                      @Query("mobile") String mobile,
                                                      @Query("code") String code);

    @POST("other/feedback")
    Observable<Envelope> sendFeedback(@Query("cv") String cv,
                                            @Query("ci") String ci,
                                            @Query("app_id") String appId,
                                            @Query("sub_channel") String subChannel,
                                            @Query("device_id") String deviceId,
                                            @Query("content") String content,
                                            @Query("mobile") String mobile,
                                            @Query("user_token") String userToken);

    /**
     * Fetches ads with the common values and user_token, and the reply is read as an AdsEnvelope.
     * This method sends sub_channel before device_id.
     */
    @GET("other/get_ads")
    Observable<AdsEnvelope> getAds(@Query("cv") String cv,
                                      @Query("ci") String ci,
                                      @Query("app_id") String appId,
                                      @Query("sub_channel") String subChannel,
                                      @Query("device_id") String deviceId,
                                      @Query("user_token") String userToken);
}
