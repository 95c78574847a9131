/*
 * Declares a method annotation kept at runtime so reflection can read it; value defaults to the
 * empty string when omitted.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime marker for methods, with an optional value.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodTag2 {

    String value() default "";
}
