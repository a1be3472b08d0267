package com.obbedex.services.external;

/**
 * Role events the game reports through uploadGameEvent.
 */
public enum MuMuGameEventType {
    /**
     * reportRoleEvent sends these names through String.valueOf, so renaming a constant changes the
     * reported value.
     */
    SELECT_SERVER,
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UP,
    EXIT_GAME
}
