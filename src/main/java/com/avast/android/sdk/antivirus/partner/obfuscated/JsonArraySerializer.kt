/*
 * Serializes a JsonArray as a plain list of JsonElement values. Each call first passes the decoder
 * or encoder to requireJsonDecoder or requireJsonEncoder. The nested descriptor takes its
 * structure from the list serializer's descriptor but reports the JsonArray serial name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElementSerializer

internal object JsonArraySerializer : KSerializer<JsonArray> {

  override val descriptor: SerialDescriptor = JsonArrayDescriptor

  override fun deserialize(decoder: Decoder): JsonArray {
    requireJsonDecoder(decoder)
    return JsonArray(ListSerializer(JsonElementSerializer).deserialize(decoder))
  }

  override fun serialize(encoder: Encoder, value: JsonArray) {
    requireJsonEncoder(encoder)
    ListSerializer(JsonElementSerializer).serialize(encoder, value)
  }

  private object JsonArrayDescriptor :
    SerialDescriptor by ListSerializer(JsonElementSerializer).descriptor {

    override val serialName: String = "kotlinx.serialization.json.JsonArray"
  }
}
