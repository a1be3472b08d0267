package com.obbedex.services.util.event;

import java.util.List;

/**
 * 事件总线
 */
public interface EventBus {
    /**
     * 注册某个对象的事件处理函数，对象不用继承或实现任何类或接口，只要在想要接收事件变更的函数添加@Subscribe即可<br/>
     * 注意：调用该方法必须在主线程中
     *
     * @param observer 待注册的观察者
     */
    void register(Object observer) throws EventRegisterException, IllegalThreadStateException;

    /**
     * 使某个观察者取消注册，让其不再接收事件变更
     *
     * @param observer 待取消注册的观察者
     */
    void unregister(Object observer);

    /**
     * 通知注册的观察者事件变更并返回观察者们的事件处理情况<br/>
     * 注意：调用该方法必须在主线程中
     *
     * @param event 实例化的对象，不能是{@link java.lang.Class}
     * @return 通知的观察者的反馈结果
     */
    <T> List<EventFeedback<T>> post(T event);

}
