package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.content.a

/**
 * Converts objects to HTTP bodies and bodies back to objects.
 */
interface ContentConverter {
    /**
     * Transform [data] to HTTP body data ([a]).
     */
    fun toOutgoingContent(data: Any, contentType: ContentType): a?

    /**
     * Processes incoming serialized content to object of type represented by [type] and [body].
     * @return value of type represented by [type].
     */
    fun deserialize(type: TypeInfo, body: ContentBody): Any?
}
