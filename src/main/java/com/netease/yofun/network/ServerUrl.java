package com.netease.yofun.network;

/**
 * Hub addresses that are not written inline at their callers. The base address is read from the
 * system property hub.server, with the hub's own address as the default.
 */
public final class ServerUrl {

    private ServerUrl() {
    }

    public static String getCreateOrderUrl() {
        // The property is read on every call, so a change to hub.server applies from the next
        // call. The base must not end in "/", or the path gets "//".
        return System.getProperty("hub.server", "https://hub.example") + "/api/v1/create_order";
    }
}
