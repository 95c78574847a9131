/*
 * Carries a DNS request's id, index, url and mutable retry flag, plus an insertion-ordered map of
 * extra parameters. Equality, hashing and toString use only the four constructor values, so
 * entries put into the map never change them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class DnsRequest(private val requestId: String = "",
                 private val dnsIndex: DnsIndex,
                 private val url: String = "",
                 private var httpRetry: Boolean = false,
) {
    val requestDnsIndex: DnsIndex
        get() = dnsIndex

    fun requestUrl(): String {
        return url
    }

    fun isHttpRetry(): Boolean {
        return httpRetry
    }

    fun putBoolean(key: String, value: Boolean) {
        params[key] = value
    }

    /**
     * Falls back to default when the key is absent or holds a non-Boolean, such as a value stored
     * through putString under the same key.
     */
    fun getBoolean(key: String, default: Boolean): Boolean {
        return (params[key] as? Boolean) ?: default
    }

    fun putString(key: String, value: String) {
        params[key] = value
    }

    /**
     * Flipping the retry flag changes equals and hashCode, so a request should not be mutated
     * while it is a key in a hash-based set or map.
     */
    fun setHttpRetry(value: Boolean) {
        httpRetry = value
    }

    private val params = LinkedHashMap<String, Any>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DnsRequest) return false
        return requestId == other.requestId && dnsIndex == other.dnsIndex && url == other.url && httpRetry == other.httpRetry
    }

    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + dnsIndex.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (if (httpRetry) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DnsRequest(id=$requestId, dnsIndex=$dnsIndex, url=$url, isHttpRetry=$httpRetry)"
    }
}
