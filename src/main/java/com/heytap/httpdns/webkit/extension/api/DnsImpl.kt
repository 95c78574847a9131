/*
 * Adapts HeyCenter host lookup to DnsResolver: resolveHost wraps the host in a DnsIndex, and
 * lookup queries heyCenter and flattens each returned record's addresses into DnsInfo entries. A
 * null or empty result from heyCenter becomes an empty list.
 */
package com.heytap.httpdns.webkit.extension.api

import com.avast.android.sdk.antivirus.partner.obfuscated.DnsIndex
import com.avast.android.sdk.antivirus.partner.obfuscated.DnsInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.DnsResolver
import com.avast.android.sdk.antivirus.partner.obfuscated.IpChecker
import com.heytap.nearx.taphttp.core.HeyCenter

class DnsImpl(private val heyCenter: HeyCenter) : DnsResolver {
    companion object {
        private const val TAG = "DnsNearX"
    }

    private val logger by lazy { heyCenter.logger }

    private fun lookup(index: DnsIndex): List<DnsInfo> {
        // The fallback lambda only logs and returns an empty list, so a failed lookup ends in the
        // empty branch below.
        val region = heyCenter.lookup(index.host, index.port) { host ->
            logger.log(TAG, "fall back to local dns")
            emptyList()
        }
        if (!region.isNullOrEmpty()) {
            logger.log(TAG, "http dns lookup size: ${region.size}")
            return region.flatMap { rs ->

                return@flatMap run {
                    // A record whose ip fails IpChecker still contributes its addresses, but with
                    // ttl 0.
                    val ttl = if (IpChecker.isValid(rs.ip)) rs.ttl else 0L
                    // A null address list contributes nothing, and addresses whose hostAddress is
                    // null are dropped.
                    rs.inetAddressList?.mapNotNull { inetAddress ->
                        inetAddress.hostAddress?.run {
                            DnsInfo(this, ttl, rs.weight, rs.port)
                        }
                    } ?: emptyList()
                }
            }
        }
        logger.log(TAG, "http dns lookup is empty")
        return emptyList()
    }

    override fun resolveHost(host: String): List<DnsInfo> {
        return lookup(DnsIndex(host))
    }
}
