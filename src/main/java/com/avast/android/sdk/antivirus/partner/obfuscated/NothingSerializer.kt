/*
 * A serializer for Nothing. Since Nothing has no values, both directions always throw
 * SerializationException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor

object NothingSerializer : ContextualSerializerWrapper<Nothing> {
    override val descriptor: SerialDescriptor = NothingDescriptor

    override fun serialize(
        encoder: Encoder,
        value: Nothing
    ) {
        throw SerializationException("'kotlin.Nothing' cannot be serialized")
    }

    /**
     * Never returns normally; the Nothing return type lets the compiler know this.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw SerializationException("'kotlin.Nothing' does not have instances")
    }
}
