// Stand-in for the U8 channel-aggregation core's visitor plugin (U8Visitor); the MuMu channel has no guest login.
package com.u8.sdk.plugin;

import com.u8.sdk.verify.UVisitorUpgradeResult;

public class U8Visitor {

    public interface IVisitorListener {
        void onUpgradeSuccess(UVisitorUpgradeResult result);

        void onUpgradeFailed(String msg);
    }

    private static U8Visitor instance;

    private IVisitorListener listener;

    public static synchronized U8Visitor getInstance() {
        if (instance == null) {
            instance = new U8Visitor();
        }
        return instance;
    }

    public void setListener(IVisitorListener listener) {
        this.listener = listener;
    }

    public boolean isVisitor() {
        return false;
    }

    /**
     * There is no visitor account to upgrade, so this always reports a failure.
     */
    public void showUpgrade() {
        if (listener != null) {
            listener.onUpgradeFailed("该渠道没有游客账号，无需升级");
        }
    }
}
