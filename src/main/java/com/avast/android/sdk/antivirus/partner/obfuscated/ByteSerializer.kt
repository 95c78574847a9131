/*
 * Byte serializer under a primitive descriptor named "kotlin.Byte" that writes through the
 * encoder's encodeByte and reads with the decoder's decodeByte.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object ByteSerializer: ContextualSerializerWrapper<Byte> {
    override val descriptor: kotlinx.serialization.descriptors.a = PrimitiveDescriptor("kotlin.Byte", PrimitiveTypeKind.ByteKind.INSTANCE)
    override fun serialize(encoder: Encoder, value: Byte) = writeByte(encoder, value)
    override fun deserialize(decoder: Decoder) = decoder.decodeByte()

    fun writeByte(encoder: Encoder, value: Byte) = encoder.encodeByte(value)
}
