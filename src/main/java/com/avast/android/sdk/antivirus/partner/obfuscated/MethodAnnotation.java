/*
 * Documented method annotation, kept at run time so reflection can read its single string value,
 * which is empty by default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodAnnotation {
    String value() default "";
}
