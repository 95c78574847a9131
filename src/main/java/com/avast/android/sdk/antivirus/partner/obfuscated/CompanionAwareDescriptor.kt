/*
 * Descriptor interface that adds a nullable companion descriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface CompanionAwareDescriptor : kotlin.reflect.jvm.internal.impl.descriptors.d {
    val companionDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.c?
}
