/*
 * Implements every WebViewListener and JsDelegate callback as doing nothing, so a subclass can
 * override only the ones it needs. In CompositeWebViewListener the false from both URL checks
 * means this delegate never claims a URL, and the loop moves on to the next delegate. Registering
 * a plain instance through setDelegate changes no event's outcome.
 */
package com.obbedex.services.view.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class NoOpWebViewListener implements WebViewListener {
    /* WebViewListener */

    @Override
    public boolean shouldOpenUrl(String url) {
        // False leaves the URL in the WebView instead of opening it outside.
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // False lets WebViewEx fall through to the default WebViewClient decision.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String detail, String url) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    /* JsDelegate */
    @Override
    public void onPayFinished(String... args) {

    }

    @Override
    public void onPayRedirect(String... args) {

    }

    @Override
    public void onMobileChanged(String... args) {

    }

    @Override
    public void onUrsMobileLogin(String... args) {

    }

    @Override
    public void onMobileBindRelatedAccount(String... args) {

    }

    @Override
    public void onVerifyRelatedMobile(String... args) {

    }

    @Override
    public void jumpToMobileChangePage(String... args) {
    }


    @Override
    public void changeNavigationTitle(String... args) {
    }

    @Override
    public void closeWindow(String... args) {
    }

    @Override
    public void toast(String... args) {

    }

    @Override
    public void alert(String... args) {

    }

    @Override
    public void setBackButton(String... args) {

    }

    @Override
    public void openLinkInNativeBrowser(String... args) {

    }


    @Override
    public void onQRCodeLogin(String... args) {

    }

    @Override
    public void onUserLogin(String... args) {

    }

    @Override
    public void onTokenRefresh(String... args) {

    }

    @Override
    public void onVerify(String... args) {

    }

    @Override
    public void onUserLogout(String... args) {

    }

    @Override
    public void onCopy(String... args) {

    }

    @Override
    public void onError(String... args) {

    }

    @Override
    public void userCenter(String... args) {

    }

    @Override
    public void jumpLink(String... args) {

    }

    @Override
    public void noMoreDisplay(String... args) {

    }

}
