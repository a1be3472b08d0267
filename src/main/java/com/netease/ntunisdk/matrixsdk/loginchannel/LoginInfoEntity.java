/*
 * Shared static login state; ChannelBase requires both fields non-empty before creating orders.
 */
package com.netease.ntunisdk.matrixsdk.loginchannel;

/***
 * 存储登录信息
 */
public class LoginInfoEntity {

    public static String userId = "";

    public static String loginToken = "";
}
