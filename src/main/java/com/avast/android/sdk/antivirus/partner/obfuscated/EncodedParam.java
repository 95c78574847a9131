/*
 * Marks a method parameter with an encoded flag that defaults to false, kept at runtime so
 * reflection can read it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface EncodedParam {
    /**
     * 值是否已编码
     */
    boolean encoded() default false;
}
