/*
 * An annotation carrying string values, kept in class files but invisible to reflection.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

@Retention(AnnotationRetention.BINARY)
@Target()
annotation class ExcludedNames(
    vararg val value: String
)
