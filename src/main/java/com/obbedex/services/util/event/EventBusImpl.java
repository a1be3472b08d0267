/*
 * Dispatches an event object to each registered observer that has an @Subscribe method whose
 * single parameter type is exactly the event's runtime class, and collects each call's return
 * value as an EventFeedback. Registering an observer scans its class and superclasses once per
 * class. The results go into static caches that every bus instance shares. Each bus keeps its own
 * ordered observer list and is tied to one thread id, which register, unregister and post check
 * against the calling thread.
 */
package com.obbedex.services.util.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EventBusImpl implements EventBus {
    /**
     * Maps an observer class to a map from exact parameter class to handler method. It is filled
     * at most once per class and is shared by all buses.
     */
    private static final HashMap<Class, Map<Class, Method>> subscriberMethodCache = new HashMap<>();
    private static final HashMap<Method, Subscribe> subscribeAnnotations = new HashMap<>();

    private final List<Object> subscribers = new ArrayList<>();
    private final long threadId;
    private final String name;

    private boolean disabled;

    EventBusImpl(String name, long threadId) {
        this.name = name;
        this.threadId = threadId;
    }

    private static void cacheSubscriberMethods(Class<?> observerClass) throws EventRegisterException {
        if (subscriberMethodCache.containsKey(observerClass)) {
            return;
        }
        Map<Class, Method> methodMap = new HashMap<>();
        Class currentClass = observerClass;
        while (currentClass != Object.class) {
            for (Method method : currentClass.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class)) continue;

                final Class<?>[] classes = method.getParameterTypes();
                if (classes.length != 1) {
                    throw new EventRegisterException("Observer function should contain one argument");
                }
                if (methodMap.containsKey(classes[0])) {
                    throw new EventRegisterException("Event type " + classes[0].getSimpleName() + " has already been setDelegate!");
                }
                methodMap.put(classes[0], method);
                subscribeAnnotations.put(method, method.getAnnotation(Subscribe.class));
            }
            currentClass = currentClass.getSuperclass();
        }
        subscriberMethodCache.put(observerClass, methodMap);
    }

    @Override
    public void register(Object observer) throws EventRegisterException, IllegalThreadStateException {
        if (disabled) {
            return;
        }
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("setDelegate should only be called in ui thread");
        }
        // contains uses equals, so two distinct observers that compare equal count as one.
        if (subscribers.contains(observer)) {
            throw new RuntimeException("Observer " + observer.toString() + " has already bean setDelegate!");
        }
        cacheSubscriberMethods(observer.getClass());
        subscribers.add(observer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void unregister(Object subscriber) throws IllegalThreadStateException {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("unregister should only be called in ui thread");
        }
        // Removes the first equal observer. An observer that was never registered is ignored.
        subscribers.remove(subscriber);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<EventFeedback<T>> post(T event) throws IllegalThreadStateException {

        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("post should only be called in ui thread");
        }
        if (disabled) {
            return new ArrayList<>();
        }
        // Lookup uses the exact runtime class, so a handler declared for a supertype or interface
        // of the event is not called. A null event throws NullPointerException here.
        final Class targetType = event.getClass();
        // Iterates over a copy so handlers can register or unregister during dispatch. Observers
        // added during this post are not notified by it.
        final List<Object> subscribers = (List<Object>) ((ArrayList) this.subscribers).clone();

        final List<EventFeedback<T>> feedbacks = new ArrayList<>();
        for (Object subscriber : subscribers) {
            final Map<Class, Method> methodMap = subscriberMethodCache.get(subscriber.getClass());
            if (methodMap.containsKey(targetType)) {
                final Method method = methodMap.get(targetType);
                try {
                    method.setAccessible(true);
                    feedbacks.add(new EventFeedback<>(event, subscriber, subscribeAnnotations.get(method).tag(), method.invoke(subscriber, event)));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return feedbacks;
    }

}
