package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Receives host names and the IP addresses for a host.
 */
interface HostIpRegistry {
    fun registerHosts(hosts: List<String>)
    fun storeIps(host: String, ips: List<String>)
}
