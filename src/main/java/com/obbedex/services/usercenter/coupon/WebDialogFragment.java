/*
 * Shows a URL in a dialog-styled WebView with a loading indicator. showDialog puts the URL in the
 * arguments and shows the dialog; onViewCreated reads it back, sets a web delegate and starts the
 * load. When a page finishes, the web view is shown and loading stops; an error on the dialog's
 * own URL shows a toast and closes the dialog. Pausing closes the dialog, and dismiss goes ahead
 * only while the fragment is resumed.
 */
package com.obbedex.services.usercenter.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.ButtonDialog;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.webview.NoOpWebViewListener;
import com.obbedex.services.view.webview.WebViewEx;

public class WebDialogFragment extends DialogFragment {

    private WebViewEx webView;
    private LoadingView loadingView;

    /**
     * Holds the URL from the arguments; the delegate compares the finished and failing URLs with
     * it.
     */
    private String url = "";

    /**
     * @param activity FragmentActivity which dialog use
     * @param url      url to load in webView
     */
    public static void showDialog(FragmentActivity activity, @NonNull String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString("WEB_DIALOG_URL", url);
        fragment.setArguments(args);
        // The dialog is tagged with ButtonDialog's simple class name.
        fragment.show(activity.getSupportFragmentManager(), ButtonDialog.class.getSimpleName());
        fragment.setCancelable(true);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog uses its own web-dialog style in normal mode.
        setStyle(DialogFragment.STYLE_NORMAL, ResourceUtil.Style.mumuSdkWebDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getContext(), ResourceUtil.Layout.mumuSdkDialogWebview, null);

        loadingView = (LoadingView) root.findViewById(ResourceUtil.Id.mumuSdkDialogWebviewLoading);
        webView = (WebViewEx) root.findViewById(ResourceUtil.Id.mumuSdkDialogWebviewId);
        webView.setBackgroundColor(Color.TRANSPARENT);

        return root;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        url = getArguments().getString("WEB_DIALOG_URL");

        webView.setDelegate(new NoOpWebViewListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the dialog's own URL has finished, history is cleared, so back navigation
                // inside the WebView cannot go before that page.
                if (!TextUtils.isEmpty(url) && url.equals(WebDialogFragment.this.url)) {
                    webView.clearHistory();
                }

                webView.setVisibility(View.VISIBLE);

                loadingView.stopLoading();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors from other URLs, such as subresources or later pages, are ignored; only
                // the page the dialog opened closes it.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(WebDialogFragment.this.url)) {
                    // can not load
                    Toast.makeText(getActivity(), getString(ResourceUtil.Strings.mumuUserCenterWebviewLoadFailTips), Toast.LENGTH_SHORT).show();

                    WebDialogFragment.this.dismiss();
                }

            }
        });

        webView.loadUrl(url);
        loadingView.startLoading();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The dialog is not kept open while the host is in the background.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Outside the resumed state the dismiss request is ignored.
        if (isResumed()) {
            super.dismiss();
        }
    }
}
