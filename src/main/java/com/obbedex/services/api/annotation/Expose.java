/*
 * Field annotation, readable at runtime, with two flags that both default to true: one for
 * serializing and one for deserializing.
 */
package com.obbedex.services.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface Expose {
    public boolean serialize () default true;
    public boolean deserialize () default true;
}
