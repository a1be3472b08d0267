/*
 * Channel contract for opening an app market with a fallback web page.
 */
package org.cocos2dx.base;

public interface IBaseChannel {
    // 打开应用商店
    public void openAppMarket(String fallbackUrl);
}
