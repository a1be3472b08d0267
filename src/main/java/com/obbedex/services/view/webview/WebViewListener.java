/*
 * Adds page-lifecycle and URL-routing callbacks to the JsDelegate commands; WebViewEx forwards its
 * WebViewClient and WebChromeClient events through these.
 */
package com.obbedex.services.view.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener extends JsDelegate {

    boolean shouldOpenUrl(String url);

    boolean shouldOverrideUrl(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String detail, String url);

    void onReceivedTitle(WebView view, String title);
}
