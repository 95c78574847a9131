package com.avast.android.sdk.antivirus.partner.obfuscated

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import io.ktor.http.ContentType
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.core.ByteReadPacket
import io.ktor.utils.io.core.readBytes

/**
 * Converts Wire messages to protobuf request bodies and protobuf response bodies back to the
 * expected message type (or to the raw bytes where those are asked for); anything else is left to
 * other converters.
 */
class ProtoConverter : ContentConverter {

    override fun toOutgoingContent(data: Any, contentType: ContentType): OutgoingContent? =
        (data as? Message<*, *>)?.let { ByteArrayContent(it.encode(), contentType) }

    override fun deserialize(type: TypeInfo, body: ByteReadPacket): Any? {
        val messageClass = type.type.java
        // The plugin has already read the body: a caller that asks for the raw bytes gets them.
        if (messageClass == ByteArray::class.java) {
            return body.readBytes()
        }
        if (!Message::class.java.isAssignableFrom(messageClass)) {
            return null
        }
        return ProtoAdapter.get(messageClass).decode(body.readBytes())
    }
}
