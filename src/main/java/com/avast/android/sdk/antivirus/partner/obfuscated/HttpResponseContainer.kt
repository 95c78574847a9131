/*
 * Pairs a response object with the TypeInfo it is expected to be read as, with hand-written
 * equality, hashing and toString over both values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A response container that holds a [response] along with its [expectedType].
 */
public class HttpResponseContainer(
    public val expectedType: TypeInfo,
    public val response: Any
) {
    public val payload: Any get() = response

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpResponseContainer) return false

        if (expectedType != other.expectedType) return false
        if (response != other.response) return false

        return true
    }

    override fun hashCode(): Int {
        var result = expectedType.hashCode()
        // payload returns response, so hashing reads the same two values equals compares and equal
        // containers get equal hash codes.
        result = 31 * result + payload.hashCode()
        return result
    }

    override fun toString(): String {
        return "HttpResponseContainer(expectedType=$expectedType, response=$response)"
    }
}
