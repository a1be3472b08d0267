/*
 * Runtime field annotation with one required string, which the envelope classes use to give each
 * field its key.
 */
package com.obbedex.services.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface SerializedName {
    String value();
}
