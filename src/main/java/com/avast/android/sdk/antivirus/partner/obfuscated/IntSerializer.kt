/*
 * Int serializer under a primitive descriptor named "kotlin.Int" that writes through the encoder's
 * encodeInt and reads with the decoder's decodeInt.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object IntSerializer: ContextualSerializerWrapper<Int> {
    override val descriptor: kotlinx.serialization.descriptors.a = PrimitiveDescriptor("kotlin.Int", PrimitiveTypeKind.IntKind.INSTANCE)
    override fun serialize(encoder: Encoder, value: Int) = writeInt(encoder, value)
    override fun deserialize(decoder: Decoder) = decoder.decodeInt()

    fun writeInt(encoder: Encoder, value: Int) = encoder.encodeInt(value)
}
