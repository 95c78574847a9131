package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * [Decoder] that reads JSON input.
 */
public interface JsonDecoder : Decoder, ContentDecoder {
    /**
     * The JSON instance used by this decoder.
     */
    public val json: kotlinx.serialization.json.b

    /**
     * Decodes the current input to a [JsonElement].
     */
    public fun decodeJsonElement(): JsonElement
}
