/*
 * Shows a web page in a dialog whose WebView fills a transparent layout. initContentView creates
 * the WebView, turns on JavaScript and starts loading the URL given at construction. Links
 * starting with http: or https: stay in the WebView, and any other scheme is handed to the system
 * as an ACTION_VIEW intent. Both size overrides return 1.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.netease.ntunisdk.matrixsdk.base.SdkLog;

/**
 * webview页面.
 */

public class WebViewDialog extends BaseDialog
{
    private String mUrl;
    private WebView mWebView;

    public WebViewDialog(Activity activity, String url)
    {
        super(activity);
        mUrl = url;
    }

    @Override
    protected Dialog initDialog()
    {
        // Unlike QRDialog, no cancel or dismiss listener is attached to this dialog.
        return new Dialog(mActivity, getResId("UniSDKMatrixSDK_QrDialog", "style"));
    }

    @Override
    protected View initContentView()
    {
        // Must come before addView below, since this is where mWebView is created; otherwise
        // addView would receive null.
        initWebView();
        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // MATCH_PARENT lets the WebView take the whole content area rather than its own measured
        // size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(mWebView, params);
        return contentLayout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        mWebView = new WebView(mActivity);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                SdkLog.d("shouldOverrideUrlLoading :" + url);
                // The prefix test is case-sensitive. A URL starting with https: returns false and
                // loads inside the WebView, while one starting with HTTPS: goes to the intent
                // branch.
                if(url.startsWith("http:") || url.startsWith("https:"))
                {
                    return false;
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no installed app handles the scheme, the URL is logged and ignored.
                    try
                    {
                        mActivity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        SdkLog.d("no activity to handle url :" + url);
                    }
                    // True is returned even when no activity took the intent, so the WebView never
                    // tries to load a non-web scheme itself.
                    return true;
                }
            }
        });
        // Loading starts while the content view is still being built.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected int getDialogWidth()
    {
        return 1;
    }

    @Override
    protected int getDialogHeight()
    {
        return 1;
    }
}
