/*
 * Writes a Duration as its ISO-8601 string, such as PT1H30M for ninety minutes, and reads it back
 * with parseIsoString, under a string descriptor named kotlin.time.Duration.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

object DurationSerializer : ContextualSerializerWrapper<Duration> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.time.Duration", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Duration) {
        encoder.encodeString(value.toIsoString())
    }

    override fun deserialize(decoder: Decoder): Duration {
        return Duration.parseIsoString(decoder.decodeString())
    }
}
