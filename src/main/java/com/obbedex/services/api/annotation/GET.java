/*
 * Method annotation kept at runtime whose optional string value defaults to empty when the
 * annotation is written bare.
 */
package com.obbedex.services.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
@Documented
public @interface GET {
    String value() default "";
}
