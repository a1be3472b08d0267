/*
 * Integer IDs naming distribution channels; ChannelManager.init matches them against its switch
 * cases, and an ID with no case there, such as TENCENT (15), falls to its default branch.
 */
package org.cocos2dx.constant;

public class ChannelID {
    /**
     * Values must stay distinct, because two equal constants used as case labels in one switch
     * would not compile.
     */
    public static final int XSDK = 1;
    public static final int M4399 = 2;
    public static final int HUA_WEI = 3;
    public static final int VIVO = 4;
    public static final int OPPO = 5;
    public static final int XIAO_MI = 6;
    public static final int UC = 7;
    public static final int MUMU = 8;
    public static final int BILIBILI = 9;
    public static final int TAPTAP = 10;
    public static final int HAOYOUKUAIBAO = 11;
    public static final int LINGJING = 12;
    public static final int LINGJING_TAPTAP = 13;
    public static final int LINGJING_HAOYOUKUAIBAO = 14;
    public static final int TENCENT = 15;
    public static final int SAMSUNG = 16;
    public static final int QIHOO360 = 18;
    public static final int M233 = 19;
}
