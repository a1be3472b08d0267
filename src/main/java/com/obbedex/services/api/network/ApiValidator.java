/*
 * Static guards: checkApiInterface accepts only an interface that extends no other interface, and
 * requireNonNull returns its argument or throws NullPointerException carrying the given message.
 */
package com.obbedex.services.api.network;

public class ApiValidator {
    static <T> void checkApiInterface(Class<T> apiClass) {
        if (!apiClass.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (apiClass.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    static <T> T requireNonNull(T obj, String message) {
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }
}
