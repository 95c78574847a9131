/*
 * Marker annotation with no elements, allowed only on methods, kept at runtime so reflection can
 * read it, and listed in generated documentation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodMarker {
}
