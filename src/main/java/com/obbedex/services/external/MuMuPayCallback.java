package com.obbedex.services.external;

/**
 * Pay result: 0 paid, 1 and 2 cancelled, 3 failed.
 */
public interface MuMuPayCallback {
    /**
     * Both 1 and 2 mean cancelled, so a caller should treat them alike.
     */
    void onFinished(int result);
}
