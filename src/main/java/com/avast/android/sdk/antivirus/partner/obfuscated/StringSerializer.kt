/*
 * Passes Strings unchanged through encodeString and decodeString, described as a string primitive
 * named kotlin.String, for use where a contextual serializer wrapper is expected.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

/*
* 用于在序列化和反序列化过程中处理 String 类型的值。
* */
object StringSerializer: ContextualSerializerWrapper<String> {
    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }

    override fun deserialize(decoder: Decoder): String {
        return decoder.decodeString()
    }

    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.String", PrimitiveKind.STRING)
}
