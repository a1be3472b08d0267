/*
 * Declares the commands the bridge script can trigger: CompositeWebViewListener.dispatch calls
 * these by name, with the page's two arguments packed into args. Every command takes String
 * varargs, so renaming one here changes the name the page must send.
 */
package com.obbedex.services.view.webview;

public interface JsDelegate {

    public static final String MuMuSDKJsBridge = "MumuSDKJsBridge";
    /**
     * Asset path that loadBridgeScript reads.
     */
    public static final String JSBridgeFile = "mumu_sdk_webview_js/mumu_sdk_bridge.js";


    // native interface
    void onPayFinished(String... args);

    void onPayRedirect(String... args);

    void onMobileChanged(String... args);

    void onUrsMobileLogin(String... args);

    void onMobileBindRelatedAccount(String... args);

    void onVerifyRelatedMobile(String... args);

    void jumpToMobileChangePage(String... args);

    void changeNavigationTitle(String... args);

    void closeWindow(String... args);

    void toast(String... args);

    void alert(String... args);

    void setBackButton(String... args);

    void openLinkInNativeBrowser(String... args);

    void onQRCodeLogin(String... args);

    void onUserLogin(String... args);

    void onTokenRefresh(String... args);

    void onVerify(String... args);

    void onUserLogout(String... args);

    void onCopy(String... args);

    void onError(String... args);

    void userCenter(String... args);

    void jumpLink(String... args);

    void noMoreDisplay(String... args);
}
