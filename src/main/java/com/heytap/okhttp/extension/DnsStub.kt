/*
 * Wraps a DnsResolver so that hostname lookups go through HeyCenter when one is present, and
 * otherwise go straight to the wrapped resolver. HeyCenter also receives the wrapped resolver as
 * its local lookup. setRequest stores the request's port, URL and HTTPS flag in instance fields,
 * and resolve reads them, so each lookup uses the context of the most recent setRequest or reset.
 * reportRoute passes a route's outcome to the NetworkCheckCallback component.
 */
package com.heytap.okhttp.extension

import com.avast.android.sdk.antivirus.partner.obfuscated.DnsResolver
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.NetworkCheckCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.Route
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanStatus
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficTracker
import com.heytap.common.bean.DnsType
import com.heytap.nearx.taphttp.core.HeyCenter

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.httpdns.IpInfo

class DnsStub(private val heyCenter: HeyCenter?, val dns: DnsResolver) : DnsResolver {
    /**
     * dns type of the last lookup, @see DnsType
     */
    var dnsType = 0
        /**
         * Written only by resolve, setRequest and reset.
         */
        private set
    /**
     * The defaults below are the same values that reset restores.
     */
    private var https = false
    private var port = 80
    private var url = ""
    @Throws(UnknownHostException::class)
    override fun resolve(hostname: String): List<InetAddress> {
        if (heyCenter == null) {
            // Without a center, the wrapped resolver's addresses are copied into a mutable list
            // and dnsType is left unchanged.
            return dns.resolve(hostname).toMutableList()
        }
        val resolve =
            heyCenter.lookup(hostname, port, https, url) {
                // Each local address becomes its own IpInfo tagged with the local type, so two
                // addresses give two entries of one address each.
                dns.resolve(it).map { address ->
                    IpInfo(
                        hostName = hostname,
                        dnsType = DnsType.TYPE_LOCAL.value(),
                        inetAddress = address,
                        inetAddressList = CopyOnWriteArrayList<InetAddress>(listOf(address))
                    )
                }
            }
        if (!resolve.isNullOrEmpty()) {
            // Only the first entry's type is recorded, even if later entries carry a different
            // type.
            dnsType = resolve.firstOrNull()?.dnsType ?: DnsType.TYPE_LOCAL.value()
            val list = mutableListOf<InetAddress>()
            // Address lists are flattened in order, so entries [a,b] and [c] give [a,b,c]; an
            // entry with a null list adds nothing.
            resolve.forEach {
                it.inetAddressList?.forEach { address ->
                    list.add(address)
                }
            }
            return list
        }
        heyCenter.logger.warn("DnsStub", "hey dns lookup is empty")
        // An empty lookup yields an empty list rather than an UnknownHostException.
        return mutableListOf()
    }


    /**
     * dnsType is always reset to local, but a null request leaves the previous url and https
     * values in place.
     */
    fun setRequest(port: Int, request: HttpRequest?) {
        this.port = port
        this.dnsType = DnsType.TYPE_LOCAL.value()
        if (request != null) {
            url = request.url().toString()
            https = TrafficTracker.isHttps(request)
        }
    }

    fun reset() {
        this.dnsType = DnsType.TYPE_LOCAL.value()
        port = 80
        https = false
        url = ""
    }

    companion object {
        // 包装 DnsResolver 避免重复包装
        fun wrap(dns: DnsResolver, heyCenter: HeyCenter?): DnsResolver {
            // An existing stub is unwrapped to its inner resolver, so wrapping twice still nests
            // only one level, and the new heyCenter replaces the old one.
            return if (dns is DnsStub) DnsStub(heyCenter, dns.dns) else DnsStub(heyCenter, dns)
        }

    }

    fun reportRoute(route: Route, result: ScanStatus) {
        val host = route.address.url().toString()
        // A socket address with no resolved address is reported with an empty ip.
        val ip = route.socketAddress.address?.hostAddress ?: ""
        // The route's failure count is passed as the forceTest value.
        val forceTest = route.failureCount
        // Nothing is reported when there is no center or no registered callback.
        heyCenter?.getComponent(
            NetworkCheckCallback::class.java
        )?.let {
            it.reportDetection(
                host, ip, forceTest, result.paused,
                result.active, HttpUtils.formatMessage(result.message)
            )
        }
    }
}
