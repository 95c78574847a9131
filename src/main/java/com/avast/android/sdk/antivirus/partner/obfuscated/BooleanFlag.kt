/*
 * Annotation kept at runtime whose single boolean value defaults to true.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

@Retention(AnnotationRetention.RUNTIME)
@Target()
annotation class BooleanFlag(
    val value: Boolean = true
)
