/*
 * Unchecked, so register callers need not declare or catch it.
 */
package com.obbedex.services.util.event;

/**
 * 事件总线相关异常，继承自{@link RuntimeException}
 */
public final class EventRegisterException extends RuntimeException {
    EventRegisterException(String msg) {
        super(msg);
    }
}
