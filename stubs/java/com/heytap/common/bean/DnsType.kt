// Stand-in for the maker's common network library: how a host name was resolved (the device's DNS or HTTP DNS).
package com.heytap.common.bean

enum class DnsType(private val value: Int) {
    TYPE_LOCAL(0),
    TYPE_HTTP(1);

    fun value(): Int = value

    companion object {
        /** The type stored as value; the device's DNS for unknown values. */
        @JvmStatic
        fun a(value: Int): DnsType = values().firstOrNull { it.value == value } ?: TYPE_LOCAL
    }
}
