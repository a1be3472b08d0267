/*
 * Element-free marker for method parameters, kept at runtime so reflection can find which
 * parameter carries it.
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
public @interface Body {

}
