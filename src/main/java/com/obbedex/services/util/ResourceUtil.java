/*
 * Maps Android resource names to their integer resource ids at runtime, instead of through
 * generated R constants. init(Context) stores the application context and package name in static
 * fields. Each nested holder class (Style, Strings, Layout, Id, Drawable, Dimen, Color, Anim)
 * fills its public int fields by calling the private getIdentifier with a literal name and a
 * resource type string. A holder reads the shared state only once, during its class
 * initialization, which the first read of any of its fields triggers. So init must run before any
 * holder is read; release() clears the state for a later init, but holders already initialized
 * keep their ids.
 */
package com.obbedex.services.util;

import android.content.Context;

/**
 * Resource ids looked up by name at runtime. Each holder class resolves its ids
 * when it is first loaded, so {@link #init(Context)} has to run before that.
 */
public class ResourceUtil {

    /**
     * Application context used for every lookup. It is null before the first init with a non-null
     * context and again after release(). While it is null, getIdentifier fails inside its try
     * block and yields 0. Because it is static, all holder classes and every caller in the process
     * share it.
     */
    private static Context appContext;
    /**
     * Passed as the defPackage argument of Resources.getIdentifier, so names are searched in the
     * package the context reports and the literals need no package prefix. It is set together with
     * appContext and cleared together with it.
     */
    private static String packageName;

    /**
     * Marks that init has run since the last release. Nothing reads its members; init only tests
     * it for null. While it is non-null, later init calls change nothing, even when the context
     * they pass differs from the stored one.
     */
    private static ResourceUtil instance;

    /**
     * Private, so the single instance can only come from init. It writes the static fields, not
     * instance fields, which is why the object itself carries no state and only serves as the
     * guard.
     */
    private ResourceUtil(Context context) {
        // With a null context neither field is assigned, yet init still stores the new instance.
        // Both fields stay null, and every lookup afterwards returns 0. A later init with a real
        // context does not replace them, because instance is already non-null. release() has to
        // run before that later init can take effect.
        if (context != null) {
            // Keeps the application context rather than the context passed in, so the static field
            // does not keep a caller such as an Activity reachable for the rest of the process.
            // The lookups only need getResources(), which the application context provides.
            appContext = context.getApplicationContext();
            // Read from the passed context inside the same null check, so packageName and
            // appContext are set together or not at all; no lookup can see one assigned and the
            // other still null because of this constructor.
            packageName = context.getPackageName();
        }
    }

    /**
     * Must run before the first read of any holder field, because each holder resolves all of its
     * ids once, when its class is initialized. Reads made earlier produce zeros that stay for the
     * life of the class loader. Calling init does not touch any holder itself; it only sets what
     * the holders will read. After the first call, later calls only take the lock and test
     * instance.
     */
    public static void init(Context context) {
        // Locks on the class object, the same monitor release() uses. Concurrent init calls
        // therefore create one instance, and an init cannot interleave with a release.
        synchronized (ResourceUtil.class) {
            // The test sits inside the lock. Of two threads racing here, the second sees the
            // instance the first stored and returns without overwriting the context fields the
            // first thread wrote.
            if (instance == null) {
                // The constructor runs while the lock is held, so both static fields are written
                // before another thread entering init or release can observe the new instance.
                instance = new ResourceUtil(context);
            }
        }
    }

    /**
     * Clears the stored context and the init guard, so the next init call takes effect again.
     * Holder fields are not reset: a holder already initialized keeps its ids. Java runs a class's
     * static initialization only once per class loader, so a following init cannot make those
     * holders look their names up again.
     */
    public static void release() {
        // Same monitor as init, so release cannot clear the fields while an init is part-way
        // through writing them, and the guard and fields change together.
        synchronized (ResourceUtil.class) {
            // Resetting the guard is what lets a later init store a new context. If only the two
            // fields below were cleared, every later init would see a non-null instance and store
            // nothing.
            instance = null;
            // From here until the next init, any holder whose class has not been initialized yet
            // resolves every field to 0 on first read, because getIdentifier then dereferences a
            // null context.
            appContext = null;
            packageName = null;
        }
    }

    // Returns 0 when the resource can't be resolved.
    private static final int getIdentifier(String resName, String resType) {
        // The try covers the whole call chain. A NullPointerException from appContext being null,
        // and any runtime exception from Resources, become the 0 return instead of propagating.
        // This matters because the method runs inside holder static initializers. An uncaught
        // exception there would surface as ExceptionInInitializerError, and every later read of
        // that holder would throw NoClassDefFoundError. Errors are not caught, only Exception and
        // its subclasses.
        try {
            // Resources.getIdentifier searches the resource table by name, type and package, and
            // returns 0 when nothing matches. Example: getIdentifier("mumu_sdk_loading", "string")
            // asks for the string named mumu_sdk_loading in packageName. If the app defines it,
            // the nonzero id comes back; otherwise the result is 0. The type must be the exact
            // resource type name the holders use, such as "string", "layout" or "id". Lookup is by
            // exact name, so case and spelling in the literal must match the declaration.
            return appContext.getResources().getIdentifier(resName, resType, packageName);
        } catch (Exception e) {
            // Only prints the stack trace. The caller cannot tell a thrown exception from a name
            // that does not exist, since both end with 0.
            e.printStackTrace();
        }
        // 0 is not a valid Android resource id, which is why it serves as the not-found value
        // here. Resources methods such as getString throw Resources.NotFoundException when given
        // 0, so a failed lookup shows up where the id is later used, not at this point.
        return 0;
    }

    /**
     * Holds style resource ids, for places where an API expects a style or theme id. It is a
     * separate nested class, so loading ResourceUtil itself does not resolve these ids. The first
     * read of any field below runs all six lookups in declaration order.
     */
    public static final class Style {
        /**
         * Each initializer is a method call, so none of these fields is a compile-time constant.
         * Callers read the value at runtime instead of having it inlined, and the fields cannot be
         * used as switch case labels. The fields are not final either, so each holds what was
         * resolved at holder initialization unless other code assigns it.
         */
        public static int mumuEditText = getIdentifier("MuMuEditText", "style");
        public static int mumuPasswordCode = getIdentifier("MuMuPasswordCode", "style");
        /**
         * The literal keeps the declared style name character for character, with its
         * capitalisation. Resource name lookup is exact, so changing the case or spelling here
         * would make the field 0.
         */
        public static int mumuSdkProgressDiaog = getIdentifier("MuMuSdkProgressDiaog", "style");
        /**
         * The literal keeps the dot of the declared style name rather than the underscore form
         * used for generated R field names; getIdentifier matches against the resource's own name.
         */
        public static int mumuSdkProgressDiaogNoBackgroundDim = getIdentifier("MuMuSdkProgressDiaog.noBackgroundDim", "style");
        public static int mumuSdkWebDialog = getIdentifier("MuMuSdkWebDialog", "style");
        public static int mumuSplashDialog = getIdentifier("MuMuSplashDialog", "style");
    }

    /**
     * Holds string resource ids. Each field is an id, not text; the text comes from resolving the
     * id through a Context or Resources. Reading any one field, for example
     * Strings.mumuSdkLoading, resolves every name in this class at once. The first access costs
     * one lookup per field, and later accesses cost nothing extra.
     */
    public static final class Strings {
        /**
         * Field names follow the resource names, but the lookup uses only the string literal.
         * Renaming a field leaves the lookup unchanged; editing the literal changes which resource
         * is found.
         */
        public static int mumuBindSuccess = getIdentifier("mumu_bind_success", "string");
        public static int mumuIdentifyYourself = getIdentifier("mumu_identify_yourself", "string");
        public static int mumuInputAccountBindMobile = getIdentifier("mumu_input_account_bind_mobile", "string");
        public static int mumuInputPswd = getIdentifier("mumu_input_pswd", "string");
        public static int mumuInputPswdToIdentify = getIdentifier("mumu_input_pswd_to_identify", "string");
        public static int mumuLoginInputPw = getIdentifier("mumu_login_input_pw", "string");
        public static int mumuLoginInputPwAgain = getIdentifier("mumu_login_input_pw_again", "string");
        public static int mumuPhoneNumber = getIdentifier("mumu_phone_number", "string");
        /**
         * The same resource name, mumu_sdk_alert_confirm, is also looked up as a view id in
         * Id.mumuSdkAlertConfirm. Android keeps a separate table per resource type, so the two
         * lookups return different ids that cannot be swapped for each other. The same holds for
         * mumuSdkExitCancel and mumuSdkExitConfirm below.
         */
        public static int mumuSdkAlertConfirm = getIdentifier("mumu_sdk_alert_confirm", "string");
        public static int mumuSdkBackToSignInPage = getIdentifier("mumu_sdk_back_to_sign_in_page", "string");
        public static int mumuSdkBallViewTipsContentTextLock = getIdentifier("mumu_sdk_ball_view_tips_content_text_lock", "string");
        public static int mumuSdkBallViewTipsContentTextUnlock = getIdentifier("mumu_sdk_ball_view_tips_content_text_unlock", "string");
        public static int mumuSdkBallViewTipsToastLock = getIdentifier("mumu_sdk_ball_view_tips_toast_lock", "string");
        public static int mumuSdkBallViewTipsToastUnlock = getIdentifier("mumu_sdk_ball_view_tips_toast_unlock", "string");
        public static int mumuSdkBillPageGoodsPriceFormat = getIdentifier("mumu_sdk_bill_page_goods_price_format", "string");
        public static int mumuSdkBillPageRechargePriceFormat = getIdentifier("mumu_sdk_bill_page_recharge_price_format", "string");
        public static int mumuSdkBillPageRechargePriceFormatOther = getIdentifier("mumu_sdk_bill_page_recharge_price_format_other", "string");
        public static int mumuSdkCoinUnit = getIdentifier("mumu_sdk_coin_unit", "string");
        public static int mumuSdkCommitPayPwsFialTips = getIdentifier("mumu_sdk_commit_pay_pws_fial_tips", "string");
        public static int mumuSdkCopied = getIdentifier("mumu_sdk_copied", "string");
        public static int mumuSdkCopyUserId = getIdentifier("mumu_sdk_copy_user_id", "string");
        public static int mumuSdkCopyUserIdSuccess = getIdentifier("mumu_sdk_copy_user_id_success", "string");
        public static int mumuSdkCoupon = getIdentifier("mumu_sdk_coupon", "string");
        public static int mumuSdkCouponNoAvailable = getIdentifier("mumu_sdk_coupon_no_available", "string");
        public static int mumuSdkCouponParValue = getIdentifier("mumu_sdk_coupon_par_value", "string");
        public static int mumuSdkCouponSuccessExchange = getIdentifier("mumu_sdk_coupon_success_exchange", "string");
        public static int mumuSdkCouponValidTime = getIdentifier("mumu_sdk_coupon_valid_time", "string");
        public static int mumuSdkCustomPayPlatformCoinHasCoinNum = getIdentifier("mumu_sdk_custom_pay_platform_coin_has_coin_num", "string");
        /**
         * Long literals are matched in full. getIdentifier applies no prefix stripping or partial
         * matching, so each literal must be the complete resource name as declared.
         */
        public static int mumuSdkCustomPayPlatformCoinHasNotEnoughSdkCoin = getIdentifier("mumu_sdk_custom_pay_platform_coin_has_not_enough_sdk_coin", "string");
        public static int mumuSdkCustomPayPlatformCoinMiniNotify = getIdentifier("mumu_sdk_custom_pay_platform_coin_mini_notify", "string");
        public static int mumuSdkCustomPayPlatformCoinRechargeActivity = getIdentifier("mumu_sdk_custom_pay_platform_coin_recharge_activity", "string");
        public static int mumuSdkCustomPayPlatformCoinRechargeNormal = getIdentifier("mumu_sdk_custom_pay_platform_coin_recharge_normal", "string");
        public static int mumuSdkExitCancel = getIdentifier("mumu_sdk_exit_cancel", "string");
        public static int mumuSdkExitConfirm = getIdentifier("mumu_sdk_exit_confirm", "string");
        public static int mumuSdkExitGame = getIdentifier("mumu_sdk_exit_game", "string");
        public static int mumuSdkExitLogin = getIdentifier("mumu_sdk_exit_login", "string");
        public static int mumuSdkGiftCode = getIdentifier("mumu_sdk_gift_code", "string");
        public static int mumuSdkGiftCopied = getIdentifier("mumu_sdk_gift_copied", "string");
        public static int mumuSdkGiftTitle = getIdentifier("mumu_sdk_gift_title", "string");
        public static int mumuSdkGiftValidTime = getIdentifier("mumu_sdk_gift_valid_time", "string");
        public static int mumuSdkInputMobileOrId = getIdentifier("mumu_sdk_input_mobile_or_id", "string");
        public static int mumuSdkInputPayPasswordTitle = getIdentifier("mumu_sdk_input_pay_password_title", "string");
        /**
         * A view id with this resource name is resolved in Id.mumuSdkLoadingId, where the field
         * carries the Id suffix; this string field keeps the plain name.
         */
        public static int mumuSdkLoading = getIdentifier("mumu_sdk_loading", "string");
        public static int mumuSdkLoginBindWithhold = getIdentifier("mumu_sdk_login_bind_withhold", "string");
        public static int mumuSdkLoginBindWithholdTips = getIdentifier("mumu_sdk_login_bind_withhold_tips", "string");
        public static int mumuSdkLoginButton = getIdentifier("mumu_sdk_login_button", "string");
        public static int mumuSdkLoginButtonCaptcha = getIdentifier("mumu_sdk_login_button_captcha", "string");
        public static int mumuSdkLoginCancel = getIdentifier("mumu_sdk_login_cancel", "string");
        public static int mumuSdkLoginCaptchaHint = getIdentifier("mumu_sdk_login_captcha_hint", "string");
        public static int mumuSdkLoginDialogNew = getIdentifier("mumu_sdk_login_dialog_new", "string");
        public static int mumuSdkLoginDialogPassword = getIdentifier("mumu_sdk_login_dialog_password", "string");
        public static int mumuSdkLoginDialogQuick = getIdentifier("mumu_sdk_login_dialog_quick", "string");
        public static int mumuSdkLoginErrorAccountNull = getIdentifier("mumu_sdk_login_error_account_null", "string");
        public static int mumuSdkLoginErrorCaptchaNull = getIdentifier("mumu_sdk_login_error_captcha_null", "string");
        public static int mumuSdkLoginErrorConnectServerFialed = getIdentifier("mumu_sdk_login_error_connect_server_fialed", "string");
        public static int mumuSdkLoginErrorPasswordAgainNull = getIdentifier("mumu_sdk_login_error_password_again_null", "string");
        public static int mumuSdkLoginErrorPasswordNull = getIdentifier("mumu_sdk_login_error_password_null", "string");
        public static int mumuSdkLoginLoading = getIdentifier("mumu_sdk_login_loading", "string");
        public static int mumuSdkLoginSuccess = getIdentifier("mumu_sdk_login_success", "string");
        public static int mumuSdkLoginNewTitle = getIdentifier("mumu_sdk_login_new_title", "string");
        public static int mumuSdkLoginPasswordHint = getIdentifier("mumu_sdk_login_password_hint", "string");
        /**
         * The three protocol_content literals are separate resources, each looked up on its own.
         * The numeric suffix is part of each name, so another piece would need its own field with
         * its own literal; these three would not change.
         */
        public static int mumuSdkLoginProtocolContent1 = getIdentifier("mumu_sdk_login_protocol_content1", "string");
        public static int mumuSdkLoginProtocolContent2 = getIdentifier("mumu_sdk_login_protocol_content2", "string");
        public static int mumuSdkLoginProtocolContent3 = getIdentifier("mumu_sdk_login_protocol_content3", "string");
        public static int mumuSdkLoginProtocolToast = getIdentifier("mumu_sdk_login_protocol_toast", "string");
        public static int mumuSdkLoginSetPasswordClose = getIdentifier("mumu_sdk_login_set_password_close", "string");
        public static int mumuSdkLoginTitle = getIdentifier("mumu_sdk_login_title", "string");
        public static int mumuSdkOneKeyLogin = getIdentifier("mumu_sdk_one_key_login", "string");
        public static int mumuSdkPayAlipay = getIdentifier("mumu_sdk_pay_alipay", "string");
        public static int mumuSdkPayAlipayQrcode = getIdentifier("mumu_sdk_pay_alipay_qrcode", "string");
        public static int mumuSdkPayCoupon = getIdentifier("mumu_sdk_pay_coupon", "string");
        public static int mumuSdkPayFailure = getIdentifier("mumu_sdk_pay_failure", "string");
        public static int mumuSdkPayItemName = getIdentifier("mumu_sdk_pay_item_name", "string");
        public static int mumuSdkPayPrice = getIdentifier("mumu_sdk_pay_price", "string");
        public static int mumuSdkPayPriceFormat = getIdentifier("mumu_sdk_pay_price_format", "string");
        public static int mumuSdkPayPriceFormatNew = getIdentifier("mumu_sdk_pay_price_format_new", "string");
        public static int mumuSdkPayPriceNew = getIdentifier("mumu_sdk_pay_price_new", "string");
        /**
         * Layout.mumuSdkPayQrcodeLoading has the same field name and resolves the same resource
         * name with type layout. Code referring to the bare field name has to say which holder it
         * means, because the string id and the layout id differ.
         */
        public static int mumuSdkPayQrcodeLoading = getIdentifier("mumu_sdk_pay_qrcode_loading", "string");
        public static int mumuSdkPayScanOpenApp = getIdentifier("mumu_sdk_pay_scan_open_app", "string");
        public static int mumuSdkPayStopConfirm = getIdentifier("mumu_sdk_pay_stop_confirm", "string");
        public static int mumuSdkPayStopConfirmCancel = getIdentifier("mumu_sdk_pay_stop_confirm_cancel", "string");
        public static int mumuSdkPayStopConfirmOk = getIdentifier("mumu_sdk_pay_stop_confirm_ok", "string");
        public static int mumuSdkPaySuccess = getIdentifier("mumu_sdk_pay_success", "string");
        public static int mumuSdkPayUnknown = getIdentifier("mumu_sdk_pay_unknown", "string");
        public static int mumuSdkPayWeixin = getIdentifier("mumu_sdk_pay_weixin", "string");
        public static int mumuSdkPayWeixinQrcode = getIdentifier("mumu_sdk_pay_weixin_qrcode", "string");
        public static int mumuSdkRefresh = getIdentifier("mumu_sdk_refresh", "string");
        public static int mumuSdkResendCountdown = getIdentifier("mumu_sdk_resend_countdown", "string");
        public static int mumuSdkReturn = getIdentifier("mumu_sdk_return", "string");
        /**
         * The literal contains sdk_sdk while the field name has a single Sdk, so searching the
         * code by field name will not find the resource name. The next field follows the same
         * pattern, and the lookup goes by the literal in both.
         */
        public static int mumuSdkBillPageNoBillNormalCoin = getIdentifier("mumu_sdk_sdk_bill_page_no_bill_normal_coin", "string");
        public static int mumuSdkBillPageNoBillSdkCoin = getIdentifier("mumu_sdk_sdk_bill_page_no_bill_sdk_coin", "string");
        /**
         * Here and in the following sdk_coin entries, the field name keeps SdkSdk to mirror its
         * literal, unlike the two fields just above. Both naming patterns coexist in this class.
         */
        public static int mumuSdkSdkCoinChargePswPageContentTitle = getIdentifier("mumu_sdk_sdk_coin_charge_psw_page_content_title", "string");
        public static int mumuSdkSdkCoinChargePswPageSubTitle = getIdentifier("mumu_sdk_sdk_coin_charge_psw_page_sub_title", "string");
        public static int mumuSdkSdkCoinCommitSdkPayPswTips = getIdentifier("mumu_sdk_sdk_coin_commit_sdk_pay_psw_tips", "string");
        public static int mumuSdkSdkCoinCustomRechargeZeroTips = getIdentifier("mumu_sdk_sdk_coin_custom_recharge_zero_tips", "string");
        public static int mumuSdkSdkCoinPaying = getIdentifier("mumu_sdk_sdk_coin_paying", "string");
        public static int mumuSdkSdkCoinToastCoinNoEnough = getIdentifier("mumu_sdk_sdk_coin_toast_coin_no_enough", "string");
        public static int mumuSdkSetPayPasswordNotSame = getIdentifier("mumu_sdk_set_pay_password_not_same", "string");
        public static int mumuSdkSetPayPasswordSuccess = getIdentifier("mumu_sdk_set_pay_password_success", "string");
        /**
         * The literal has an underscore before the step number (step_1), while the field name
         * joins it (Step1). As elsewhere, only the literal is matched.
         */
        public static int mumuSdkSetPayPwdSubtitleStep1 = getIdentifier("mumu_sdk_set_pay_pwd_subtitle_step_1", "string");
        public static int mumuSdkSetPayPwdSubtitleStep2 = getIdentifier("mumu_sdk_set_pay_pwd_subtitle_step_2", "string");
        public static int mumuSdkSignInOrSignUp = getIdentifier("mumu_sdk_sign_in_or_sign_up", "string");
        public static int mumuSdkSignInWithPassword = getIdentifier("mumu_sdk_sign_in_with_password", "string");
        public static int mumuSdkSignInWithPhone = getIdentifier("mumu_sdk_sign_in_with_phone", "string");
        public static int mumuSdkSignUpQuickly = getIdentifier("mumu_sdk_sign_up_quickly", "string");
        public static int mumuSdkSignUpToGenerateId = getIdentifier("mumu_sdk_sign_up_to_generate_id", "string");
        public static int mumuSdkUnknownError = getIdentifier("mumu_sdk_unknown_error", "string");
        public static int mumuSdkUpgradeClearTips = getIdentifier("mumu_sdk_upgrade_clear_tips", "string");
        public static int mumuSdkUpgradeConnectionTimeout = getIdentifier("mumu_sdk_upgrade_connection_timeout", "string");
        public static int mumuSdkUpgradeDownloadError = getIdentifier("mumu_sdk_upgrade_download_error", "string");
        public static int mumuSdkUpgradeDownloadSuccess = getIdentifier("mumu_sdk_upgrade_download_success", "string");
        public static int mumuSdkUpgradeErrCheckError = getIdentifier("mumu_sdk_upgrade_err_check_error", "string");
        public static int mumuSdkUpgradeErrNetError = getIdentifier("mumu_sdk_upgrade_err_net_error", "string");
        public static int mumuSdkUpgradeErrNoSpace = getIdentifier("mumu_sdk_upgrade_err_no_space", "string");
        public static int mumuSdkUpgradeErrUnknowError = getIdentifier("mumu_sdk_upgrade_err_unknow_error", "string");
        public static int mumuSdkUpgradeErrUserCancel = getIdentifier("mumu_sdk_upgrade_err_user_cancel", "string");
        public static int mumuSdkUpgradeErrUserPause = getIdentifier("mumu_sdk_upgrade_err_user_pause", "string");
        public static int mumuSdkUpgradeProgress = getIdentifier("mumu_sdk_upgrade_progress", "string");
        public static int mumuSdkUpgradeProgressDefault = getIdentifier("mumu_sdk_upgrade_progress_default", "string");
        public static int mumuSdkUpgradeQuit = getIdentifier("mumu_sdk_upgrade_quit", "string");
        public static int mumuSdkUpgradeStart = getIdentifier("mumu_sdk_upgrade_start", "string");
        public static int mumuSdkUpgradeTipsDownloadErr = getIdentifier("mumu_sdk_upgrade_tips_download_err", "string");
        public static int mumuSdkUpgradeTipsDownloadSuccess = getIdentifier("mumu_sdk_upgrade_tips_download_success", "string");
        public static int mumuSdkUpgradeTipsSize = getIdentifier("mumu_sdk_upgrade_tips_size", "string");
        public static int mumuSdkUserIdIs = getIdentifier("mumu_sdk_user_id_is", "string");
        public static int mumuSdkUserIdentityVerify = getIdentifier("mumu_sdk_user_identity_verify", "string");
        public static int mumuSdkWalletBill = getIdentifier("mumu_sdk_wallet_bill", "string");
        public static int mumuSdkWebviewVerifyCancel = getIdentifier("mumu_sdk_webview_verify_cancel", "string");
        public static int mumuSdkWebviewVerifyCancelConfirm = getIdentifier("mumu_sdk_webview_verify_cancel_confirm", "string");
        public static int mumuSdkWebviewVerifyDataFormatError = getIdentifier("mumu_sdk_webview_verify_data_format_error", "string");
        public static int mumuSdkWebviewVerifyNeedUpgrade = getIdentifier("mumu_sdk_webview_verify_need_upgrade", "string");
        public static int mumuSdkWebviewVerifyUpgrade = getIdentifier("mumu_sdk_webview_verify_upgrade", "string");
        /**
         * Names from here on begin with mumu_user_center rather than mumu_sdk. getIdentifier adds
         * no prefix of its own, so any name present in the package's resources under the given
         * type can be resolved.
         */
        public static int mumuUserCenterBind = getIdentifier("mumu_user_center_bind", "string");
        public static int mumuUserCenterBindAccountAndSetPassword = getIdentifier("mumu_user_center_bind_account_and_set_password", "string");
        public static int mumuUserCenterBindMobileForAccountSafety = getIdentifier("mumu_user_center_bind_mobile_for_account_safety", "string");
        public static int mumuUserCenterBinded = getIdentifier("mumu_user_center_binded", "string");
        public static int mumuUserCenterChangeBind = getIdentifier("mumu_user_center_change_bind", "string");
        public static int mumuUserCenterChangeBindPhone = getIdentifier("mumu_user_center_change_bind_phone", "string");
        public static int mumuUserCenterChangePhone = getIdentifier("mumu_user_center_change_phone", "string");
        public static int mumuUserCenterChangePhoneChange = getIdentifier("mumu_user_center_change_phone_change", "string");
        public static int mumuUserCenterChangePhoneChangeSuccess = getIdentifier("mumu_user_center_change_phone_change_success", "string");
        public static int mumuUserCenterChangePhoneNewHint = getIdentifier("mumu_user_center_change_phone_new_hint", "string");
        public static int mumuUserCenterCouponPleaseSelect = getIdentifier("mumu_user_center_coupon_please_select", "string");
        public static int mumuUserCenterCouponSelectTitle = getIdentifier("mumu_user_center_coupon_select_title", "string");
        public static int mumuUserCenterFeedbackCommit = getIdentifier("mumu_user_center_feedback_commit", "string");
        public static int mumuUserCenterFeedbackCommitting = getIdentifier("mumu_user_center_feedback_committing", "string");
        public static int mumuUserCenterFeedbackDes = getIdentifier("mumu_user_center_feedback_des", "string");
        public static int mumuUserCenterFeedbackDesHint = getIdentifier("mumu_user_center_feedback_des_hint", "string");
        public static int mumuUserCenterFeedbackSuccess = getIdentifier("mumu_user_center_feedback_success", "string");
        public static int mumuUserCenterFeedbackTitle = getIdentifier("mumu_user_center_feedback_title", "string");
        public static int mumuUserCenterForgetPassword = getIdentifier("mumu_user_center_forget_password", "string");
        public static int mumuUserCenterGrowth = getIdentifier("mumu_user_center_growth", "string");
        public static int mumuUserCenterId = getIdentifier("mumu_user_center_id", "string");
        public static int mumuUserCenterIdGoodsInfoPage = getIdentifier("mumu_user_center_id_goods_info_page", "string");
        public static int mumuUserCenterInconsistentPasswordInput = getIdentifier("mumu_user_center_inconsistent_password_input", "string");
        public static int mumuUserCenterInputBindPhone = getIdentifier("mumu_user_center_input_bind_phone", "string");
        public static int mumuUserCenterInputPhone = getIdentifier("mumu_user_center_input_phone", "string");
        public static int mumuUserCenterMessageSys = getIdentifier("mumu_user_center_message_sys", "string");
        public static int mumuUserCenterMessageTitle = getIdentifier("mumu_user_center_message_title", "string");
        public static int mumuUserCenterMessageUser = getIdentifier("mumu_user_center_message_user", "string");
        public static int mumuUserCenterModifyPassword = getIdentifier("mumu_user_center_modify_password", "string");
        public static int mumuUserCenterModifyPwTitle = getIdentifier("mumu_user_center_modify_pw_title", "string");
        public static int mumuUserCenterNext = getIdentifier("mumu_user_center_next", "string");
        public static int mumuUserCenterNotBind = getIdentifier("mumu_user_center_not_bind", "string");
        public static int mumuUserCenterNotBindMobileYet = getIdentifier("mumu_user_center_not_bind_mobile_yet", "string");
        public static int mumuUserCenterPwModify = getIdentifier("mumu_user_center_pw_modify", "string");
        public static int mumuUserCenterPwModifyByCode = getIdentifier("mumu_user_center_pw_modify_by_code", "string");
        public static int mumuUserCenterPwModifyByPw = getIdentifier("mumu_user_center_pw_modify_by_pw", "string");
        public static int mumuUserCenterPwModifySuccess = getIdentifier("mumu_user_center_pw_modify_success", "string");
        public static int mumuUserCenterPwModifyVerifyPhone = getIdentifier("mumu_user_center_pw_modify_verify_phone", "string");
        public static int mumuUserCenterPwNewHint = getIdentifier("mumu_user_center_pw_new_hint", "string");
        public static int mumuUserCenterPwNewHintAgain = getIdentifier("mumu_user_center_pw_new_hint_again", "string");
        public static int mumuUserCenterPwOriginalHint = getIdentifier("mumu_user_center_pw_original_hint", "string");
        public static int mumuUserCenterSetPwSuccess = getIdentifier("mumu_user_center_set_pw_success", "string");
        public static int mumuUserCenterSwitch = getIdentifier("mumu_user_center_switch", "string");
        public static int mumuUserCenterSwitchAccount = getIdentifier("mumu_user_center_switch_account", "string");
        public static int mumuUserCenterSwitchAccountAlready = getIdentifier("mumu_user_center_switch_account_already", "string");
        public static int mumuUserCenterTitle = getIdentifier("mumu_user_center_title", "string");
        public static int mumuUserCenterWalletTitle = getIdentifier("mumu_user_center_wallet_title", "string");
        /**
         * Last string lookup. A name added to this class is resolved with the rest the first time
         * the class is initialized. If it does not exist in the resources, only that field becomes
         * 0 and the others are unaffected, because each lookup catches its own failure.
         */
        public static int mumuUserCenterWebviewLoadFailTips = getIdentifier("mumu_user_center_webview_load_fail_tips", "string");
    }

    /**
     * Holds layout resource ids for inflating views. An id of 0 here, from a missing name or from
     * a read before init, is not a usable layout id. Inflating it fails with
     * Resources.NotFoundException at that point, not here.
     */
    public static final class Layout {
        /**
         * A layout id and a view id with the same name are distinct values. Passing this layout id
         * where a view id is expected, such as to findViewById, does not find the view even though
         * the names match.
         */
        public static int mumuSdkActivityFullWeb = getIdentifier("mumu_sdk_activity_full_web", "layout");
        public static int mumuSdkActivityLaunch = getIdentifier("mumu_sdk_activity_launch", "layout");
        public static int mumuSdkActivityPayDummy = getIdentifier("mumu_sdk_activity_pay_dummy", "layout");
        public static int mumuSdkActivityWeb = getIdentifier("mumu_sdk_activity_web", "layout");
        public static int mumuSdkAlert = getIdentifier("mumu_sdk_alert", "layout");
        public static int mumuSdkBallLayout = getIdentifier("mumu_sdk_ball_layout", "layout");
        public static int mumuSdkBallTipsLayoutLeft = getIdentifier("mumu_sdk_ball_tips_layout_left", "layout");
        public static int mumuSdkBallTipsLayoutRight = getIdentifier("mumu_sdk_ball_tips_layout_right", "layout");
        public static int mumuSdkBillItemView = getIdentifier("mumu_sdk_bill_item_view", "layout");
        public static int mumuSdkBindPhoneAndSetPswd = getIdentifier("mumu_sdk_bind_phone_and_set_pswd", "layout");
        public static int mumuSdkChildDefendWarningLayout = getIdentifier("mumu_sdk_child_defend_warning_layout", "layout");
        public static int mumuSdkChildDefendWarningToast = getIdentifier("mumu_sdk_child_defend_warning_toast", "layout");
        public static int mumuSdkCoinChoiceItem = getIdentifier("mumu_sdk_coin_choice_item", "layout");
        public static int mumuSdkConfirmQuit = getIdentifier("mumu_sdk_confirm_quit", "layout");
        public static int mumuSdkCouponItemExchange = getIdentifier("mumu_sdk_coupon_item_exchange", "layout");
        /**
         * Id.mumuSdkCouponItemNone has the identical field name without an Id suffix, so the
         * suffix is not applied to every shared name in this file. The holder class name is what
         * tells these two apart.
         */
        public static int mumuSdkCouponItemNone = getIdentifier("mumu_sdk_coupon_item_none", "layout");
        public static int mumuSdkCouponItemNormal = getIdentifier("mumu_sdk_coupon_item_normal", "layout");
        public static int mumuSdkCouponSelect = getIdentifier("mumu_sdk_coupon_select", "layout");
        public static int mumuSdkCustomServiceFooter = getIdentifier("mumu_sdk_custom_service_footer", "layout");
        public static int mumuSdkCustomServiceProgressBar = getIdentifier("mumu_sdk_custom_service_progress_bar", "layout");
        public static int mumuSdkDialogWebview = getIdentifier("mumu_sdk_dialog_webview", "layout");
        public static int mumuSdkFeedback = getIdentifier("mumu_sdk_feedback", "layout");
        public static int mumuSdkFragmentBill = getIdentifier("mumu_sdk_fragment_bill", "layout");
        public static int mumuSdkFragmentCommitPayPwd = getIdentifier("mumu_sdk_fragment_commit_pay_pwd", "layout");
        public static int mumuSdkFragmentCustomPayPlatformCoin = getIdentifier("mumu_sdk_fragment_custom_pay_platform_coin", "layout");
        public static int mumuSdkFragmentGoodsInfo = getIdentifier("mumu_sdk_fragment_goods_info", "layout");
        public static int mumuSdkFragmentGoodsInfoNewSdkCoin = getIdentifier("mumu_sdk_fragment_goods_info_new_sdk_coin", "layout");
        public static int mumuSdkFragmentGoodsInfoPayMethodView = getIdentifier("mumu_sdk_fragment_goods_info_pay_method_view", "layout");
        public static int mumuSdkFragmentH5 = getIdentifier("mumu_sdk_fragment_h5", "layout");
        public static int mumuSdkFragmentPayResult = getIdentifier("mumu_sdk_fragment_pay_result", "layout");
        public static int mumuSdkFragmentRechargeSdkCoinSuccessPage = getIdentifier("mumu_sdk_fragment_recharge_sdk_coin_success_page", "layout");
        public static int mumuSdkFragmentRechargeSuccessPage = getIdentifier("mumu_sdk_fragment_recharge_success_page", "layout");
        public static int mumuSdkFragmentScanPay = getIdentifier("mumu_sdk_fragment_scan_pay", "layout");
        public static int mumuSdkFragmentSetPayPwd = getIdentifier("mumu_sdk_fragment_set_pay_pwd", "layout");
        public static int mumuSdkFragmentSetPswGuidePage = getIdentifier("mumu_sdk_fragment_set_psw_guide_page", "layout");
        public static int mumuSdkFragmentVerifyPayPswFailPage = getIdentifier("mumu_sdk_fragment_verify_pay_psw_fail_page", "layout");
        public static int mumuSdkGiftItem = getIdentifier("mumu_sdk_gift_item", "layout");
        public static int mumuSdkGiftLayout = getIdentifier("mumu_sdk_gift_layout", "layout");
        public static int mumuSdkInput = getIdentifier("mumu_sdk_input", "layout");
        /**
         * Id.mumuSdkInputButton also exists with this exact field name. Static-importing the
         * members of both holders would make the simple name ambiguous, and the compiler rejects
         * ambiguous uses, so such code has to qualify it with the holder.
         */
        public static int mumuSdkInputButton = getIdentifier("mumu_sdk_input_button", "layout");
        public static int mumuSdkInputEdittext = getIdentifier("mumu_sdk_input_edittext", "layout");
        public static int mumuSdkListFootView = getIdentifier("mumu_sdk_list_foot_view", "layout");
        public static int mumuSdkLogin = getIdentifier("mumu_sdk_login", "layout");
        public static int mumuSdkLoginDropdownItem = getIdentifier("mumu_sdk_login_dropdown_item", "layout");
        public static int mumuSdkLoginDropdownLayout = getIdentifier("mumu_sdk_login_dropdown_layout", "layout");
        public static int mumuSdkLoginPasswordSetting = getIdentifier("mumu_sdk_login_password_setting", "layout");
        public static int mumuSdkPayQrcodeLoading = getIdentifier("mumu_sdk_pay_qrcode_loading", "layout");
        public static int mumuSdkProgressDialog = getIdentifier("mumu_sdk_progress_dialog", "layout");
        public static int mumuSdkProtocolCheckBox = getIdentifier("mumu_sdk_protocol_check_box", "layout");
        public static int mumuSdkQuickLogin = getIdentifier("mumu_sdk_quick_login", "layout");
        public static int mumuSdkQuit = getIdentifier("mumu_sdk_quit", "layout");
        public static int mumuSdkSetPswdWithMobileAndSms = getIdentifier("mumu_sdk_set_pswd_with_mobile_and_sms", "layout");
        public static int mumuSdkSetPswdWithSms = getIdentifier("mumu_sdk_set_pswd_with_sms", "layout");
        public static int mumuSdkSignInUp = getIdentifier("mumu_sdk_sign_in_up", "layout");
        public static int mumuSdkTitleBarView = getIdentifier("mumu_sdk_title_bar_view", "layout");
        public static int mumuSdkToast = getIdentifier("mumu_sdk_toast", "layout");
        public static int mumuSdkTwoEdittext = getIdentifier("mumu_sdk_two_edittext", "layout");
        public static int mumuSdkUcAccountItem = getIdentifier("mumu_sdk_uc_account_item", "layout");
        /**
         * The _1 and _2 literals are two distinct layouts. The field names drop the underscore
         * before the digit but keep the order, and each is looked up by its own literal.
         */
        public static int mumuSdkUcChangePhone1 = getIdentifier("mumu_sdk_uc_change_phone_1", "layout");
        public static int mumuSdkUcChangePhone2 = getIdentifier("mumu_sdk_uc_change_phone_2", "layout");
        public static int mumuSdkUcCodeModifyPassword = getIdentifier("mumu_sdk_uc_code_modify_password", "layout");
        public static int mumuSdkUcMenu = getIdentifier("mumu_sdk_uc_menu", "layout");
        public static int mumuSdkUcMenuItem = getIdentifier("mumu_sdk_uc_menu_item", "layout");
        public static int mumuSdkUcMessage = getIdentifier("mumu_sdk_uc_message", "layout");
        public static int mumuSdkUcMessageItem = getIdentifier("mumu_sdk_uc_message_item", "layout");
        public static int mumuSdkUcPasswordSetting = getIdentifier("mumu_sdk_uc_password_setting", "layout");
        public static int mumuSdkUcPwModifyPassword = getIdentifier("mumu_sdk_uc_pw_modify_password", "layout");
        public static int mumuSdkUcSwitchAccount = getIdentifier("mumu_sdk_uc_switch_account", "layout");
        public static int mumuSdkUcWebLink = getIdentifier("mumu_sdk_uc_web_link", "layout");
        public static int mumuSdkUpgradeLayout = getIdentifier("mumu_sdk_upgrade_layout", "layout");
        public static int mumuSdkUserCenter = getIdentifier("mumu_sdk_user_center", "layout");
        public static int mumuSdkUserCenterItem = getIdentifier("mumu_sdk_user_center_item", "layout");
        public static int mumuSdkUserId = getIdentifier("mumu_sdk_user_id", "layout");
        public static int mumuSdkWalletDisplay = getIdentifier("mumu_sdk_wallet_display", "layout");
        public static int mumuSplashView = getIdentifier("mumu_splash_view", "layout");
        /**
         * mumu_upgrade_view is also resolved as a view id, in Id.mumuUpgradeViewId; this field
         * holds the layout id.
         */
        public static int mumuUpgradeView = getIdentifier("mumu_upgrade_view", "layout");
    }

    /**
     * View ids resolved with type "id". Some names, for example mumu_sdk_activity_web, also exist
     * as layouts; the Id suffix on those fields keeps them apart from the matching Layout fields.
     */
    public static final class Id {
        /**
         * Every lookup in this holder uses type "id", which matches names declared as view ids in
         * layouts or as id resources. A name that exists only as a layout or string is not found
         * under this type and gives 0. The first entries carry no mumu prefix; the literal is
         * still the full name.
         */
        public static int addAccountBtn = getIdentifier("add_account_btn", "id");
        public static int layoutBack = getIdentifier("layout_back", "id");
        public static int mumuBallViewContainer = getIdentifier("mumu_ball_view_container", "id");
        public static int mumuLoginAccount = getIdentifier("mumu_login_account", "id");
        public static int mumuLoginAccountDelete = getIdentifier("mumu_login_account_delete", "id");
        public static int mumuLoginAccountList = getIdentifier("mumu_login_account_list", "id");
        public static int mumuLoginAccountText = getIdentifier("mumu_login_account_text", "id");
        public static int mumuLoginButton = getIdentifier("mumu_login_button", "id");
        public static int mumuLoginCaptcha = getIdentifier("mumu_login_captcha", "id");
        public static int mumuLoginCaptchaButton = getIdentifier("mumu_login_captcha_button", "id");
        public static int mumuLoginHasHistoryAccountLoginContainer = getIdentifier("mumu_login_has_history_account_login_container", "id");
        public static int mumuLoginInputAccountClean = getIdentifier("mumu_login_input_account_clean", "id");
        public static int mumuLoginInputCaptchaClean = getIdentifier("mumu_login_input_captcha_clean", "id");
        public static int mumuLoginInputPasswordClean = getIdentifier("mumu_login_input_password_clean", "id");
        public static int mumuLoginInputShowPwd = getIdentifier("mumu_login_input_show_pwd", "id");
        public static int mumuLoginNewAccountLoginContainer = getIdentifier("mumu_login_new_account_login_container", "id");
        public static int mumuLoginPassword = getIdentifier("mumu_login_password", "id");
        public static int mumuLoginPasswordLayout = getIdentifier("mumu_login_password_layout", "id");
        public static int mumuLoginPasswordSettingButton = getIdentifier("mumu_login_password_setting_button", "id");
        public static int mumuModifyPasswordButton = getIdentifier("mumu_modify_password_button", "id");
        public static int mumuModifyPasswordButtonBarView = getIdentifier("mumu_modify_password_button_bar_view", "id");
        public static int mumuSdkActivityFullWebId = getIdentifier("mumu_sdk_activity_full_web", "id");
        public static int mumuSdkActivityFullWebLoading = getIdentifier("mumu_sdk_activity_full_web_loading", "id");
        public static int mumuSdkActivityWebId = getIdentifier("mumu_sdk_activity_web", "id");
        public static int mumuSdkActivityWebLoading = getIdentifier("mumu_sdk_activity_web_loading", "id");
        public static int mumuSdkAlertCancel = getIdentifier("mumu_sdk_alert_cancel", "id");
        public static int mumuSdkAlertConfirm = getIdentifier("mumu_sdk_alert_confirm", "id");
        public static int mumuSdkAlertText = getIdentifier("mumu_sdk_alert_text", "id");
        public static int mumuSdkBackAndTitle = getIdentifier("mumu_sdk_back_and_title", "id");
        public static int mumuSdkBackBtn = getIdentifier("mumu_sdk_back_btn", "id");
        public static int mumuSdkBallCenter = getIdentifier("mumu_sdk_ball_center", "id");
        public static int mumuSdkBallLeft = getIdentifier("mumu_sdk_ball_left", "id");
        public static int mumuSdkBallLock = getIdentifier("mumu_sdk_ball_lock", "id");
        public static int mumuSdkBallNew = getIdentifier("mumu_sdk_ball_new", "id");
        public static int mumuSdkBallRight = getIdentifier("mumu_sdk_ball_right", "id");
        public static int mumuSdkBallTipsArrow = getIdentifier("mumu_sdk_ball_tips_arrow", "id");
        public static int mumuSdkBallTipsContainer = getIdentifier("mumu_sdk_ball_tips_container", "id");
        public static int mumuSdkBallTipsViewLeft = getIdentifier("mumu_sdk_ball_tips_view_left", "id");
        public static int mumuSdkBallTipsViewRight = getIdentifier("mumu_sdk_ball_tips_view_right", "id");
        public static int mumuSdkBallViewTipsClose = getIdentifier("mumu_sdk_ball_view_tips_close", "id");
        public static int mumuSdkBallViewTipsContentText = getIdentifier("mumu_sdk_ball_view_tips_content_text", "id");
        public static int mumuSdkBillDetailContainer = getIdentifier("mumu_sdk_bill_detail_container", "id");
        public static int mumuSdkBillEmptyContent = getIdentifier("mumu_sdk_bill_empty_content", "id");
        public static int mumuSdkBillItemName = getIdentifier("mumu_sdk_bill_item_name", "id");
        public static int mumuSdkBillItemNormalCoinNum = getIdentifier("mumu_sdk_bill_item_normal_coin_num", "id");
        public static int mumuSdkBillItemPayMethodName = getIdentifier("mumu_sdk_bill_item_pay_method_name", "id");
        public static int mumuSdkBillItemSdkCoinNum = getIdentifier("mumu_sdk_bill_item_sdk_coin_num", "id");
        public static int mumuSdkBillItemStatus = getIdentifier("mumu_sdk_bill_item_status", "id");
        public static int mumuSdkBillItemTime = getIdentifier("mumu_sdk_bill_item_time", "id");
        public static int mumuSdkBillListView = getIdentifier("mumu_sdk_bill_list_view", "id");
        public static int mumuSdkBillLoadFailContainer = getIdentifier("mumu_sdk_bill_load_fail_container", "id");
        public static int mumuSdkBillLoading = getIdentifier("mumu_sdk_bill_loading", "id");
        public static int mumuSdkBillOtherTab = getIdentifier("mumu_sdk_bill_other_tab", "id");
        public static int mumuSdkBillReloadBtn = getIdentifier("mumu_sdk_bill_reload_btn", "id");
        public static int mumuSdkBillSdkCoinTab = getIdentifier("mumu_sdk_bill_sdk_coin_tab", "id");
        public static int mumuSdkBindPhoneAndSetPswdStub = getIdentifier("mumu_sdk_bind_phone_and_set_pswd_stub", "id");
        public static int mumuSdkBindStatus = getIdentifier("mumu_sdk_bind_status", "id");
        public static int mumuSdkChagePwsBtn = getIdentifier("mumu_sdk_chage_pws_btn", "id");
        public static int mumuSdkChangeBindPhoneBtn = getIdentifier("mumu_sdk_change_bind_phone_btn", "id");
        public static int mumuSdkCloseBtn = getIdentifier("mumu_sdk_close_btn", "id");
        public static int mumuSdkCoinBalance = getIdentifier("mumu_sdk_coin_balance", "id");
        public static int mumuSdkCoinChoiceActivityIv = getIdentifier("mumu_sdk_coin_choice_activity_iv", "id");
        public static int mumuSdkCoinChoiceCoins = getIdentifier("mumu_sdk_coin_choice_coins", "id");
        public static int mumuSdkCoinChoiceCustom = getIdentifier("mumu_sdk_coin_choice_custom", "id");
        public static int mumuSdkCoinChoiceNormal = getIdentifier("mumu_sdk_coin_choice_normal", "id");
        public static int mumuSdkCoinChoicePrice = getIdentifier("mumu_sdk_coin_choice_price", "id");
        public static int mumuSdkCoinChoices = getIdentifier("mumu_sdk_coin_choices", "id");
        /**
         * Six separately resolved ids, code1 to code6. The build assigns resource ids, so these
         * six are not guaranteed to be consecutive. Code that iterates over them has to list each
         * field rather than add an offset to the first.
         */
        public static int mumuSdkCoinPayPageCode1 = getIdentifier("mumu_sdk_coin_pay_page_code1", "id");
        public static int mumuSdkCoinPayPageCode2 = getIdentifier("mumu_sdk_coin_pay_page_code2", "id");
        public static int mumuSdkCoinPayPageCode3 = getIdentifier("mumu_sdk_coin_pay_page_code3", "id");
        public static int mumuSdkCoinPayPageCode4 = getIdentifier("mumu_sdk_coin_pay_page_code4", "id");
        public static int mumuSdkCoinPayPageCode5 = getIdentifier("mumu_sdk_coin_pay_page_code5", "id");
        public static int mumuSdkCoinPayPageCode6 = getIdentifier("mumu_sdk_coin_pay_page_code6", "id");
        public static int mumuSdkCommitSdkPayPwsFailTips = getIdentifier("mumu_sdk_commit_sdk_pay_pws_fail_tips", "id");
        public static int mumuSdkConsumeNotice = getIdentifier("mumu_sdk_consume_notice", "id");
        public static int mumuSdkCopy = getIdentifier("mumu_sdk_copy", "id");
        public static int mumuSdkCouponItemNone = getIdentifier("mumu_sdk_coupon_item_none", "id");
        public static int mumuSdkCustomPayPlatformCoinCount = getIdentifier("mumu_sdk_custom_pay_platform_coin_count", "id");
        public static int mumuSdkCustomPayPlatformCoinResult = getIdentifier("mumu_sdk_custom_pay_platform_coin_result", "id");
        public static int mumuSdkDialogWebviewId = getIdentifier("mumu_sdk_dialog_webview", "id");
        public static int mumuSdkDialogWebviewLoading = getIdentifier("mumu_sdk_dialog_webview_loading", "id");
        public static int mumuSdkDisplayCoin = getIdentifier("mumu_sdk_display_coin", "id");
        public static int mumuSdkDisplayCoupon = getIdentifier("mumu_sdk_display_coupon", "id");
        public static int mumuSdkDisplayLoading = getIdentifier("mumu_sdk_display_loading", "id");
        public static int mumuSdkDivider = getIdentifier("mumu_sdk_divider", "id");
        /**
         * This numbered series starts at 0, while the code series above starts at 1. Each literal,
         * including its index, is matched exactly.
         */
        public static int mumuSdkEdittextLayout0 = getIdentifier("mumu_sdk_edittext_layout_0", "id");
        public static int mumuSdkEdittextLayout1 = getIdentifier("mumu_sdk_edittext_layout_1", "id");
        public static int mumuSdkEdittextLayout2 = getIdentifier("mumu_sdk_edittext_layout_2", "id");
        public static int mumuSdkEmptyPayMethodsView = getIdentifier("mumu_sdk_empty_pay_methods_view", "id");
        public static int mumuSdkExitCancel = getIdentifier("mumu_sdk_exit_cancel", "id");
        public static int mumuSdkExitConfirm = getIdentifier("mumu_sdk_exit_confirm", "id");
        public static int mumuSdkExitImg = getIdentifier("mumu_sdk_exit_img", "id");
        public static int mumuSdkFooterNext = getIdentifier("mumu_sdk_footer_next", "id");
        public static int mumuSdkFooterNextTips = getIdentifier("mumu_sdk_footer_next_tips", "id");
        public static int mumuSdkFragmentContainer = getIdentifier("mumu_sdk_fragment_container", "id");
        public static int mumuSdkFullRefreshBtn = getIdentifier("mumu_sdk_full_refresh_btn", "id");
        public static int mumuSdkFullRefreshContainer = getIdentifier("mumu_sdk_full_refresh_container", "id");
        public static int mumuSdkGiftItemCode = getIdentifier("mumu_sdk_gift_item_code", "id");
        public static int mumuSdkGiftItemContent = getIdentifier("mumu_sdk_gift_item_content", "id");
        public static int mumuSdkGiftItemCopy = getIdentifier("mumu_sdk_gift_item_copy", "id");
        public static int mumuSdkGiftItemData = getIdentifier("mumu_sdk_gift_item_data", "id");
        public static int mumuSdkGiftItemInstructions = getIdentifier("mumu_sdk_gift_item_instructions", "id");
        public static int mumuSdkGiftItemLayout = getIdentifier("mumu_sdk_gift_item_layout", "id");
        public static int mumuSdkGiftItemMore = getIdentifier("mumu_sdk_gift_item_more", "id");
        public static int mumuSdkGiftItemOutdated = getIdentifier("mumu_sdk_gift_item_outdated", "id");
        public static int mumuSdkGiftItemTitle = getIdentifier("mumu_sdk_gift_item_title", "id");
        public static int mumuSdkGiftList = getIdentifier("mumu_sdk_gift_list", "id");
        public static int mumuSdkGiftLoading = getIdentifier("mumu_sdk_gift_loading", "id");
        public static int mumuSdkGiftPlaceHolder = getIdentifier("mumu_sdk_gift_place_holder", "id");
        public static int mumuSdkGiftReloadBtn = getIdentifier("mumu_sdk_gift_reload_btn", "id");
        public static int mumuSdkGiftReloadLayout = getIdentifier("mumu_sdk_gift_reload_layout", "id");
        public static int mumuSdkGoodsInfoContainer = getIdentifier("mumu_sdk_goods_info_container", "id");
        public static int mumuSdkH5Close = getIdentifier("mumu_sdk_h5_close", "id");
        public static int mumuSdkH5Loading = getIdentifier("mumu_sdk_h5_loading", "id");
        public static int mumuSdkH5TitleBar = getIdentifier("mumu_sdk_h5_title_bar", "id");
        public static int mumuSdkHelpInfo = getIdentifier("mumu_sdk_help_info", "id");
        public static int mumuSdkIcon = getIdentifier("mumu_sdk_icon", "id");
        public static int mumuSdkIconAndTitle = getIdentifier("mumu_sdk_icon_and_title", "id");
        public static int mumuSdkInputButton = getIdentifier("mumu_sdk_input_button", "id");
        public static int mumuSdkInputButton1 = getIdentifier("mumu_sdk_input_button_1", "id");
        public static int mumuSdkInputButton2 = getIdentifier("mumu_sdk_input_button_2", "id");
        public static int mumuSdkInputButtonLayout = getIdentifier("mumu_sdk_input_button_layout", "id");
        public static int mumuSdkInputEdittextId = getIdentifier("mumu_sdk_input_edittext", "id");
        public static int mumuSdkInputEdittextClean = getIdentifier("mumu_sdk_input_edittext_clean", "id");
        public static int mumuSdkInputEdittextEye = getIdentifier("mumu_sdk_input_edittext_eye", "id");
        public static int mumuSdkInputSmsBtn = getIdentifier("mumu_sdk_input_sms_btn", "id");
        public static int mumuSdkLoadingId = getIdentifier("mumu_sdk_loading", "id");
        public static int mumuSdkLoginFooter = getIdentifier("mumu_sdk_login_footer", "id");
        public static int mumuSdkLoginProtocolView = getIdentifier("mumu_sdk_login_protocol_view", "id");
        public static int mumuSdkLoginWarn = getIdentifier("mumu_sdk_login_warn", "id");
        public static int mumuSdkLogo = getIdentifier("mumu_sdk_logo", "id");
        public static int mumuSdkLogoAndTitle = getIdentifier("mumu_sdk_logo_and_title", "id");
        public static int mumuSdkMenuIcon = getIdentifier("mumu_sdk_menu_icon", "id");
        public static int mumuSdkMessageIndicatorNext = getIdentifier("mumu_sdk_message_indicator_next", "id");
        public static int mumuSdkMessageIndicatorNumber = getIdentifier("mumu_sdk_message_indicator_number", "id");
        public static int mumuSdkMessageIndicatorPre = getIdentifier("mumu_sdk_message_indicator_pre", "id");
        public static int mumuSdkMsgIcon = getIdentifier("mumu_sdk_msg_icon", "id");
        public static int mumuSdkPayCoupon = getIdentifier("mumu_sdk_pay_coupon", "id");
        public static int mumuSdkPayCouponArrow = getIdentifier("mumu_sdk_pay_coupon_arrow", "id");
        public static int mumuSdkPayCouponNotify = getIdentifier("mumu_sdk_pay_coupon_notify", "id");
        public static int mumuSdkPayId = getIdentifier("mumu_sdk_pay_id", "id");
        /**
         * Strings.mumuSdkPayItemName has the same field name but type string. The same pairing
         * holds for mumuSdkPayCoupon and mumuSdkPayPrice nearby, so only the holder class decides
         * which id is meant.
         */
        public static int mumuSdkPayItemName = getIdentifier("mumu_sdk_pay_item_name", "id");
        public static int mumuSdkPayMethodsContainer = getIdentifier("mumu_sdk_pay_methods_container", "id");
        public static int mumuSdkPayMethodsIcon = getIdentifier("mumu_sdk_pay_methods_icon", "id");
        public static int mumuSdkPayMethodsLabel = getIdentifier("mumu_sdk_pay_methods_label", "id");
        public static int mumuSdkPayMethodsName = getIdentifier("mumu_sdk_pay_methods_name", "id");
        public static int mumuSdkPayMethodsSelectedBg = getIdentifier("mumu_sdk_pay_methods_selected_bg", "id");
        public static int mumuSdkPayMinPayNotice = getIdentifier("mumu_sdk_pay_min_pay_notice", "id");
        public static int mumuSdkPayNickname = getIdentifier("mumu_sdk_pay_nickname", "id");
        public static int mumuSdkPayPrice = getIdentifier("mumu_sdk_pay_price", "id");
        public static int mumuSdkPayQrcodeId = getIdentifier("mumu_sdk_pay_qrcode", "id");
        public static int mumuSdkPayQrcodeLoadErrorLayout = getIdentifier("mumu_sdk_pay_qrcode_load_error_layout", "id");
        public static int mumuSdkPayQrcodeLoadedLayout = getIdentifier("mumu_sdk_pay_qrcode_loaded_layout", "id");
        public static int mumuSdkPayQrcodeLoadingLayout = getIdentifier("mumu_sdk_pay_qrcode_loading_layout", "id");
        public static int mumuSdkPayQrcodeMsg = getIdentifier("mumu_sdk_pay_qrcode_msg", "id");
        public static int mumuSdkPayRealPay = getIdentifier("mumu_sdk_pay_real_pay", "id");
        public static int mumuSdkPayResultIcon = getIdentifier("mumu_sdk_pay_result_icon", "id");
        public static int mumuSdkPayResultMsg = getIdentifier("mumu_sdk_pay_result_msg", "id");
        public static int mumuSdkPayReturnGame = getIdentifier("mumu_sdk_pay_return_game", "id");
        public static int mumuSdkPaySubTitle = getIdentifier("mumu_sdk_pay_sub_title", "id");
        public static int mumuSdkPhoneText = getIdentifier("mumu_sdk_phone_text", "id");
        public static int mumuSdkProgressBarView = getIdentifier("mumu_sdk_progress_bar_view", "id");
        public static int mumuSdkProtocolCheckBox = getIdentifier("mumu_sdk_protocol_check_box", "id");
        public static int mumuSdkProtocolContent = getIdentifier("mumu_sdk_protocol_content", "id");
        public static int mumuSdkPswSetBtn = getIdentifier("mumu_sdk_psw_set_btn", "id");
        public static int mumuSdkQuickLoginFooter = getIdentifier("mumu_sdk_quick_login_footer", "id");
        public static int mumuSdkRechargeActivity = getIdentifier("mumu_sdk_recharge_activity", "id");
        public static int mumuSdkRefreshBtn = getIdentifier("mumu_sdk_refresh_btn", "id");
        public static int mumuSdkRefreshContainer = getIdentifier("mumu_sdk_refresh_container", "id");
        public static int mumuSdkRetryView = getIdentifier("mumu_sdk_retry_view", "id");
        public static int mumuSdkSetLoginPwd = getIdentifier("mumu_sdk_set_login_pwd", "id");
        public static int mumuSdkSetPayPwd = getIdentifier("mumu_sdk_set_pay_pwd", "id");
        public static int mumuSdkShouldGoodsName = getIdentifier("mumu_sdk_should_goods_name", "id");
        public static int mumuSdkShouldPayValue = getIdentifier("mumu_sdk_should_pay_value", "id");
        public static int mumuSdkSignOption = getIdentifier("mumu_sdk_sign_option", "id");
        public static int mumuSdkSignOption2 = getIdentifier("mumu_sdk_sign_option_2", "id");
        public static int mumuSdkSubtitle = getIdentifier("mumu_sdk_subtitle", "id");
        public static int mumuSdkSubtitle1 = getIdentifier("mumu_sdk_subtitle_1", "id");
        public static int mumuSdkSubtitle2 = getIdentifier("mumu_sdk_subtitle_2", "id");
        public static int mumuSdkSubtitleGroup = getIdentifier("mumu_sdk_subtitle_group", "id");
        public static int mumuSdkTips = getIdentifier("mumu_sdk_tips", "id");
        public static int mumuSdkTitle = getIdentifier("mumu_sdk_title", "id");
        public static int mumuSdkTitleAfterBack = getIdentifier("mumu_sdk_title_after_back", "id");
        public static int mumuSdkTitleAfterIcon = getIdentifier("mumu_sdk_title_after_icon", "id");
        public static int mumuSdkTitleAfterLogo = getIdentifier("mumu_sdk_title_after_logo", "id");
        public static int mumuSdkTitleBarSubTitle = getIdentifier("mumu_sdk_title_bar_sub_title", "id");
        public static int mumuSdkTitleBarViewId = getIdentifier("mumu_sdk_title_bar_view", "id");
        public static int mumuSdkToastText = getIdentifier("mumu_sdk_toast_text", "id");
        public static int mumuSdkTwoEdittextStub = getIdentifier("mumu_sdk_two_edittext_stub", "id");
        public static int mumuSdkUcGrid = getIdentifier("mumu_sdk_uc_grid", "id");
        public static int mumuSdkUcGrowthBar = getIdentifier("mumu_sdk_uc_growth_bar", "id");
        public static int mumuSdkUcGrowthText = getIdentifier("mumu_sdk_uc_growth_text", "id");
        public static int mumuSdkUcItemCount = getIdentifier("mumu_sdk_uc_item_count", "id");
        public static int mumuSdkUcItemIcon = getIdentifier("mumu_sdk_uc_item_icon", "id");
        public static int mumuSdkUcItemLabel = getIdentifier("mumu_sdk_uc_item_label", "id");
        public static int mumuSdkUcItemTitle = getIdentifier("mumu_sdk_uc_item_title", "id");
        public static int mumuSdkUcItemUnread = getIdentifier("mumu_sdk_uc_item_unread", "id");
        public static int mumuSdkUcLevel = getIdentifier("mumu_sdk_uc_level", "id");
        public static int mumuSdkUcMessageList = getIdentifier("mumu_sdk_uc_message_list", "id");
        public static int mumuSdkUcNickname = getIdentifier("mumu_sdk_uc_nickname", "id");
        public static int mumuSdkUcPhone = getIdentifier("mumu_sdk_uc_phone", "id");
        public static int mumuSdkUcVipEntry = getIdentifier("mumu_sdk_uc_vip_entry", "id");
        public static int mumuSdkUnreadMsg = getIdentifier("mumu_sdk_unread_msg", "id");
        public static int mumuSdkUpgradeBoardDone = getIdentifier("mumu_sdk_upgrade_board_done", "id");
        public static int mumuSdkUpgradeBoardOperate = getIdentifier("mumu_sdk_upgrade_board_operate", "id");
        /**
         * This field, along with mumuUpgradeProgressBar, mumuUpgradeQuit, mumuUpgradeStart,
         * mumuUpgradeTips and mumuUpgradeTitle, drops Sdk from the field name while its literal
         * starts with mumu_sdk_upgrade. The neighbouring mumuSdkUpgrade fields keep it. Strings
         * resolves mumu_sdk_upgrade_quit and mumu_sdk_upgrade_start too, as string ids.
         */
        public static int mumuUpgradeDescription = getIdentifier("mumu_sdk_upgrade_description", "id");
        public static int mumuSdkUpgradeDoneInstall = getIdentifier("mumu_sdk_upgrade_done_install", "id");
        public static int mumuSdkUpgradeDoneRetry = getIdentifier("mumu_sdk_upgrade_done_retry", "id");
        public static int mumuSdkUpgradeLayoutDisplay = getIdentifier("mumu_sdk_upgrade_layout_display", "id");
        public static int mumuSdkUpgradeLayoutOperate = getIdentifier("mumu_sdk_upgrade_layout_operate", "id");
        public static int mumuSdkUpgradeLoading = getIdentifier("mumu_sdk_upgrade_loading", "id");
        public static int mumuSdkUpgradeOperatePause = getIdentifier("mumu_sdk_upgrade_operate_pause", "id");
        public static int mumuSdkUpgradeOperateResume = getIdentifier("mumu_sdk_upgrade_operate_resume", "id");
        public static int mumuSdkUpgradeOperateRetry = getIdentifier("mumu_sdk_upgrade_operate_retry", "id");
        public static int mumuUpgradeProgressBar = getIdentifier("mumu_sdk_upgrade_progress_bar", "id");
        public static int mumuSdkUpgradeProgressTips = getIdentifier("mumu_sdk_upgrade_progress_tips", "id");
        public static int mumuUpgradeQuit = getIdentifier("mumu_sdk_upgrade_quit", "id");
        public static int mumuUpgradeStart = getIdentifier("mumu_sdk_upgrade_start", "id");
        public static int mumuUpgradeTips = getIdentifier("mumu_sdk_upgrade_tips", "id");
        public static int mumuUpgradeTitle = getIdentifier("mumu_sdk_upgrade_title", "id");
        public static int mumuSdkUserId = getIdentifier("mumu_sdk_user_id", "id");
        public static int mumuSdkVersionName = getIdentifier("mumu_sdk_version_name", "id");
        public static int mumuSdkWalletRate = getIdentifier("mumu_sdk_wallet_rate", "id");
        public static int mumuSdkWalletTab = getIdentifier("mumu_sdk_wallet_tab", "id");
        public static int mumuSdkWalletTabCoin = getIdentifier("mumu_sdk_wallet_tab_coin", "id");
        public static int mumuSdkWalletTabCoinRedDot = getIdentifier("mumu_sdk_wallet_tab_coin_red_dot", "id");
        public static int mumuSdkWalletTabCoupon = getIdentifier("mumu_sdk_wallet_tab_coupon", "id");
        public static int mumuSdkWalletTabCouponRedDot = getIdentifier("mumu_sdk_wallet_tab_coupon_red_dot", "id");
        public static int mumuSdkWarningBtn = getIdentifier("mumu_sdk_warning_btn", "id");
        public static int mumuSdkWarningContent = getIdentifier("mumu_sdk_warning_content", "id");
        /**
         * The literal is mumu_sdk_webverify_webview, not the webview_verify word order of the
         * field name. A search for the resource has to use the literal.
         */
        public static int mumuSdkWebviewVerifyWebview = getIdentifier("mumu_sdk_webverify_webview", "id");
        public static int mumuUcChangePhoneCaptcha = getIdentifier("mumu_uc_change_phone_captcha", "id");
        public static int mumuUcChangePhoneCaptchaBt = getIdentifier("mumu_uc_change_phone_captcha_bt", "id");
        public static int mumuUcChangePhoneCaptchaClean = getIdentifier("mumu_uc_change_phone_captcha_clean", "id");
        public static int mumuUcChangePhoneChange = getIdentifier("mumu_uc_change_phone_change", "id");
        public static int mumuUcChangePhoneChangeBarView = getIdentifier("mumu_uc_change_phone_change_bar_view", "id");
        public static int mumuUcChangePhoneNewCaptcha = getIdentifier("mumu_uc_change_phone_new_captcha", "id");
        public static int mumuUcChangePhoneNewCaptchaBt = getIdentifier("mumu_uc_change_phone_new_captcha_bt", "id");
        public static int mumuUcChangePhoneNewCaptchaClean = getIdentifier("mumu_uc_change_phone_new_captcha_clean", "id");
        public static int mumuUcChangePhoneNewNumber = getIdentifier("mumu_uc_change_phone_new_number", "id");
        public static int mumuUcChangePhoneNewNumberClean = getIdentifier("mumu_uc_change_phone_new_number_clean", "id");
        public static int mumuUcChangePhoneNextBarView = getIdentifier("mumu_uc_change_phone_next_bar_view", "id");
        public static int mumuUcChangePhoneTips = getIdentifier("mumu_uc_change_phone_tips", "id");
        public static int mumuUcCodeModifyPwFooter = getIdentifier("mumu_uc_code_modify_pw_footer", "id");
        public static int mumuUcCoinLoading = getIdentifier("mumu_uc_coin_loading", "id");
        public static int mumuUcCoinNotice = getIdentifier("mumu_uc_coin_notice", "id");
        public static int mumuUcCouponExchangeBtn = getIdentifier("mumu_uc_coupon_exchange_btn", "id");
        public static int mumuUcCouponExchangeCode = getIdentifier("mumu_uc_coupon_exchange_code", "id");
        public static int mumuUcCouponExchangeView = getIdentifier("mumu_uc_coupon_exchange_view", "id");
        public static int mumuUcCouponItemInfo = getIdentifier("mumu_uc_coupon_item_info", "id");
        public static int mumuUcCouponItemLeft = getIdentifier("mumu_uc_coupon_item_left", "id");
        public static int mumuUcCouponItemMinCharge = getIdentifier("mumu_uc_coupon_item_min_charge", "id");
        public static int mumuUcCouponItemMobileOnly = getIdentifier("mumu_uc_coupon_item_mobile_only", "id");
        public static int mumuUcCouponItemStatus = getIdentifier("mumu_uc_coupon_item_status", "id");
        public static int mumuUcCouponItemTitle = getIdentifier("mumu_uc_coupon_item_title", "id");
        public static int mumuUcCouponItemUsableChannel = getIdentifier("mumu_uc_coupon_item_usable_channel", "id");
        public static int mumuUcCouponItemUsableGame = getIdentifier("mumu_uc_coupon_item_usable_game", "id");
        public static int mumuUcCouponItemValid = getIdentifier("mumu_uc_coupon_item_valid", "id");
        public static int mumuUcCouponItemValue = getIdentifier("mumu_uc_coupon_item_value", "id");
        public static int mumuUcCouponList = getIdentifier("mumu_uc_coupon_list", "id");
        public static int mumuUcCouponLoading = getIdentifier("mumu_uc_coupon_loading", "id");
        public static int mumuUcCouponNotice = getIdentifier("mumu_uc_coupon_notice", "id");
        public static int mumuUcCouponPlaceHolder = getIdentifier("mumu_uc_coupon_place_holder", "id");
        public static int mumuUcCouponSelectList = getIdentifier("mumu_uc_coupon_select_list", "id");
        public static int mumuUcCouponSelectLoading = getIdentifier("mumu_uc_coupon_select_loading", "id");
        public static int mumuUcCouponSelectPlaceHolder = getIdentifier("mumu_uc_coupon_select_place_holder", "id");
        public static int mumuUcFeedbackCommit = getIdentifier("mumu_uc_feedback_commit", "id");
        public static int mumuUcFeedbackContact = getIdentifier("mumu_uc_feedback_contact", "id");
        public static int mumuUcFeedbackText = getIdentifier("mumu_uc_feedback_text", "id");
        public static int mumuUcMessageDat = getIdentifier("mumu_uc_message_dat", "id");
        public static int mumuUcMessageEmptyLayout = getIdentifier("mumu_uc_message_empty_layout", "id");
        public static int mumuUcMessageLayout = getIdentifier("mumu_uc_message_layout", "id");
        public static int mumuUcMessageProgress = getIdentifier("mumu_uc_message_progress", "id");
        public static int mumuUcMessageRefresh = getIdentifier("mumu_uc_message_refresh", "id");
        public static int mumuUcMessageRefreshLayout = getIdentifier("mumu_uc_message_refresh_layout", "id");
        public static int mumuUcMessageTitle = getIdentifier("mumu_uc_message_title", "id");
        public static int mumuUcMessageType = getIdentifier("mumu_uc_message_type", "id");
        public static int mumuUcModifyPwCaptcha = getIdentifier("mumu_uc_modify_pw_captcha", "id");
        public static int mumuUcModifyPwCaptchaBt = getIdentifier("mumu_uc_modify_pw_captcha_bt", "id");
        public static int mumuUcModifyPwCaptchaClean = getIdentifier("mumu_uc_modify_pw_captcha_clean", "id");
        public static int mumuUcModifyPwNew = getIdentifier("mumu_uc_modify_pw_new", "id");
        public static int mumuUcModifyPwNewClean = getIdentifier("mumu_uc_modify_pw_new_clean", "id");
        public static int mumuUcModifyPwNewShowPwd = getIdentifier("mumu_uc_modify_pw_new_show_pwd", "id");
        public static int mumuUcModifyPwOld = getIdentifier("mumu_uc_modify_pw_old", "id");
        public static int mumuUcModifyPwOldClean = getIdentifier("mumu_uc_modify_pw_old_clean", "id");
        public static int mumuUcPasswordSetting = getIdentifier("mumu_uc_password_setting", "id");
        public static int mumuUcPasswordSettingBarView = getIdentifier("mumu_uc_password_setting_bar_view", "id");
        public static int mumuUcPasswordSettingButton = getIdentifier("mumu_uc_password_setting_button", "id");
        public static int mumuUcPasswordSettingClean = getIdentifier("mumu_uc_password_setting_clean", "id");
        public static int mumuUcPasswordSettingShowPwd = getIdentifier("mumu_uc_password_setting_show_pwd", "id");
        public static int mumuUcPwModifyPwFooter = getIdentifier("mumu_uc_pw_modify_pw_footer", "id");
        public static int mumuUcVerifyPhoneTips = getIdentifier("mumu_uc_verify_phone_tips", "id");
        public static int mumuUcWebview = getIdentifier("mumu_uc_webview", "id");
        public static int mumuUcWebviewRefresh = getIdentifier("mumu_uc_webview_refresh", "id");
        public static int mumuUcWebviewRefreshLayout = getIdentifier("mumu_uc_webview_refresh_layout", "id");
        public static int mumuUpgradeViewId = getIdentifier("mumu_upgrade_view", "id");
        /**
         * rootView and titleBarView resolve unprefixed names. An id name maps to one value per
         * package, so every view declared with one of these ids anywhere in the package's layouts
         * shares the value resolved here.
         */
        public static int rootView = getIdentifier("root_view", "id");
        /**
         * Resolves title_bar_view, which differs from mumu_sdk_title_bar_view resolved by
         * mumuSdkTitleBarViewId above. They are separate view ids, and finding one does not find
         * the other.
         */
        public static int titleBarView = getIdentifier("title_bar_view", "id");
    }

    /**
     * Holds drawable resource ids. As in the other holders, the values are ids; a Drawable object
     * needs a separate call through the context or its resources.
     */
    public static final class Drawable {
        /**
         * Type "drawable" covers every entry in the drawable resource type, whether it comes from
         * an image file or an XML drawable. Names stored under another type, such as mipmap, are
         * not found here and give 0.
         */
        public static int mumuSdkButtonBlueBackground = getIdentifier("mumu_sdk_button_blue_background", "drawable");
        public static int mumuSdkClose = getIdentifier("mumu_sdk_close", "drawable");
        /**
         * mumu_sdk_copy is also a view id, Id.mumuSdkCopy. Here the Icon suffix keeps the field
         * names apart, instead of an Id suffix on the view field.
         */
        public static int mumuSdkCopyIcon = getIdentifier("mumu_sdk_copy", "drawable");
        public static int mumuSdkCouponEnter = getIdentifier("mumu_sdk_coupon_enter", "drawable");
        public static int mumuSdkCouponEnterNew = getIdentifier("mumu_sdk_coupon_enter_new", "drawable");
        public static int mumuSdkCouponEnterNewGray = getIdentifier("mumu_sdk_coupon_enter_new_gray", "drawable");
        public static int mumuSdkCouponItemLeftDisableBg = getIdentifier("mumu_sdk_coupon_item_left_disable_bg", "drawable");
        public static int mumuSdkCouponItemLeftEnableBg = getIdentifier("mumu_sdk_coupon_item_left_enable_bg", "drawable");
        public static int mumuSdkCouponNoneBg = getIdentifier("mumu_sdk_coupon_none_bg", "drawable");
        public static int mumuSdkCouponNoneSelectBg = getIdentifier("mumu_sdk_coupon_none_select_bg", "drawable");
        public static int mumuSdkCouponOutdated = getIdentifier("mumu_sdk_coupon_outdated", "drawable");
        /**
         * Carries the Drawable suffix because mumu_sdk_coupon_select is also a layout name,
         * Layout.mumuSdkCouponSelect, which keeps the plain field name.
         */
        public static int mumuSdkCouponSelectDrawable = getIdentifier("mumu_sdk_coupon_select", "drawable");
        public static int mumuSdkCouponUnselect = getIdentifier("mumu_sdk_coupon_unselect", "drawable");
        public static int mumuSdkDefaultQuitAdImg = getIdentifier("mumu_sdk_default_quit_ad_img", "drawable");
        public static int mumuSdkFloatButtonForMumuHide = getIdentifier("mumu_sdk_float_button_for_mumu_hide", "drawable");
        public static int mumuSdkFloatButtonForMumuHideNew = getIdentifier("mumu_sdk_float_button_for_mumu_hide_new", "drawable");
        public static int mumuSdkFloatButtonForMumuHideRight = getIdentifier("mumu_sdk_float_button_for_mumu_hide_right", "drawable");
        public static int mumuSdkFloatButtonForMumuHideRightNew = getIdentifier("mumu_sdk_float_button_for_mumu_hide_right_new", "drawable");
        public static int mumuSdkFloatbt = getIdentifier("mumu_sdk_floatbt", "drawable");
        public static int mumuSdkFloatbtForMumu = getIdentifier("mumu_sdk_floatbt_for_mumu", "drawable");
        public static int mumuSdkFloatbtForMumuHideNew = getIdentifier("mumu_sdk_floatbt_for_mumu_hide_new", "drawable");
        public static int mumuSdkFloatbtForMumuNormalNew = getIdentifier("mumu_sdk_floatbt_for_mumu_normal_new", "drawable");
        public static int mumuSdkGift = getIdentifier("mumu_sdk_gift", "drawable");
        public static int mumuSdkGiftItemLessBg = getIdentifier("mumu_sdk_gift_item_less_bg", "drawable");
        public static int mumuSdkGiftItemMore = getIdentifier("mumu_sdk_gift_item_more", "drawable");
        public static int mumuSdkGiftItemMoreBg = getIdentifier("mumu_sdk_gift_item_more_bg", "drawable");
        /**
         * mumu_sdk_h5_close and, on the next line, mumu_sdk_h5_loading are also view ids:
         * Id.mumuSdkH5Close and Id.mumuSdkH5Loading. The Drawable suffix goes on these fields, not
         * on the view fields.
         */
        public static int mumuSdkH5CloseDrawable = getIdentifier("mumu_sdk_h5_close", "drawable");
        public static int mumuSdkH5LoadingDrawable = getIdentifier("mumu_sdk_h5_loading", "drawable");
        public static int mumuSdkIconPay = getIdentifier("mumu_sdk_icon_pay", "drawable");
        public static int mumuSdkIconPayAlipayNew = getIdentifier("mumu_sdk_icon_pay_alipay_new", "drawable");
        public static int mumuSdkIconPayFailed = getIdentifier("mumu_sdk_icon_pay_failed", "drawable");
        public static int mumuSdkIconPaySdkCoin = getIdentifier("mumu_sdk_icon_pay_sdk_coin", "drawable");
        public static int mumuSdkIconPaySuccess = getIdentifier("mumu_sdk_icon_pay_success", "drawable");
        public static int mumuSdkIconPayWeixinNew = getIdentifier("mumu_sdk_icon_pay_weixin_new", "drawable");
        public static int mumuSdkIconQuit = getIdentifier("mumu_sdk_icon_quit", "drawable");
        /**
         * Id.mumuSdkLogo resolves the same name as a view id and keeps the plain field name, so
         * the drawable field takes the suffix.
         */
        public static int mumuSdkLogoDrawable = getIdentifier("mumu_sdk_logo", "drawable");
        public static int mumuSdkMenu = getIdentifier("mumu_sdk_menu", "drawable");
        /**
         * Same field name as Id.mumuSdkMessageIndicatorNext, and the next line pairs with
         * Id.mumuSdkMessageIndicatorPre. Unlike the fields with a Drawable suffix, these rely only
         * on the holder class to keep the ids apart, as does mumuSdkGiftItemMore above.
         */
        public static int mumuSdkMessageIndicatorNext = getIdentifier("mumu_sdk_message_indicator_next", "drawable");
        public static int mumuSdkMessageIndicatorPre = getIdentifier("mumu_sdk_message_indicator_pre", "drawable");
        public static int mumuSdkMobileCoupon = getIdentifier("mumu_sdk_mobile_coupon", "drawable");
        public static int mumuSdkMobileCouponInvalid = getIdentifier("mumu_sdk_mobile_coupon_invalid", "drawable");
        public static int mumuSdkMsg = getIdentifier("mumu_sdk_msg", "drawable");
        public static int mumuSdkTo = getIdentifier("mumu_sdk_to", "drawable");
        /**
         * Id.mumuSdkWalletTab has the identical field name and resource name. This one resolves
         * the drawable entry, so the two ints differ even though both read mumu_sdk_wallet_tab.
         */
        public static int mumuSdkWalletTab = getIdentifier("mumu_sdk_wallet_tab", "drawable");
    }

    /**
     * Holds dimension resource ids. Each int is the id of a dimen entry, not a size in pixels.
     * Getting pixels goes through Resources, for example getDimensionPixelSize, which applies the
     * device's display metrics.
     */
    public static final class Dimen {
        public static int mumuLoginDialogInputDropdownHeight = getIdentifier("mumu_login_dialog_input_dropdown_height", "dimen");
        public static int mumuLoginDialogInputHeight = getIdentifier("mumu_login_dialog_input_height", "dimen");
        public static int mumuLoginDialogWidth = getIdentifier("mumu_login_dialog_width", "dimen");
        public static int mumuSdkAlertWidth = getIdentifier("mumu_sdk_alert_width", "dimen");
        public static int mumuSdkCouponItemHeight = getIdentifier("mumu_sdk_coupon_item_height", "dimen");
        public static int mumuSdkDp5 = getIdentifier("mumu_sdk_dp_5", "dimen");
        public static int mumuSdkDp50 = getIdentifier("mumu_sdk_dp_50", "dimen");
        public static int mumuSdkExitDialogHeight = getIdentifier("mumu_sdk_exit_dialog_height", "dimen");
        public static int mumuSdkExitDialogWidth = getIdentifier("mumu_sdk_exit_dialog_width", "dimen");
        public static int mumuSdkFloatBtSize = getIdentifier("mumu_sdk_float_bt_size", "dimen");
        public static int mumuSdkFloatBtSizeSimulator = getIdentifier("mumu_sdk_float_bt_size_simulator", "dimen");
        /**
         * From here, most entries come in Large and Small pairs that are resolved independently.
         * If one of a pair is missing, only that field is 0; code choosing between them gets no
         * automatic fallback to the other.
         */
        public static int mumuSdkInputBindStatusPaddingHorizontalLarge = getIdentifier("mumu_sdk_input_bind_status_padding_horizontal_large", "dimen");
        public static int mumuSdkInputBindStatusPaddingHorizontalSmall = getIdentifier("mumu_sdk_input_bind_status_padding_horizontal_small", "dimen");
        public static int mumuSdkInputBindStatusPaddingVerticalLarge = getIdentifier("mumu_sdk_input_bind_status_padding_vertical_large", "dimen");
        public static int mumuSdkInputBindStatusPaddingVerticalSmall = getIdentifier("mumu_sdk_input_bind_status_padding_vertical_small", "dimen");
        public static int mumuSdkInputButtonMarginLarge = getIdentifier("mumu_sdk_input_button_margin_large", "dimen");
        public static int mumuSdkInputButtonMarginSmall = getIdentifier("mumu_sdk_input_button_margin_small", "dimen");
        public static int mumuSdkInputEdittextHeightLarge = getIdentifier("mumu_sdk_input_edittext_height_large", "dimen");
        public static int mumuSdkInputEdittextHeightSmall = getIdentifier("mumu_sdk_input_edittext_height_small", "dimen");
        public static int mumuSdkInputEdittextRightButtonWidthLarge = getIdentifier("mumu_sdk_input_edittext_right_button_width_large", "dimen");
        public static int mumuSdkInputEdittextRightButtonWidthSmall = getIdentifier("mumu_sdk_input_edittext_right_button_width_small", "dimen");
        public static int mumuSdkInputEdittextSpacingLarge = getIdentifier("mumu_sdk_input_edittext_spacing_large", "dimen");
        public static int mumuSdkInputEdittextSpacingSmall = getIdentifier("mumu_sdk_input_edittext_spacing_small", "dimen");
        public static int mumuSdkInputEdittextTextMarginLarge = getIdentifier("mumu_sdk_input_edittext_text_margin_large", "dimen");
        public static int mumuSdkInputEdittextTextMarginSmall = getIdentifier("mumu_sdk_input_edittext_text_margin_small", "dimen");
        public static int mumuSdkInputEdittextTextSizeLarge = getIdentifier("mumu_sdk_input_edittext_text_size_large", "dimen");
        public static int mumuSdkInputEdittextTextSizeSmall = getIdentifier("mumu_sdk_input_edittext_text_size_small", "dimen");
        public static int mumuSdkInputSmsBtnWidthLarge = getIdentifier("mumu_sdk_input_sms_btn_width_large", "dimen");
        public static int mumuSdkInputSmsBtnWidthSmall = getIdentifier("mumu_sdk_input_sms_btn_width_small", "dimen");
        public static int mumuSdkPayDiaologHeight = getIdentifier("mumu_sdk_pay_diaolog_height", "dimen");
        public static int mumuSdkPayQrCodeSize = getIdentifier("mumu_sdk_pay_qr_code_size", "dimen");
        public static int mumuSdkPlatformCoinPayMethodActivityLabelH = getIdentifier("mumu_sdk_platform_coin_pay_method_activity_label_h", "dimen");
        public static int mumuSdkPlatformCoinPayMethodActivityLabelHNew = getIdentifier("mumu_sdk_platform_coin_pay_method_activity_label_h_new", "dimen");
        public static int mumuSdkPlatformCoinPayMethodActivityLabelW = getIdentifier("mumu_sdk_platform_coin_pay_method_activity_label_w", "dimen");
        public static int mumuSdkSpacingNormal = getIdentifier("mumu_sdk_spacing_normal", "dimen");
        public static int mumuSdkSpacingSmall = getIdentifier("mumu_sdk_spacing_small", "dimen");
        public static int mumuSdkSpacingSmaller = getIdentifier("mumu_sdk_spacing_smaller", "dimen");
        public static int mumuSdkSubtitleMarginBottomLarge = getIdentifier("mumu_sdk_subtitle_margin_bottom_large", "dimen");
        public static int mumuSdkSubtitleMarginBottomSmall = getIdentifier("mumu_sdk_subtitle_margin_bottom_small", "dimen");
        public static int mumuSdkSubtitleTextLarge = getIdentifier("mumu_sdk_subtitle_text_large", "dimen");
        public static int mumuSdkSubtitleTextSmall = getIdentifier("mumu_sdk_subtitle_text_small", "dimen");
        public static int mumuSdkTitleBackTextLarge = getIdentifier("mumu_sdk_title_back_text_large", "dimen");
        public static int mumuSdkTitleBackTextSmall = getIdentifier("mumu_sdk_title_back_text_small", "dimen");
        public static int mumuSdkTitleBackTextToIconLarge = getIdentifier("mumu_sdk_title_back_text_to_icon_large", "dimen");
        public static int mumuSdkTitleBackTextToIconSmall = getIdentifier("mumu_sdk_title_back_text_to_icon_small", "dimen");
        public static int mumuUcDialogGrowthBarMarginTop = getIdentifier("mumu_uc_dialog_growth_bar_margin_top", "dimen");
        public static int mumuUcDialogHeight = getIdentifier("mumu_uc_dialog_height", "dimen");
        public static int mumuUcDialogWidth = getIdentifier("mumu_uc_dialog_width", "dimen");
        public static int mumuUcItemIconSize = getIdentifier("mumu_uc_item_icon_size", "dimen");
        public static int mumuUcMessageRedot = getIdentifier("mumu_uc_message_redot", "dimen");
        public static int mumuUcMessageRedotMargin = getIdentifier("mumu_uc_message_redot_margin", "dimen");
    }

    /**
     * Holds color resource ids, not ARGB values. The colour itself comes from resolving the id
     * through Resources or Context. Passing one of these ints straight to a method that takes a
     * colour value would use the id's bits as the colour.
     */
    public static final class Color {
        public static int mumuSdkCouponDisableText = getIdentifier("mumu_sdk_coupon_disable_text", "color");
        public static int mumuSdkCouponNoneText = getIdentifier("mumu_sdk_coupon_none_text", "color");
        public static int mumuSdkGlobalBillStatus = getIdentifier("mumu_sdk_global_bill_status", "color");
        public static int mumuSdkGlobalBlack = getIdentifier("mumu_sdk_global_black", "color");
        public static int mumuSdkGlobalBlack50 = getIdentifier("mumu_sdk_global_black_50", "color");
        public static int mumuSdkGlobalBlack60 = getIdentifier("mumu_sdk_global_black_60", "color");
        public static int mumuSdkGlobalBrand = getIdentifier("mumu_sdk_global_brand", "color");
        public static int mumuSdkGlobalBrandLight = getIdentifier("mumu_sdk_global_brand_light", "color");
        public static int mumuSdkGlobalBrandLight50 = getIdentifier("mumu_sdk_global_brand_light_50", "color");
        public static int mumuSdkGlobalGolden = getIdentifier("mumu_sdk_global_golden", "color");
        public static int mumuSdkGlobalGray = getIdentifier("mumu_sdk_global_gray", "color");
        public static int mumuSdkGlobalGray20 = getIdentifier("mumu_sdk_global_gray_20", "color");
        public static int mumuSdkGlobalRechargeActivity = getIdentifier("mumu_sdk_global_recharge_activity", "color");
        public static int mumuSdkGlobalScarlet = getIdentifier("mumu_sdk_global_scarlet", "color");
        public static int mumuSdkGlobalTextColor = getIdentifier("mumu_sdk_global_text_color", "color");
        public static int mumuSdkGlobalTextDim = getIdentifier("mumu_sdk_global_text_dim", "color");
        public static int mumuSdkGlobalTextDim2 = getIdentifier("mumu_sdk_global_text_dim_2", "color");
        public static int mumuSdkGlobalWhite = getIdentifier("mumu_sdk_global_white", "color");
        public static int mumuSdkGlobalWhite30 = getIdentifier("mumu_sdk_global_white_30", "color");
        public static int mumuSdkGlobalWhite5 = getIdentifier("mumu_sdk_global_white_5", "color");
        public static int mumuSdkGlobalWhite50 = getIdentifier("mumu_sdk_global_white_50", "color");
        public static int mumuSdkGlobalWhite65 = getIdentifier("mumu_sdk_global_white_65", "color");
        public static int mumuSdkLoginButtonFont = getIdentifier("mumu_sdk_login_button_font", "color");
        /**
         * The Color suffix keeps this field apart from Id.mumuSdkPaySubTitle, which resolves the
         * same name as a view id.
         */
        public static int mumuSdkPaySubTitleColor = getIdentifier("mumu_sdk_pay_sub_title", "color");
        /**
         * Likewise, mumu_sdk_subtitle is also resolved as a view id in Id.mumuSdkSubtitle, so this
         * colour field takes the suffix.
         */
        public static int mumuSdkSubtitleColor = getIdentifier("mumu_sdk_subtitle", "color");
        public static int mumuSdkUpgradeTextColorBlue = getIdentifier("mumu_sdk_upgrade_text_color_blue", "color");
        public static int mumuSdkUpgradeTextColorRed = getIdentifier("mumu_sdk_upgrade_text_color_red", "color");
    }

    /**
     * Holds animation resource ids resolved with type "anim". Entries stored under a different
     * type, such as animator, are not found under this type and come back as 0.
     */
    public static final class Anim {
        /**
         * Each holder initializes on its own. Reading Anim.mumuAlphaDown resolves only the seven
         * names in this class and does not initialize Strings, Layout or any other holder.
         */
        public static int mumuAlphaDown = getIdentifier("mumu_alpha_down", "anim");
        public static int mumuAlphaUp = getIdentifier("mumu_alpha_up", "anim");
        public static int mumuSdkRotate = getIdentifier("mumu_sdk_rotate", "anim");
        public static int mumuSdkSlideInLeft = getIdentifier("mumu_sdk_slide_in_left", "anim");
        public static int mumuSdkSlideInRight = getIdentifier("mumu_sdk_slide_in_right", "anim");
        public static int mumuSdkSlideOutLeft = getIdentifier("mumu_sdk_slide_out_left", "anim");
        /**
         * Last lookup in the file. A new resource type needs its own nested holder with the
         * matching type string. Only nested classes like these can call getIdentifier, because it
         * is private to ResourceUtil and Java lets nested classes reach the enclosing class's
         * private members.
         */
        public static int mumuSdkSlideOutRight = getIdentifier("mumu_sdk_slide_out_right", "anim");
    }
}
