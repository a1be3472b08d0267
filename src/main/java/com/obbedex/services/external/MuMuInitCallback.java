/*
 * Tells the game whether SDK initialisation succeeded or failed.
 */
package com.obbedex.services.external;

public interface MuMuInitCallback {
    void onSuccess();

    void onFailed();
}
