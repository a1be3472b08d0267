package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

/**
 * A POST request; the content is written as a JSON body. Use it as an anonymous subclass, e.g.
 * {@code new Post<X>(url) {{ ... }}}, so Request can read X from the generic superclass.
 */
public class Post<T extends Response> extends Request<T> {

    /**
     * A plain new Post<X>(url) leaves no X in the superclass to read because of erasure; only an
     * anonymous subclass keeps it.
     */
    public Post(String url) {
        super(url, Request.POST);
    }
}
