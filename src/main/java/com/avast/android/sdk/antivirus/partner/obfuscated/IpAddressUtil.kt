package com.avast.android.sdk.antivirus.partner.obfuscated

/** Tells IPv4 and IPv6 literals apart and turns IPv4 literals into their four bytes. */
object IpAddressUtil {
    private val IPV4 = Regex("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$")

    @JvmStatic
    fun isIpv4(ip: String): Boolean = IPV4.matches(ip)

    @JvmStatic
    fun isIpv6(ip: String): Boolean = ip.contains(':') && ip.all { it.isLetterOrDigit() || it == ':' || it == '.' || it == '%' }

    @JvmStatic
    fun toBytes(ipv4: String): ByteArray = ipv4.split('.').map { it.toInt().toByte() }.toByteArray()
}
