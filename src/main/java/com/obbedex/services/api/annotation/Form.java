/*
 * Parameter annotation read at runtime that carries a required name string and an encoded flag
 * defaulting to false.
 */
package com.obbedex.services.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.PARAMETER })
@Documented
public @interface Form {
    String value();
    boolean encoded () default false;
}
