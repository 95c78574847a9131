/*
 * Runtime-visible class annotation carrying a name, with namespace and prefix both defaulting to
 * the same constant string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class QualifiedName(
    val value: String,
    val namespace: String = "ZXC\u0001VBNBVCXZ",
    val prefix: String = "ZXC\u0001VBNBVCXZ"
)
