/*
 * Marker for fields with no elements, retained at runtime so reflection can find it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAnnotation {
}
