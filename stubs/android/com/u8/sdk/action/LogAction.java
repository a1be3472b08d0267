// Stand-in for a U8 analytics (action) plugin: logs and keeps each event it gets.
package com.u8.sdk.action;

import com.u8.sdk.IAction;
import com.u8.sdk.SDKParams;
import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes every method. Each event is kept as "method {key=value, ...}", or for a custom event
 * "customEvent name {key=value, ...}".
 */
public class LogAction implements IAction {
    private static final List<String> EVENTS = new ArrayList<>();

    private static void record(String event, SDKParams params) {
        String line = event + " " + params;
        Log.d("U8SDK", "action event: " + line);
        synchronized (EVENTS) {
            EVENTS.add(line);
        }
    }

    /**
     * The events every LogAction got so far, oldest first.
     */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void buy(SDKParams params) {
        record("buy", params);
    }

    @Override
    public void createRole(SDKParams params) {
        record("createRole", params);
    }

    @Override
    public void customEvent(String event, SDKParams params) {
        record("customEvent " + event, params);
    }

    @Override
    public void enterGame(SDKParams params) {
        record("enterGame", params);
    }

    @Override
    public void levelUp(SDKParams params) {
        record("levelUp", params);
    }

    @Override
    public void login(SDKParams params) {
        record("login", params);
    }

    @Override
    public void purchase(SDKParams params) {
        record("purchase", params);
    }

    @Override
    public void register(SDKParams params) {
        record("register", params);
    }

    @Override
    public void task(SDKParams params) {
        record("task", params);
    }
}
