package com.avast.android.sdk.antivirus.partner.obfuscated

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * A domain name resolver.
 */
interface DnsResolver {
    /**
     * Returns all IP addresses associated with the passed hostname.
     */
    @Throws(UnknownHostException::class)
    fun resolve(hostname: String): List<InetAddress>

    companion object {
        /**
         * The system resolver, which uses InetAddress.getAllByName.
         */
        @JvmField
        val systemResolver: DnsResolver = SystemDnsResolver()

        private class SystemDnsResolver : DnsResolver {
            // An unresolvable name already throws UnknownHostException, so callers need to catch
            // only that one exception type.
            override fun resolve(hostname: String): List<InetAddress> {
                try {
                    return InetAddress.getAllByName(hostname).toList()
                } catch (e: NullPointerException) {
                    // Report a NullPointerException from the platform lookup as an unknown host
                    throw UnknownHostException(
                        "Broken system behaviour for dns lookup of $hostname"
                    ).apply {
                        // This keeps the original NullPointerException attached as the cause for
                        // diagnosis.
                        initCause(e)
                    }
                }
            }
        }
    }
}
