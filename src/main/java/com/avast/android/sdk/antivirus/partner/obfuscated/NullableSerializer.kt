/*
 * Wraps a serializer so that it can write and read null. A non-null value is written as a not-null
 * mark followed by the wrapped serializer's output, and null is written as a bare null mark. Its
 * descriptor is the wrapped descriptor marked nullable. Two instances are equal, and hash alike,
 * when they wrap equal serializers.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

class NullableSerializer<T: Any>(private val wrappedSerializer: ContextualSerializerWrapper<T?>): ContextualSerializerWrapper<T?> {

    override val descriptor: SerialDescriptor = NullableSerialDescriptor(wrappedSerializer.descriptor)

    override fun serialize(encoder: Encoder, value: T?) {
        if (value != null) {
            encoder.encodeNotNullMark()
            encoder.encodeSerializableValue(wrappedSerializer, value)
        } else {
            encoder.encodeNull()
        }
    }

    override fun deserialize(decoder: Decoder): T? {
        return if (decoder.decodeNotNullMark()) {
            decoder.decodeSerializableValue(wrappedSerializer)
        } else {
            decoder.decodeNull()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact classes are compared, so an instance of a subclass never equals an instance of
        // this class.
        if (other == null || NullableSerializer::class.java != other.javaClass) return false

        val that: NullableSerializer<*> = other as NullableSerializer<*>
        return if (wrappedSerializer != that.wrappedSerializer) false else true
    }

    override fun hashCode(): Int {
        return wrappedSerializer.hashCode()
    }
}
