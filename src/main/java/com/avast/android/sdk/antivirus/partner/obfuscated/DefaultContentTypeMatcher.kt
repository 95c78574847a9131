package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.ContentType
import io.ktor.http.ContentTypeMatcher

/**
 * Matches the protobuf content types: application/protobuf, application/x-protobuf and any
 * application subtype ending in +protobuf.
 */
class DefaultContentTypeMatcher : ContentTypeMatcher {

    override fun contains(contentType: ContentType): Boolean {
        if (contentType.match(ContentType.Application.ProtoBuf)) {
            return true
        }
        val value = contentType.withoutParameters().toString()
        return value == "application/x-protobuf" || value.startsWith("application/") && value.endsWith("+protobuf")
    }
}
