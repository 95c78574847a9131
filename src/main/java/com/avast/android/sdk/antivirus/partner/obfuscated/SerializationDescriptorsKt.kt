/*
 * Finds the KClass captured in a serial descriptor, looking through nullable wrappers, and uses it
 * to look up a contextual serializer's descriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Recurses through nested nullable wrappers until it reaches a captured descriptor or another
 * kind.
 */
fun SerialDescriptor.getCapturedKClass(): ClassReference<*>? = when (this) {
    is CapturedKClassDescriptor -> this.kClass
    is NullableSerialDescriptor -> wrapped.getCapturedKClass()
    else -> null
}

/**
 * Returns null when no class was captured or the module has no contextual serializer for it.
 */
fun SerializersModuleBase.getContextualDescriptor(descriptor: SerialDescriptor) =
    descriptor.getCapturedKClass()?.let { getContextual(it)?.descriptor }

fun SerialDescriptor.withCapturedClass(context: ClassReference<*>): SerialDescriptor =
    CapturedKClassDescriptor(this, context)
