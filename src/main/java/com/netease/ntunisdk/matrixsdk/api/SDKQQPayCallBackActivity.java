/*
 * Empty subclass that exposes QQPayCallBackActivity from the api package.
 */
package com.netease.ntunisdk.matrixsdk.api;

import com.netease.ntunisdk.matrixsdk.paychannel.impl.qq.QQPayCallBackActivity;

public class SDKQQPayCallBackActivity extends QQPayCallBackActivity{
}
