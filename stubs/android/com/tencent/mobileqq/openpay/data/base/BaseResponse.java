// Stand-in for the QQ wallet SDK's BaseResponse (the QQ app's answer).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
