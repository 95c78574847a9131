package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.core.ByteReadPacket

/**
 * Converts objects to HTTP bodies and bodies back to objects.
 */
interface ContentConverter {
    /**
     * Transform [data] to HTTP body data ([OutgoingContent]).
     */
    fun toOutgoingContent(data: Any, contentType: ContentType): OutgoingContent?

    /**
     * Processes incoming serialized content to object of type represented by [type] and [body].
     * @return value of type represented by [type].
     */
    fun deserialize(type: TypeInfo, body: ByteReadPacket): Any?
}
