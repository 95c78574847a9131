/*
 * Models a protocol version as a name plus major and minor numbers, compared by value and printed
 * as name/major.minor. Of the five constants, only HTTP/1.1 is exposed, through http11().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class HttpProtocolVersion(private val name: String, private val major: Int, private val minor: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpProtocolVersion) return false

        if (name != other.name) return false
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + major.hashCode()
        result = 31 * result + minor.hashCode()
        return result
    }

    /**
     * For example, the HTTP_1_1 constant prints as HTTP/1.1 and SPDY_3 as SPDY/3.0.
     */
    override fun toString(): String = "${name}/${major}.${minor}"

    companion object {
        private val HTTP_2_0: HttpProtocolVersion = HttpProtocolVersion("HTTP", 2, 0)
        private val HTTP_1_1: HttpProtocolVersion = HttpProtocolVersion("HTTP", 1, 1)
        private val HTTP_1_0: HttpProtocolVersion = HttpProtocolVersion("HTTP", 1, 0)
        private val SPDY_3: HttpProtocolVersion = HttpProtocolVersion("SPDY", 3, 0)
        private val QUIC_1: HttpProtocolVersion = HttpProtocolVersion("QUIC", 1, 0)

        /**
         * Returns the same shared instance on every call, so results compare equal both by value
         * and by identity.
         */
        @JvmStatic
        fun http11(): HttpProtocolVersion = HTTP_1_1
    }
}
