/*
 * WebView subclass that configures its settings, routes page events and script commands to a
 * CompositeWebViewListener, and injects a bridge script at most once between page starts.
 * Delegates are added with setDelegate. ViewClient handles navigation: a URL any delegate wants
 * opened outside is sent to an external VIEW intent, both when a link is followed and when a page
 * starts. ChromeClient treats every JavaScript alert message as a JSON command for handleJsCall.
 * Injection is gated by InjectState, which is reset on page start and fires the first time
 * progress passes 25 or at page finish, whichever comes first.
 */
package com.obbedex.services.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.ButtonDialog;

import java.io.File;

public class WebViewEx extends WebView {


    /**
     * One per view, shared by both clients; its state covers only the page currently loading.
     */
    private InjectState injectState = new InjectState();
    /**
     * Created in configure, which every constructor calls, so it is set once construction
     * finishes.
     */
    private CompositeWebViewListener listener;

    public WebViewEx(Context context) {
        super(context);
        configure(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configure(Context context) {
        listener = new CompositeWebViewListener(context);
        // API 16 and up, the level from which this setting exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        // Below API 17 the interface named searchBoxJavaBridge_ is removed from the view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        String path = new File(getContext().getApplicationContext().getCacheDir(), getClass().getPackage().getName()).getAbsolutePath();
        getSettings().setAppCacheMaxSize(16 * 1024 * 1024);
        getSettings().setAppCachePath(path);
        getSettings().setAppCacheEnabled(true);
        //强制关闭WebView中的File域协议
        getSettings().setAllowFileAccess(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new ViewClient());

        // When WebViewVersion reports an upgrade is needed, a dialog is shown during construction.
        // If canUpgrade is true it has an upgrade button that calls openUpgrade; otherwise it has
        // only a confirm button.
        if(WebViewVersion.needsUpgrade()){
            if(WebViewVersion.canUpgrade(getContext())){
                new ButtonDialog.AlertBuilder(getContext())
                        .setMessage(ResourceUtil.Strings.mumuSdkWebviewVerifyNeedUpgrade)
                        .setPositiveButton(ResourceUtil.Strings.mumuSdkWebviewVerifyUpgrade, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewVersion.openUpgrade(getContext());
                            }
                        })
                        .setNegativeButton(ResourceUtil.Strings.mumuSdkWebviewVerifyCancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).createAndShow();
            }else{
                new ButtonDialog.AlertBuilder(getContext())
                        .setMessage(ResourceUtil.Strings.mumuSdkWebviewVerifyNeedUpgrade)
                        .setPositiveButton(ResourceUtil.Strings.mumuSdkAlertConfirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .createAndShow();
            }
        }
    }

    /**
     * Adds rather than replaces: each call appends another delegate to the composite.
     */
    public final void setDelegate(WebViewListener listener) {
        this.listener.addListener(listener);
    }

    @Override
    public final void loadUrl(String url) {
        Logger.outerDebug("loading url:" + url);
        super.loadUrl(url);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public final void addJavascriptInterface(Object object, String name) {
        // Below API 17 the call is ignored and nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.addJavascriptInterface(object, name);
        }
    }


    /**
     * Runs script by loading a javascript: URL through loadUrl, so it is logged like any other
     * load.
     */
    public final void evaluateScript(String script) {
        loadUrl("javascript:" + script);
    }

    private class InjectState {
        /**
         * injected true means injection is still pending for the current page.
         */
        final int threshold = 25;
        boolean injected = true;

        /**
         * Returns true once per page. With progress 10 it returns false; at 30 it returns true and
         * clears the flag; later 60, or the 100 from onPageFinished, return false until reset. If
         * progress never passed 25, the 100 from onPageFinished is what triggers injection.
         */
        boolean shouldInject(WebView webView, int progress) {
            if (progress > threshold && injected) {
                injected = false;
                Logger.outerDebug("inject " + webView.getUrl());
                return true;
            }
            return false;
        }

        void reset() {
            injected = true;
        }
    }

    private final class ViewClient extends WebViewClient {

        /**
         * shouldOpenUrl is checked first, so a URL a delegate wants opened outside never reaches
         * shouldOverrideUrl. Returning true keeps the WebView from loading the URL; the default
         * WebViewClient answer is false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handled;
            if (listener.shouldOpenUrl(url)) {
                openExternal(url);
                handled = true;
            } else if (listener.shouldOverrideUrl(view, url) || super.shouldOverrideUrlLoading(view, url)) {
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset before anything else so the new page gets its own injection.
            injectState.reset();
            // A URL that does not go through shouldOverrideUrlLoading, such as one passed to
            // loadUrl, is stopped here and opened outside. Delegates then get no onPageStarted for
            // it.
            if (listener.shouldOpenUrl(url)) {
                view.stopLoading();
                openExternal(url);
            } else {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            listener.onPageFinished(view, url);
            // Passing 100 injects here only if onProgressChanged never crossed the threshold
            // during this load.
            if (injectState.shouldInject(view, 100)) {
                evaluateScript(listener.loadBridgeScript(getContext()));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Below API 21 url stays null, and below API 23 the code stays -1 and the description
            // empty.
            String url = null;
            int errorCode = -1;
            String description = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                errorCode = error.getErrorCode();
                description = String.valueOf(error.getDescription());
            }
            listener.onReceivedError(view, errorCode, description, url);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends form data without asking.
            resend.sendToTarget();
        }

        /**
         * Starts a VIEW intent only when the view's context is a non-finishing Activity and the
         * URL is non-empty; a missing handler is logged. Delegates get openLinkInNativeBrowser in
         * every case, even when no intent was started.
         */
        private void openExternal(String url) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (!TextUtils.isEmpty(url) && activity != null && !activity.isFinishing()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.logException(e);
                    }
                }
            }
            listener.openLinkInNativeBrowser(url);
        }

    }

    private final class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            listener.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Every alert message is offered to handleJsCall: true confirms and false cancels.
            // Because both paths return true, no native alert dialog is shown for any page alert.
            if (listener.handleJsCall(message)) {
                result.confirm();
            } else {
                result.cancel();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A null view is ignored entirely, the super call included.
            if (view != null) {
                if (injectState.shouldInject(view, newProgress)) {
                    evaluateScript(listener.loadBridgeScript(getContext()));
                }
                super.onProgressChanged(view, newProgress);
            }
        }
    }
}
