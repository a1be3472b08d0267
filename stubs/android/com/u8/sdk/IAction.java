// Stand-in for the U8 channel-aggregation core's action (analytics) plugin interface.
package com.u8.sdk;

public interface IAction {
    boolean isSupportMethod(String methodName);

    void buy(SDKParams params);

    void createRole(SDKParams params);

    void customEvent(String event, SDKParams params);

    void enterGame(SDKParams params);

    void levelUp(SDKParams params);

    void login(SDKParams params);

    void purchase(SDKParams params);

    void register(SDKParams params);

    void task(SDKParams params);
}
