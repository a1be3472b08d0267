/*
 * Holds one HubApi built when the class loads and gives every caller that same instance.
 */
package com.netease.yofun.external;

import com.netease.yofun.core.ApiFacade;

@SuppressWarnings("unused")
public final class Api {
    private static final HubApi sInstance = new ApiFacade();

    public static HubApi getInstance() {
        return sInstance;
    }
}
