/*
 * Holds TAG, one shared string constant whose value is "js".
 */
package org.cocos2dx.constant;

public class Constant {
    public static final String TAG = "js";
}
