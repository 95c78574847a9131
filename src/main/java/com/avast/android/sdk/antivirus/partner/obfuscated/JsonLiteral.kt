/*
 * Wraps a value as a JSON primitive whose content is the value's string form, plus a flag that
 * says whether it prints as a quoted string. Equality and hashing depend only on that flag and the
 * content. An optional descriptor may be attached, but only when it describes an inline type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonPrimitive

class JsonLiteral(body: Any, override val isString: Boolean, val coerceToInlineType: SerialDescriptor? = null) :
    JsonPrimitive() {
    /**
     * Any body is reduced to its toString, so a body of 5 and a body of "5" with the same flag
     * give equal literals.
     */
    override val content: String = body.toString()

    init {
        // A descriptor that is not inline fails with IllegalArgumentException, while null is
        // allowed.
        require(coerceToInlineType == null || coerceToInlineType.isInline)
    }

    /**
     * coerceToInlineType plays no part in equality, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as JsonLiteral

        if (isString != other.isString) return false
        if (content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        // String literals are printed quoted through JsonStrings.printQuoted, while others print
        // their raw content, so true stays true.
        return if (isString) buildString { JsonStrings.printQuoted(this, content) } else content
    }
}
