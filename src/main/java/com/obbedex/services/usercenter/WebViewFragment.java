/*
 * Shows one URL in an in-app WebViewEx, with a title bar and an error panel that has a refresh
 * button. newInstance stores the URL in a field before the fragment is shown. The root view is
 * kept and reused, but the listeners are bound and the URL is loaded again on every onCreateView.
 * When the start URL finishes loading or fails, the web history is cleared, so back navigation
 * stays within pages reached after it. Once a page title arrives, the back button steps back
 * through web history before leaving the fragment.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.NoOpWebViewListener;
import com.obbedex.services.view.webview.WebViewEx;

public class WebViewFragment extends FormFragment implements Availability{
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        return fragment;
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(rootView == null){
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUcWebLink, container, false);
        }else {
            // The kept view is detached from its old parent so the container can add it again;
            // endViewTransition clears any pending removal animation first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        titleBar = ((TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView));

        titleBar.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.exitPage();
            }
        });

        // This first back button only pops the host; onReceivedTitle replaces it with one that
        // steps back through web history.
        titleBar.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, null);


        webView = (WebViewEx) rootView.findViewById(ResourceUtil.Id.mumuUcWebview);
        // A fully transparent background lets the layout behind the web content show through.
        webView.setBackgroundColor(0x00000000);
        webView.setDelegate(new NoOpWebViewListener() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing history once the start URL loads makes canGoBack false there, so back
                // leaves the fragment instead of returning to an earlier page.
                if (!TextUtils.isEmpty(url) && url.equals(WebViewFragment.this.url)) {
                    webView.clearHistory();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the start URL swaps in the error panel; errors for pages
                // reached later leave the web view showing.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(WebViewFragment.this.url)) {
                    webView.clearHistory();
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.showBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the web view is visible and has history, back steps back one page.
                        // Otherwise, when the error panel is up or the start page is reached, the
                        // host goes back, unless it is already finishing.
                        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (!host.isFinishing()){
                                host.goBack();
                            }
                        }
                    }
                }, title);
            }
        });


        errorView = rootView.findViewById(ResourceUtil.Id.mumuUcWebviewRefreshLayout);
        errorView.findViewById(ResourceUtil.Id.mumuUcWebviewRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the error state and reloads the start URL with cleared history.
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.clearHistory();
                webView.loadUrl(url);
            }
        });


        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public boolean isAvailable() {
        // Calls host.goBack and reports true on every call.
        host.goBack();
        return true;
    }

    private String url;
    private WebViewEx webView;
    private View errorView;
    private TitleBarView titleBar;
}
