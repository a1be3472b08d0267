package com.obbedex.services.api.network;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request not yet sent. subscribe sends it through the executor on a worker thread; the parsed
 * reply, or the failure, reaches the callback on that thread, except for a NetworkCallback, which
 * gets it on the main thread. A reply that cannot be read is a failure.
 */
public class Observable<T> {

    /**
     * One thread per concurrent request, reused when idle. Daemon threads do not keep the process
     * alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mumu-api-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ApiRequest request;
    private final RequestExecutor executor;

    public Observable(ApiRequest request, RequestExecutor executor) {
        this.request = request;
        this.executor = executor;
    }

    /**
     * Returns at once; the request is sent only when the pool runs it. A null callback still sends
     * the request and drops the outcome.
     */
    public void subscribe(final ResponseCallback<? super T> callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                executor.execute(request, callback == null ? null : new Delivery(callback));
            }
        });
    }

    private static class Delivery implements ResponseCallback<Object> {
        private final ResponseCallback target;

        Delivery(ResponseCallback target) {
            this.target = target;
        }

        @Override
        public void onSuccess(Object result) {
            // A null result counts as unreadable and goes to onFailure instead of onSuccess.
            if (result == null) {
                onFailure(new IOException("unreadable response"));
            } else if (target instanceof NetworkCallback) {
                ((NetworkCallback) target).post(result, null);
            } else {
                target.onSuccess(result);
            }
        }

        @Override
        public void onFailure(Exception e) {
            // A NetworkCallback gets failures on the main thread; any other callback gets them on
            // the worker thread.
            if (target instanceof NetworkCallback) {
                ((NetworkCallback) target).post(null, e);
            } else {
                target.onFailure(e);
            }
        }
    }
}
