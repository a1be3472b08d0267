package com.obbedex.services.util.event;

/**
 * What one observer's handler returned for a posted event.
 */
public final class EventFeedback<T> {
    /**
     * Fields are final and set once by the package-private constructor, so a feedback never
     * changes after it is handed out.
     */
    public final T event;
    public final Object subscriber;
    public final String tag;
    public final Object result;

    EventFeedback(T event, Object subscriber, String tag, Object result) {
        this.event = event;
        this.subscriber = subscriber;
        this.tag = tag;
        this.result = result;
    }
}
