/*
 * Declares a generic ContextualSerializerWrapper implementation and a getSerializer extension on
 * it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class GenericSerializer<T> : ContextualSerializerWrapper<T>

fun GenericSerializer<*>.getSerializer(): ContextualSerializerWrapper<*> = throw NullPointerException()
