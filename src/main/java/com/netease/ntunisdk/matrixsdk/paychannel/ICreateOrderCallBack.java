/*
 * Receives the filled order after createMatrixOrder sees server code 1000.
 */
package com.netease.ntunisdk.matrixsdk.paychannel;

import com.netease.ntunisdk.matrixsdk.paychannel.entity.CreateOrderResEntity;

public interface ICreateOrderCallBack {
    void callBack(CreateOrderResEntity orderResEntity);
}
