/*
 * Extends b with two property loaders. The result of loadPropertyConstant is nullable, while
 * loadDelegateFieldAnnotations must return a non-null C.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.b
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.c

interface PropertyConstantLoader<A, C> : b<A> {
    fun loadPropertyConstant(container: c, property: ProtoBuf.Property, expectedType: AbstractKotlinType): C?

    fun loadDelegateFieldAnnotations(container: c, proto: ProtoBuf.Property, expectedType: AbstractKotlinType): C
}
