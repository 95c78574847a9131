/*
 * Declares how the elements of one structure are written, each addressed by its descriptor and
 * element index: one method per primitive type, one that returns an Encoder for an inline element,
 * and one that hands a value to its serialization strategy, with endStructure closing the
 * structure.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

interface CompositeEncoder {
    fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean)
    fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte)
    fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short)
    fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int)
    fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long)
    fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float)
    fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double)
    fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char)
    fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String)
    fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder
    fun <T : Any> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    )

    /**
     * Defaults to true, so every element is written unless an implementation overrides this to
     * skip some.
     */
    fun shouldEncodeElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return true
    }

    fun endStructure(descriptor: SerialDescriptor)

}
