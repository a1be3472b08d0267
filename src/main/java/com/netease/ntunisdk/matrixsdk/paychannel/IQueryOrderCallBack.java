/*
 * Receives the orders parsed by queryMatrixOrder; the list is empty whenever the query fails.
 */
package com.netease.ntunisdk.matrixsdk.paychannel;

import com.netease.ntunisdk.matrixsdk.paychannel.entity.QueryOrderResEntity;

import java.util.List;

public interface IQueryOrderCallBack {
    void callBack(List<QueryOrderResEntity> queryOrderResEntityList);
}
