package com.obbedex.services.api.network;

/**
 * Outcome of one request: the parsed reply, or the failure that kept it from arriving.
 */
public interface ResponseCallback<T> {
    /**
     * Observable calls this on its worker thread unless the callback is a NetworkCallback.
     */
    void onSuccess(T result);

    void onFailure(Exception e);
}
