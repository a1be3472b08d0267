package com.obbedex.services.external;

/**
 * Login result; the info's code is 0 on success, 1 when cancelled, 2 on failure.
 */
public interface MuMuLoginCallback {
    /**
     * Every outcome, including cancel and failure, comes through this one method.
     */
    void onEvent(MuMuLoginInfo loginInfo);
}
