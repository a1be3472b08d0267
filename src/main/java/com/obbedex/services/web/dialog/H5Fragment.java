/*
 * Shows a full-size web page for a URL passed through newInstance. It has a loading view and a
 * refresh panel that appears when the starting page fails. onCreateView inflates or reuses the
 * root view, reads the URL, installs a delegate and starts loading, and page-finished stops the
 * loading view. Back walks the page history. It closes once nothing is left or the error panel is
 * up, and a closeWindow call from the page closes too. Every close goes through
 * DialogManager.dismissAll.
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
import android.webkit.WebView;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.webview.NoOpWebViewListener;
import com.obbedex.services.view.webview.WebViewEx;

public class H5Fragment extends FormFragment implements Availability {

    /**
     * Kept across onCreateView calls so the same view tree and web view are reused when the
     * fragment's view is recreated.
     */
    private View rootView;
    private WebViewEx webView;
    private LoadingView loadingView;
    private View errorView;
    private String url;

    public static H5Fragment newInstance(@NonNull String url) {
        H5Fragment h5Fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        h5Fragment.setArguments(args);
        return h5Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root must be detached from its old parent, ending any pending transition,
        // because a view can have only one parent.
        if(rootView == null){
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkActivityFullWeb, container, false);
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        Bundle bundle = getArguments();
        url = bundle.getString("url", "");
        Logger.outerDebug("WebView-h5:" + url);

        View refresh = rootView.findViewById(ResourceUtil.Id.mumuSdkFullRefreshBtn);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh always reloads the starting URL and clears history, whatever page was
                // last shown.
                loadUrl(url);
            }
        });

        loadingView = rootView.findViewById(ResourceUtil.Id.mumuSdkActivityFullWebLoading);
        webView = rootView.findViewById(ResourceUtil.Id.mumuSdkActivityFullWebId);
        errorView = rootView.findViewById(ResourceUtil.Id.mumuSdkFullRefreshContainer);
        // ARGB 0 makes the web view background fully transparent.
        webView.setBackgroundColor(0x00000000);
        webView.setDelegate(new NoOpWebViewListener() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Finishing the starting URL clears history, so back from it closes instead of
                // revisiting pages loaded earlier.
                if(!TextUtils.isEmpty(url) && url.equals(H5Fragment.this.url)){
                    webView.clearHistory();
                }
                loadingView.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the starting http or https URL shows the refresh panel.
                // bringToFront draws the panel above its siblings, and GONE removes the web view
                // from layout.
                if(!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(H5Fragment.this.url)){
                    errorView.setVisibility(View.VISIBLE);
                    errorView.bringToFront();
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void closeWindow(String... args) {
                // The page can ask to close itself through this call, and that takes the same path
                // as back with no history.
                Logger.outerDebug("close windows");
                close();
            }
        });
        loadUrl(url);

        return rootView;
    }

    @Override
    public boolean isAvailable() {
        // Closes when the error panel is visible or the page has no history; otherwise steps back
        // one page. It returns true in both cases.
        if(errorView.getVisibility() == View.VISIBLE || !webView.canGoBack()){
            close();
        }
        else {
            webView.goBack();
        }
        return true;
    }

    private void loadUrl(String url){
        // Each load starts with empty history, shows the loading view and clears any earlier error
        // state.
        webView.clearHistory();
        webView.loadUrl(url);

        loadingView.startLoading();
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void close() {
        // Uses DialogManager.dismissAll rather than the single dismiss the other web fragments in
        // this package call.
        DialogManager.dismissAll();
    }
}
