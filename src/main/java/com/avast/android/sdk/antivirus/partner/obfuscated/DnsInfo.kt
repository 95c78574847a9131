/*
 * Value object of ip, ttl, weight and port, where only ip is readable from outside. equals,
 * hashCode and toString cover all four fields, and hashCode folds them in with the usual 31
 * multiplier so equal objects hash alike.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class DnsInfo @JvmOverloads
    constructor(
            val ip: String,
            private val ttl: Long,
            private val weight: Int,
            private val port: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DnsInfo) return false
            return ip == other.ip
                    && ttl == other.ttl
                    && weight == other.weight
                    && port == other.port
        }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + ttl.hashCode()
        result = 31 * result + weight
        result = 31 * result + port
        return result
    }

    override fun toString(): String {
        return "DnsInfo(ip=$ip, ttl=$ttl, weight=$weight, port=$port)"
    }


}
