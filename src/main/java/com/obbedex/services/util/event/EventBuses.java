/*
 * Creates buses tied to the main looper's thread, so each bus requires its calls to come from the
 * main thread. globalBus is one shared instance.
 */
package com.obbedex.services.util.event;

import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * 事件总线对外的入口，建议使用事件总线单例处理应用业务，一些对外接口可使用自定义事件总线
 */
public final class EventBuses {

    /**
     * 创建一个指定名称的事件总线
     *
     * @param name 事件总线名称
     * @return 事件总线
     */
    @NonNull
    public static EventBus create(final String name) {
        return new EventBusImpl(name, Looper.getMainLooper().getThread().getId());
    }

    /**
     * 用于处理全局事件的总线
     */
    public static final EventBus globalBus = create("GLOBAL");

}
