/*
 * Reports whether the player confirmed or cancelled a quit request.
 */
package com.obbedex.services.external;

public interface MuMuQuitCallback {
    void onCancel();

    void onConfirm();
}
