/* The SDK's JS bridge, injected into its web pages by WebViewEx (CompositeWebViewListener.loadBridgeScript).
   Lines are joined without newlines when loaded: end every statement with a semicolon, use block comments only.
   A page calls window.MumuSDKJsBridge.<method>(arg1, arg2); the call reaches the app as an alert carrying
   {"method", "arg1", "arg2"} as JSON, which WebViewEx.onJsAlert hands to handleJsCall. */
(function () {
    if (window.MumuSDKJsBridge && window.MumuSDKJsBridge.injected) {
        return;
    }
    var config = sdk_config_template;
    var nativeAlert = window.alert;
    function text(value) {
        if (value === undefined || value === null) {
            return "";
        }
        return typeof value === "string" ? value : JSON.stringify(value);
    }
    function call(method, arg1, arg2) {
        return nativeAlert.call(window, JSON.stringify({method: method, arg1: text(arg1), arg2: text(arg2)}));
    }
    var methods = ["onPayFinished", "onPayRedirect", "onMobileChanged", "onUrsMobileLogin", "onMobileBindRelatedAccount",
        "onVerifyRelatedMobile", "jumpToMobileChangePage", "changeNavigationTitle", "closeWindow", "toast", "alert",
        "setBackButton", "openLinkInNativeBrowser", "onQRCodeLogin", "onUserLogin", "onTokenRefresh", "onVerify",
        "onUserLogout", "onCopy", "onError", "userCenter", "jumpLink", "noMoreDisplay"];
    var bridge = {injected: true, config: config, call: call};
    for (var i = 0; i < methods.length; i++) {
        (function (name) {
            bridge[name] = function (arg1, arg2) {
                return call(name, arg1, arg2);
            };
        })(methods[i]);
    }
    window.MumuSDKJsBridge = bridge;
    if (typeof window.onMumuSDKJsBridgeReady === "function") {
        window.onMumuSDKJsBridgeReady(bridge);
    }
})();
