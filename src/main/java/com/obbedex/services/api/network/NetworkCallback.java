package com.obbedex.services.api.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.view.MessageToast;

/**
 * Callback for requests whose result goes straight to views: everything arrives on the main
 * thread. A reply with code 0 goes to onSuccess (by default on to onResult); any other code and
 * any failure go to onFailure(String), by default on to onError, which shows the message.
 */
public class NetworkCallback implements ResponseCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;

    public NetworkCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called on the worker thread by Observable's delivery. Moves the outcome to the main thread
     * before any callback runs.
     */
    void post(final Object result, final Exception error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    onFailure(error);
                } else if (result instanceof Envelope && !((Envelope) result).isSuccess()) {
                    onFailure(((Envelope) result).getMsg());
                } else {
                    onSuccess(result);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object result) {
        onResult(result);
    }

    public void onResult(Object result) {
    }

    @Override
    public void onFailure(Exception e) {
        // A null message is passed on, and onError then shows nothing.
        onFailure(e.getMessage());
    }

    public void onFailure(String msg) {
        onError(msg);
    }

    public void onError(String msg) {
        // No toast when the activity is finishing or the message is null or empty.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(msg)) {
            MessageToast.showTextFrom(activity, msg);
        }
    }
}
