/*
 * Value wrapper for HTTP method names with predefined instances. Equality and hashing depend only
 * on value, so a new RequestBodyTypes("GET") equals GET.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class RequestBodyTypes(val value: String) {

    companion object {
        val GET: RequestBodyTypes = RequestBodyTypes("GET")
        val POST_TYPE: RequestBodyTypes = RequestBodyTypes("POST")
        private val PUT: RequestBodyTypes = RequestBodyTypes("PUT")
        private val PATCH: RequestBodyTypes = RequestBodyTypes("PATCH")
        private val DELETE: RequestBodyTypes = RequestBodyTypes("DELETE")
        val HEAD: RequestBodyTypes = RequestBodyTypes("HEAD")
        private val OPTIONS: RequestBodyTypes = RequestBodyTypes("OPTIONS")

        private val ALL_METHODS =
            listOf(GET, POST_TYPE, PUT, PATCH, DELETE, HEAD, OPTIONS)
    }

    /**
     * Checks identity first, then compares value; the comparison is case-sensitive, so "get" does
     * not equal GET.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestBodyTypes) return false

        val otherType = other
        return value == otherType.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    /**
     * The printed label is HttpMethod, e.g. HttpMethod(value=POST) for POST_TYPE.
     */
    override fun toString(): String {
        return "HttpMethod(value=$value)"
    }
}
