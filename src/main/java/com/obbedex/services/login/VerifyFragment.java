/*
 * Shows a verification web page in a dialog and reports the result to the SDK handler. newInstance
 * stores the URL and a cancelable flag in the arguments, and onCreateView reads them back. It then
 * wires the title-bar buttons and a web view delegate and starts the first load. Page events drive
 * a spinner, the title text and an error panel. A verify call from the page ends the flow with
 * success and the page's first argument. The close button ends it with failure, and so does back
 * on a cancelable page with no history left; each outcome reaches the handler before the dialog is
 * dismissed.
 */
package com.obbedex.services.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.WindowHelper;
import com.obbedex.services.view.webview.NoOpWebViewListener;
import com.obbedex.services.view.webview.WebViewEx;
import com.obbedex.services.web.dialog.DialogManager;

public class VerifyFragment extends FormFragment implements Availability {

    /**
     * Kept across onCreateView calls, so a recreated fragment view reuses the same inflated tree
     * and web view instead of inflating a new one.
     */
    private View rootView;
    private WebViewEx webView;
    private View errorView;
    private TextView titleView;
    private ImageView loadingIcon;
    private String url;
    /**
     * When false, the title bar is hidden and isAvailable neither navigates back nor closes; it
     * only returns true.
     */
    private boolean cancelable;

    /**
     * The values travel in the arguments Bundle, so they survive the fragment being recreated.
     * onCreateView reads them with defaults of an empty URL and cancelable true.
     */
    public static VerifyFragment newInstance(@NonNull String url, boolean cancelable) {
        VerifyFragment fragment = new VerifyFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("cancelable", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // getActivity can return null when the fragment has no host, so WindowHelper.attach
            // runs only when an activity is present.
            WindowHelper.attach(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates the layout. Later calls detach the kept view from its old parent
        // and end any pending transition first. A view can have only one parent, and returning it
        // while still attached would make adding it again fail.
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
        Bundle bundle = getArguments();
        // Read on every view creation, so url and cancelable are set before the listeners and
        // loadUrl below use them.
        url = bundle.getString("url", "");
        cancelable = bundle.getBoolean("cancelable", true);
        Logger.outerDebug("WebView-VerifyUrl:" + url + this.cancelable);

        rootView.findViewById(ResourceUtil.Id.mumuSdkBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reuses isAvailable. It steps back in page history when possible,
                // otherwise closes, and does nothing on a non-cancelable page.
                isAvailable();
            }
        });

        rootView.findViewById(ResourceUtil.Id.mumuSdkH5Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        rootView.findViewById(ResourceUtil.Id.mumuSdkRefreshBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the starting URL, not whichever page failed, and resets history
                // through loadUrl.
                loadUrl(url);
            }
        });

        rootView.findViewById(ResourceUtil.Id.mumuSdkH5TitleBar).setVisibility(this.cancelable ? View.VISIBLE : View.GONE);
        loadingIcon = rootView.findViewById(ResourceUtil.Id.mumuSdkH5Loading);
        titleView = rootView.findViewById(ResourceUtil.Id.mumuSdkTitle);
        webView = rootView.findViewById(ResourceUtil.Id.mumuSdkWebviewVerifyWebview);
        errorView = rootView.findViewById(ResourceUtil.Id.mumuSdkRefreshContainer);
        // ARGB 0 is fully transparent, so whatever lies behind the web view shows until the page
        // paints.
        webView.setBackgroundColor(0x00000000);
        webView.setDelegate(new NoOpWebViewListener() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                titleView.setText(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When the starting URL finishes loading, history is cleared. canGoBack is then
                // false on the start page, so back closes the dialog instead of returning to
                // earlier pages.
                if(!TextUtils.isEmpty(url) && url.equals(VerifyFragment.this.url)){
                    webView.clearHistory();
                }
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the starting http or https URL swaps in the error panel. Other
                // failing pages and non-http schemes leave the view as it is. INVISIBLE keeps the
                // web view's layout space while it is hidden.
                if(!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(VerifyFragment.this.url)){
                    errorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onVerify(String... args) {
                // The page passes its result as the first argument. A verify call with no
                // arguments is ignored, so the dialog stays open.
                if (args.length > 0) {
                    confirm(args[0]);
                }
            }
        });
        loadUrl(url);
        return rootView;
    }

    @Override
    public boolean isAvailable() {
        if (cancelable) {
            if (errorView.getVisibility() != View.VISIBLE && webView.canGoBack()) {
                webView.goBack();
            }
            else {
                close();
            }
            return true;
        }
        return true;
    }

    private void loadUrl(String url) {
        // History is cleared before each load, so a retry leaves no failed attempt to go back to.
        // The error panel is then hidden and the web view shown again for the new attempt.
        webView.clearHistory();
        webView.loadUrl(url);
        showLoading();
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        if (loadingIcon != null) {
            // The rotate animation is loaded afresh on each call. The linear interpolator makes
            // the icon spin at constant speed rather than easing in and out.
            Animation anim = AnimationUtils.loadAnimation(getContext(),
                    ResourceUtil.Anim.mumuSdkRotate);
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(anim);
        }
    }

    private void hideLoading() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    private void close() {
        // Closing counts as a failed verification: the handler receives false and a null message
        // before the dialog is dismissed.
        MuMuSdkImpl.getInstance().getHandler().onVerify(false, null);
        DialogManager.dismiss();
    }

    private void confirm(String message) {
        // Success passes the page's message to the handler unchanged, then dismisses the dialog.
        MuMuSdkImpl.getInstance().getHandler().onVerify(true, message);
        DialogManager.dismiss();
    }

    public interface Callback {
        void onVerify(String args);

        void onClose();
    }
}
