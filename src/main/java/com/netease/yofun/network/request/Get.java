package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

/**
 * A GET request; the content goes into the query string. Use it as an anonymous subclass, e.g.
 * {@code new Get<X>(url) {{ ... }}}, so Request can read X from the generic superclass.
 */
public class Get<T extends Response> extends Request<T> {

    /**
     * A plain new Get<X>(url) leaves no X in the superclass to read because of erasure; only an
     * anonymous subclass keeps it.
     */
    public Get(String url) {
        super(url, Request.GET);
    }
}
