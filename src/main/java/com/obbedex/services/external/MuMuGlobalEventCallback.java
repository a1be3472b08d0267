package com.obbedex.services.external;

/**
 * Events the SDK raises on its own, outside any request of the game.
 */
public interface MuMuGlobalEventCallback {
    /**
     * This is called for a logout the game did not ask for.
     */
    void onLogout();
}
