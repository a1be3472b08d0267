// Stand-in for the Alipay SDK's PayTask (billing): a payment is not made unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid = false;

    /** For tests: whether the payments that follow are made. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Answers with Alipay's result keys: 9000 paid, 6001 left unpaid, 4001 bad order string. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once, opening no payment page, unlike Alipay's blocking payV2.
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4001");
            result.put("memo", "订单参数错误");
            result.put("result", "");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
