/*
 * Runtime-retained annotation for fields, carrying one string value that can be read through
 * reflection.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldName {
    String value() default "";
}
