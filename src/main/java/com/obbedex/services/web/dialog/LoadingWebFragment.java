/*
 * Shows a web page for a URL in a dialog. A title bar shows the current page URL, a spinning icon
 * marks loading, and a refresh panel appears when the starting page fails. onCreateView reuses or
 * inflates the root view, reads the URL, wires the back, close and refresh buttons, installs a
 * delegate and starts the first load. Page events update the title, stop the spinner and show the
 * error panel. Back steps through page history and closes once history is empty or the error panel
 * is shown. Closing only dismisses the dialog and reports no result.
 */
package com.obbedex.services.web.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.webview.NoOpWebViewListener;
import com.obbedex.services.view.webview.WebViewEx;

public class LoadingWebFragment extends FormFragment implements Availability {

    /**
     * Kept across onCreateView calls so a recreated fragment view reuses the same inflated tree
     * and web view.
     */
    private View rootView;
    private WebViewEx webView;
    private View errorView;
    private TextView titleView;
    private ImageView loadingIcon;
    private String url;

    public static LoadingWebFragment newInstance(@NonNull String url) {
        LoadingWebFragment h5Fragment = new LoadingWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        h5Fragment.setArguments(args);
        return h5Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout. Later calls detach the kept root from any old parent
        // and end a pending transition, because a view cannot be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkFragmentH5, container, false);
        }
        else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        // The URL is read on each view creation, with an empty string as default, before the
        // listeners and loadUrl below use it.
        Bundle bundle = getArguments();
        url = bundle.getString("url", "");
        Logger.outerDebug("WebView-h5:" + url);

        rootView.findViewById(ResourceUtil.Id.mumuSdkBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button shares isAvailable's rule: go back in page history when
                // possible, otherwise close.
                isAvailable();
            }
        });

        rootView.findViewById(ResourceUtil.Id.mumuSdkH5Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses at once, whatever the page history.
                close();
            }
        });

        rootView.findViewById(ResourceUtil.Id.mumuSdkRefreshBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the starting URL, not the page that failed, and clears history
                // through loadUrl.
                loadUrl(url);
            }
        });

        loadingIcon = rootView.findViewById(ResourceUtil.Id.mumuSdkH5Loading);
        titleView = rootView.findViewById(ResourceUtil.Id.mumuSdkTitle);
        webView = rootView.findViewById(ResourceUtil.Id.mumuSdkWebviewVerifyWebview);
        errorView = rootView.findViewById(ResourceUtil.Id.mumuSdkRefreshContainer);
        // ARGB 0 makes the web view background fully transparent so views behind it show through.
        webView.setBackgroundColor(0x00000000);
        webView.setDelegate(new NoOpWebViewListener() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The title shows each page's URL as soon as it starts loading, so it follows
                // navigation and redirects.
                titleView.setText(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Finishing the starting URL clears history. Back from the start page then closes
                // instead of returning to earlier pages.
                if (!TextUtils.isEmpty(url) && url.equals(LoadingWebFragment.this.url)) {
                    webView.clearHistory();
                }
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the starting http or https URL shows the refresh panel.
                // bringToFront draws the panel above its siblings, and GONE removes the web view
                // from layout until the next load.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(LoadingWebFragment.this.url)) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.bringToFront();
                    webView.setVisibility(View.GONE);
                }
            }
        });
        loadUrl(url);

        return rootView;
    }

    @Override
    public boolean isAvailable() {
        // Closes when the error panel is showing or there is no page history; otherwise goes back
        // one page. It returns true on both paths.
        if (errorView.getVisibility() == View.VISIBLE || !webView.canGoBack()) {
            close();
        }
        else {
            webView.goBack();
        }
        return true;
    }

    private void loadUrl(String url) {
        // Each load clears history, starts the spinner, hides the refresh panel and shows the web
        // view again.
        webView.clearHistory();
        webView.loadUrl(url);
        showLoading();
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        if (loadingIcon != null) {
            // The rotate animation is loaded on every call. A linear interpolator keeps the spin
            // at a steady speed.
            Animation anim = AnimationUtils.loadAnimation(getContext(),
                    ResourceUtil.Anim.mumuSdkRotate);
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(anim);
        }
    }

    private void hideLoading() {
        // The null check matches showLoading, so both are no-ops if the layout has no loading
        // icon.
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    private void close() {
        // Dismisses only the dialog, without telling any handler about the outcome.
        DialogManager.dismiss();
    }

}
