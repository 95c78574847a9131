/*
 * Extension property that gives a ClassReference's Java class name through
 * ClassMapping.toJavaClass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

val ClassReference<*>.javaName: String
    get() = ClassMapping.toJavaClass(this).name
