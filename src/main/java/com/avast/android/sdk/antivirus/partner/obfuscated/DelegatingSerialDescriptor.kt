/*
 * SerialDescriptor that reports its own serialName but otherwise matches another descriptor. Every
 * other property and element query forwards to original, so kind, nullability, inline status,
 * element names, indices, descriptors, annotations and optionality all come from the wrapped
 * descriptor. Only the name differs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

/**
 * The opt-in covers the experimental SerialDescriptor members overridden below.
 */
@OptIn(ExperimentalSerializationApi::class)
internal class DelegatingSerialDescriptor(override val serialName: String, private val original: SerialDescriptor) : SerialDescriptor {
    /**
     * These getters read original on each access and do not cache, so they always reflect the
     * wrapped descriptor.
     */
    override val isNullable: Boolean get() = original.isNullable

    override fun getElementIndex(name: String): Int = original.getElementIndex(name)

    override val elementsCount: Int get() = original.elementsCount

    override fun getElementName(index: Int): String = original.getElementName(index)

    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)

    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)

    override val annotations: List<Annotation> get() = original.annotations

    override val kind: SerialKind get() = original.kind

    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)

    override val isInline: Boolean get() = original.isInline
}
