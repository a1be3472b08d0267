package com.obbedex.services.api.network;

/**
 * Runs one request on the calling thread; the callback may be null.
 */
public interface RequestExecutor {
    /**
     * Blocks until the request is done; Observable calls it on a worker thread.
     */
    void execute(ApiRequest request, ResponseCallback callback);
}
