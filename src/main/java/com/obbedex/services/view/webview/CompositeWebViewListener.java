/*
 * Fans out WebView page events and page-script commands to a list of registered WebViewListener
 * delegates, and does a few native actions itself. Page script reaches it as JSON text:
 * handleJsCall parses a method name and up to two arguments, and dispatch finds a same-named
 * method on the runtime class by reflection and calls it. That makes the JsDelegate methods the
 * command set the script can call. loadBridgeScript builds the script that is injected into pages,
 * with a config JSON spliced in. For the boolean URL checks the first delegate to return true
 * wins, and the void callbacks reach every delegate in insertion order.
 */
package com.obbedex.services.view.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.ButtonDialog;
import com.obbedex.services.view.MessageToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CompositeWebViewListener implements WebViewListener {

    /**
     * Used for toasts, dialogs, the clipboard and launching activities; userCenter acts only when
     * this is an Activity.
     */
    private Context context;

    /**
     * Delegates in the order setDelegate added them; a delegate added twice is kept twice and then
     * called twice.
     */
    private List<WebViewListener> listeners = new ArrayList<>(2);

    CompositeWebViewListener(Context context) {
        this.context = context;
    }

    void addListener(WebViewListener listener) {
        listeners.add(listener);
    }

    /**
     * The context parameter, not the field, supplies the assets. Each asset line that contains the
     * token sdk_config_template has every occurrence replaced by the buildConfig JSON. Lines are
     * appended with no line breaks, so the result is one line, which evaluateScript then prefixes
     * with javascript:. A read failure is logged, and whatever was read before it is returned.
     */
    final String loadBridgeScript(Context context) {
        String jsApiConfig = buildConfig();
        final StringBuilder sb = new StringBuilder();
        // read js
        try {
            InputStream bridge = context.getAssets().open(JSBridgeFile);
            InputStreamReader inputStreamReader = new InputStreamReader(bridge);
            BufferedReader bf = new BufferedReader(inputStreamReader);
            String temp;
            while ((temp = bf.readLine()) != null) {
                if (temp.contains("sdk_config_template")) {
                    temp = temp.replace("sdk_config_template", jsApiConfig);
                }
                sb.append(temp);
            }
            bridge.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return sb.toString();
    }

    /**
     * Expects text like {"method":"toast","arg1":"Saved"}, which yields dispatch("toast", "Saved",
     * "") because missing arguments default to empty strings. Text that is not JSON or has no
     * method key is logged and gives false; otherwise the result is whether dispatch called
     * something. WebViewEx turns true into a confirm and false into a cancel of the alert.
     */
    final boolean handleJsCall(String message) {
        boolean handled = false;
        try {
            JSONObject msg = new JSONObject(message);
            String method = msg.getString("method");
            String arg1 = msg.optString("arg1", "");
            String arg2 = msg.optString("arg2", "");
            handled = dispatch(method, arg1, arg2);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return handled;
    }

    /**
     * Searches the methods declared on the runtime class, private ones included, and passes arg1
     * and arg2 together as one String[] so it fits the String... parameter of the delegate
     * methods. A same-named method with another parameter list throws from invoke; that exception,
     * like one thrown inside the target, is dropped and the search moves on. If nothing was
     * called, an error is logged and false returned.
     */
    private boolean dispatch(String method, String arg1, String arg2) {
        Logger.outerDebug("Js invoked:" + method + ",arg1:" + arg1 + ",arg2:" + arg2);
        Method[] methods = getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (method.equals(m.getName())) {
                try {
                    // The cast to Object keeps the array from being spread as invoke's own
                    // varargs; without it the two strings would become two arguments and no
                    // one-parameter method would match.
                    m.invoke(this, (Object) new String[]{arg1, arg2});
                    return true;
                } catch (Exception e) {
                    // pass
                }
            }
        }
        Logger.outerError("can't find method,skip:" + method + arg1 + arg2);
        return false;
    }

    /**
     * Holds fixed values, so the JSON spliced into the bridge script is the same on every call.
     */
    private String buildConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "3.2.7");
            jsonObject.put("debug_mode", false);
            jsonObject.put("app_type", "game");
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }

    /* WebViewListener */
    @Override
    public boolean shouldOpenUrl(String url) {
        // Returns true as soon as one delegate returns true, and later delegates are not asked; an
        // empty list gives false. On true, WebViewEx opens the URL outside the view.
        for (WebViewListener listener : listeners) {
            if (listener.shouldOpenUrl(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Same short-circuit as shouldOpenUrl: the first delegate returning true ends the loop.
        for (WebViewListener listener : listeners) {
            if (listener.shouldOverrideUrl(view, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (WebViewListener listener : listeners) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (WebViewListener listener : listeners) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String detail, String url) {
        // Logged once here, before forwarding, so the error is recorded even with no delegates.
        Logger.outerError("WebView Error[" + errorCode + "](" + detail + ") >> " + url);
        for (WebViewListener listener : listeners) {
            listener.onReceivedError(view, errorCode, detail, url);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (WebViewListener listener : listeners) {
            listener.onReceivedTitle(view, title);
        }
    }

    /* JsDelegate */

    @Override
    public void onPayFinished(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onPayFinished(args);
        }
    }

    @Override
    public void onPayRedirect(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onPayRedirect(args);
        }
    }

    @Override
    public void onMobileChanged(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onMobileChanged(args);
        }
    }

    @Override
    public void onUrsMobileLogin(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onUrsMobileLogin(args);
        }
    }

    @Override
    public void onMobileBindRelatedAccount(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onMobileBindRelatedAccount(args);
        }
    }

    @Override
    public void onVerifyRelatedMobile(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onVerifyRelatedMobile(args);
        }
    }

    @Override
    public void jumpToMobileChangePage(String... args) {
        for (WebViewListener listener : listeners) {
            listener.jumpToMobileChangePage(args);
        }
    }

    @Override
    public void changeNavigationTitle(String... args) {
        for (WebViewListener listener : listeners) {
            listener.changeNavigationTitle(args);
        }
    }

    @Override
    public void closeWindow(String... args) {
        for (WebViewListener listener : listeners) {
            listener.closeWindow(args);
        }
    }

    @Override
    public void toast(String... args) {
        // Native actions such as this toast run first, and the call is still forwarded so
        // delegates see it too. Calls through dispatch always carry two arguments, but direct
        // callers may pass none, hence the length check.
        if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
            MessageToast.makeToast(context, args[0], Toast.LENGTH_SHORT).show();
        }
        for (WebViewListener listener : listeners) {
            listener.toast(args);
        }
    }

    @Override
    public void alert(String... args) {
        if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
            String message = args[0];
            new ButtonDialog.AlertBuilder(context)
                    .setMessage(message)
                    .setPositiveButton(ResourceUtil.Strings.mumuSdkAlertConfirm, null)
                    .createAndShow();
        }
        for (WebViewListener listener : listeners) {
            listener.alert(args);
        }
    }

    @Override
    public void setBackButton(String... args) {
        for (WebViewListener listener : listeners) {
            listener.setBackButton(args);
        }
    }

    @Override
    public void openLinkInNativeBrowser(String... args) {
        for (WebViewListener listener : listeners) {
            listener.openLinkInNativeBrowser(args);
        }
    }


    @Override
    public void onQRCodeLogin(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onQRCodeLogin(args);
        }
    }

    @Override
    public void onUserLogin(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onUserLogin(args);
        }
    }

    @Override
    public void onTokenRefresh(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onTokenRefresh(args);
        }
    }

    @Override
    public void onVerify(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onVerify(args);
        }
    }

    @Override
    public void onUserLogout(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onUserLogout(args);
        }
    }

    @Override
    public void onCopy(String... args) {
        // A non-empty first argument is copied and the copied toast shown; the toast appears even
        // when the clipboard service is null.
        if (args.length > 0) {
            String msg = args[0];
            if (!TextUtils.isEmpty(msg)) {
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", msg);
                if (cmb != null) {
                    cmb.setPrimaryClip(clip);
                }
                MessageToast.makeToast(context, context.getString(ResourceUtil.Strings.mumuSdkCopied), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        for (WebViewListener listener : listeners) {
            listener.onCopy(args);
        }
    }

    @Override
    public void onError(String... args) {
        for (WebViewListener listener : listeners) {
            listener.onError(args);
        }
    }

    @Override
    public void userCenter(String... args) {
        // Starts the user center only for an Activity context and a non-empty first argument;
        // delegates are notified in every case.
        if (context instanceof Activity) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                LaunchActivity.startUserCenterAction((Activity) context, args[0]);
            }
        }
        for (WebViewListener listener : listeners) {
            listener.userCenter(args);
        }
    }

    @Override
    public void jumpLink(String... args) {
        // Opens the first argument through MultiLaunchActivity.startUrl before notifying
        // delegates.
        if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
            MultiLaunchActivity.startUrl(context, args[0]);
        }

        for (WebViewListener listener : listeners) {
            listener.jumpLink(args);
        }
    }

    @Override
    public void noMoreDisplay(String... args) {
        for (WebViewListener listener : listeners) {
            listener.noMoreDisplay(args);
        }
    }
}
