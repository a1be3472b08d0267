// Stand-in for the U8 channel-aggregation core's game listener (U8InitListener).
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * Codes: init 1 ok / 2 fail; login 4 ok / 5 fail; pay 10 ok / 11 fail / 33 cancel / 34 unknown.
 */
public interface U8InitListener {
    void onInitResult(int result, String msg);

    void onResult(int code, String msg);

    void onSDKLoginSuccess();

    void onLoginResult(int result, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onPayResult(int result, String msg);

    void onSinglePayResult(int result, U8Order order);

    void onProductQueryResult(List<ProductQueryResult> productList);

    void onRealnameResult(URealNameInfo realNameInfo);

    void onDestroy();
}
