/*
 * Integer codes for plugin categories, numbered consecutively from 0 (auto) to 8 (action). Each
 * value is distinct, so a new type needs an unused number.
 */
package com.u8.sdk.base;

public class Constants {

    public static final int PLUGIN_TYPE_AUTO = 0;
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
    public static final int PLUGIN_TYPE_AD = 7;
    public static final int PLUGIN_TYPE_ACTION = 8;

}
