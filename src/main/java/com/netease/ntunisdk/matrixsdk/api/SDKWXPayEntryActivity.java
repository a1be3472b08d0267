/*
 * Empty subclass that exposes WeixinPayEntryActivity from the api package.
 */
package com.netease.ntunisdk.matrixsdk.api;

import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayEntryActivity;

public class SDKWXPayEntryActivity extends WeixinPayEntryActivity {
}
