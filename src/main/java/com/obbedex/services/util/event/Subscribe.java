package com.obbedex.services.util.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 观察者注册期间，用于标记事件处理的函数<br/>
 * 拥有该注解的函数会在主线程中被调用，返回类型为任意类型，但是该函数的参数类型只能为一个
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * 当前处理函数的标签，方便筛选事件处理的反馈结果
     *
     * @return 标签
     */
    String tag() default "<undefine>";
}
