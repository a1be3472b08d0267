package com.netease.yofun.network.data;

/**
 * Base of every parsed hub reply; JsonMapper creates subclasses through their public no-argument
 * constructors.
 */
public class Response {

    /**
     * Keep this constructor public; each subclass needs its own public no-argument one as well.
     */
    public Response() {
    }
}
