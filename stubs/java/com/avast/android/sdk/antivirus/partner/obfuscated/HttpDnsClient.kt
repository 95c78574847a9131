// Stand-in for the maker's HTTP DNS SDK client: no HTTP DNS server is asked here; host names are resolved by the platform's resolver.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.net.InetAddress

class HttpDnsClient private constructor(private val config: HttpDnsConfig) {

    /** The addresses of host, each with the default time to live and weight and no port. */
    fun lookup(host: String): List<DnsInfo> =
        InetAddress.getAllByName(host).map { DnsInfo(it.hostAddress ?: "", DEFAULT_TTL, 0, 0) }

    companion object {
        private const val DEFAULT_TTL = 60L

        @JvmStatic
        fun create(context: Context, config: HttpDnsConfig, callback: (Boolean, HttpDnsClient?, String?) -> kotlin.Unit) {
            config.logger?.d("HttpDnsClient", "app ${config.appId} (${context.packageName}) uses the platform resolver", null)
            callback(true, HttpDnsClient(config), null)
        }
    }
}
