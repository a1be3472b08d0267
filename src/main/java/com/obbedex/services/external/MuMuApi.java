package com.obbedex.services.external;

import com.obbedex.services.core.MuMuSdkImpl;

/**
 * Entry point of the SDK for the game: hands out the process-wide SDK instance.
 */
public final class MuMuApi {

    private MuMuApi() {
    }

    /**
     * The return type is the interface, so the game depends only on MuMuApiInterface.
     */
    public static MuMuApiInterface getInstance() {
        return MuMuSdkImpl.getInstance();
    }
}
