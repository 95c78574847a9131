/*
 * Registers itself with EventBus on creation, then removes each given host from the client's DNS
 * cache in both callbacks; the ips list is not read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class DnsCacheListener(private val client: HttpClient2) : HostIpRegistry {
    init {
        EventBus.register(this)
    }

    override fun registerHosts(hosts: List<String>) {
        for (host in hosts) {
            client.dnsCache().remove(host)
        }
    }

    override fun storeIps(host: String, ips: List<String>) {
        client.dnsCache().remove(host)
    }
}
