/*
 * Shows a popup whose HTML is passed in directly, not fetched from an address, and reports popup
 * actions to analytics. onCreateView loads that HTML with the SDK server host as base URL. A
 * nested delegate sends each link to MultiLaunchActivity instead of navigating and turns page
 * calls into click, close and no-more-display reports. The delegate and close share noMoreDisplay
 * and popupId. When the page has asked not to show the popup again, close queues a server request
 * to mark it before dismissing the dialog.
 */
package com.obbedex.services.web.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.WindowHelper;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.webview.NoOpWebViewListener;
import com.obbedex.services.view.webview.WebViewEx;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupFragment extends FormFragment implements Availability {

    private View rootView;
    private WebViewEx webView;
    private LoadingView loadingView;
    /**
     * Set only by the page's noMoreDisplay call. close reads it to decide whether to tell the
     * server.
     */
    private boolean noMoreDisplay;
    /**
     * Starts as the id from the arguments. The page's noMoreDisplay call may replace it, so later
     * reports and the server request then use the page's id.
     */
    private String popupId;

    public static PopupFragment newInstance(@NonNull String url, String id) {
        PopupFragment h5Fragment = new PopupFragment();
        Bundle args = new Bundle();
        // The url parameter is stored under "data" and later loaded as HTML content, not opened as
        // an address.
        args.putString("data", url);
        args.putString("id", id);
        h5Fragment.setArguments(args);
        return h5Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkActivityWeb, container, false);
        }
        else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        Bundle bundle = getArguments();
        String data = bundle.getString("data", "");
        popupId = bundle.getString("id");
        WindowHelper.attach(getActivity());
        loadingView = rootView.findViewById(ResourceUtil.Id.mumuSdkActivityWebLoading);
        webView = rootView.findViewById(ResourceUtil.Id.mumuSdkActivityWebId);
        webView.setBackgroundColor(0x00000000);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setDelegate(new PopupWebClient());
        // The server host is the base URL, so relative references in the HTML resolve against it.
        // The content is HTML in UTF-8, and no history URL is given.
        webView.loadDataWithBaseURL(SdkApiClient.getInstance().getServerHost(), data, "text/html", "UTF-8", null);
        // The loading view keeps running until onPageFinished stops it.
        loadingView.startLoading();
        return rootView;
    }

    @Override
    public boolean isAvailable() {
        // Closing through isAvailable sends the same popup_close event as the page's closeWindow
        // call.
        AnalyticsReporter.reportPopup("popup_close", popupId);
        close();
        return true;
    }

    /**
     * Maps page events and page calls onto this fragment's fields and analytics. As an inner class
     * it reads and writes popupId and noMoreDisplay directly.
     */
    private class PopupWebClient extends NoOpWebViewListener {

        @Override
        public boolean shouldOverrideUrl(WebView webView, String url) {
            // Each link is handed to MultiLaunchActivity and true is returned, so the web view
            // never loads it and the popup keeps its HTML.
            MultiLaunchActivity.startUrl(getActivity(), url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The HTML has finished loading, so history is cleared, the web view shown and the
            // loading view stopped.
            webView.clearHistory();
            webView.setVisibility(View.VISIBLE);
            loadingView.stopLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // There is no retry panel here. Any reported failure whose URL starts with http closes
            // the popup, with no check against a starting URL.
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                Logger.outerError("receive error,close popup:" + failingUrl);
                close();
            }
        }

        @Override
        public void closeWindow(String... args) {
            AnalyticsReporter.reportPopup("popup_close", popupId);
            Logger.outerDebug("close windows");
            close();
        }

        @Override
        public void userCenter(String... args) {
            // Each click report fills one of three detail slots: user center in the first, jump
            // link in the second, copied text in the third. An empty or missing argument sends
            // nothing.
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                AnalyticsReporter.reportPopupDetail("popup_click", popupId, args[0], null, null);
            }
        }

        @Override
        public void jumpLink(String... args) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                AnalyticsReporter.reportPopupDetail("popup_click", popupId, null, args[0], null);
            }
        }

        @Override
        public void onCopy(String... args) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                AnalyticsReporter.reportPopupDetail("popup_click", popupId, null, null, args[0]);
            }
        }

        @Override
        public void noMoreDisplay(String... args) {
            if (args.length == 0 || TextUtils.isEmpty(args[0])) {
                return;
            }
            Logger.outerDebug("no more display:" + args[0]);
            try {
                // The argument is JSON. For example, {"no_more_display":true,"popup_id":"p1"} sets
                // the flag, replaces popupId with "p1" and reports the event. Missing keys give
                // false and an empty id, which close treats as nothing to send. Invalid JSON is
                // logged and leaves both fields as they were.
                JSONObject params = new JSONObject(args[0]);
                noMoreDisplay = params.optBoolean("no_more_display", false);
                popupId = params.optString("popup_id");
                AnalyticsReporter.reportPopup("popup_no_more_display", popupId);
            }
            catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }

    public void close() {
        // The server request happens only when the flag is set and an id is known. It is queued
        // through runAfterDismiss before dismiss is called, and the dialog is dismissed either
        // way.
        if (noMoreDisplay && !TextUtils.isEmpty(popupId)) {
            DialogManager.runAfterDismiss(new Runnable() {
                @Override
                public void run() {
                    // getActivity is read when the runnable runs, so the callback gets whatever
                    // activity hosts the fragment at that moment.
                    SdkApiClient.getInstance().requestMarkPopupNotShow(popupId,
                            new NetworkCallback(getActivity()));
                }
            });
        }
        DialogManager.dismiss();
    }
}
