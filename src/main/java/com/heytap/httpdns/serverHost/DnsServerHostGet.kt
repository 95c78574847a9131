/*
 * Supplies DnsServerClient with the three sources of hosts it tries, each produced on demand by a
 * lambda held in HostsConfig. Those sources are a server-host list keyed by the preset host, a
 * fallback domain chosen by debug or release mode, and a list of retry IPs. Builder fills that
 * config, and the two factories wire fixed sets of lambdas. Any lambda left unset yields an empty
 * list or an empty string, which makes the client skip that tier. resolveServer turns one
 * ServerHostInfo into a base URL and a Host header value.
 */
package com.heytap.httpdns.serverHost

import com.avast.android.sdk.antivirus.partner.obfuscated.HostAccessChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.HostEnv
import com.avast.android.sdk.antivirus.partner.obfuscated.HostUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ServerHostUrls
import com.heytap.nearx.taphttp.core.HeyCenter

class DnsServerHostGet private constructor(
    val env: HostEnv,
    private val hostsGet: HostsConfig
) {

    /**
     * Computed once, on the first getServerHosts call, and passed to hostListCall.
     */
    private val presetHost by lazy { ServerHostUrls.getDnsServerHost(env) }

    fun resolveServer(hostInfo: ServerHostInfo?): Pair<String, String>? {
        if (hostInfo?.host.isNullOrEmpty()) return null
        val h = if (HostUtils.isIpAddress(hostInfo!!.host)) {
            val hostConfig = HeyCenter.getService(HostAccessChecker::class.java)?.getHostConfig(hostInfo.presetHost)
            if (hostConfig != null && hostConfig.port > 0) {
                // This writes into the caller's object, so later calls and other holders see the
                // changed port.
                hostInfo.port = hostConfig.port
            }
            if (hostInfo.port == 0) {
                hostInfo.port = if ("https" == hostInfo.scheme) 443 else 80
            }
            Pair("${hostInfo.scheme}://${hostInfo.host}:${hostInfo.port}", HttpUtils.emptyIfNull(hostConfig?.hostHeader))
        } else {
            Pair("${hostInfo.scheme}://${hostInfo.host}", "")
        }
        return h
    }

    fun getServerHosts(): List<ServerHostInfo> {
        return hostsGet.hostListCall?.invoke(presetHost) ?: ArrayList()
    }

    /**
     * The mode is read on each call. A missing lambda gives an empty string, and the client then
     * skips the fallback tier.
     */
    fun getFallbackHost(): String {
        val s = if (env.isDebug()) {
            HttpUtils.emptyIfNull(hostsGet.debugHost?.invoke())
        } else {
            HttpUtils.emptyIfNull(hostsGet.releaseHost?.invoke())
        }
        return s
    }

    /**
     * Entries may be null or empty, and the client skips those.
     */
    fun getRetryIpList(): List<String?> {
        return hostsGet.retryIpList?.invoke() ?: ArrayList()
    }

    /**
     * Each with* call replaces the earlier lambda. build hands over this same HostsConfig, so
     * with* calls made after build still change the built object.
     */
    class Builder(private val env: HostEnv) {
        private val hostsConfig = HostsConfig()

        fun withDebugHost(lastHost: () -> String): Builder {
            this.hostsConfig.debugHost = lastHost
            return this
        }

        fun withReleaseHost(lastHost: () -> String): Builder {
            this.hostsConfig.releaseHost = lastHost
            return this
        }

        fun withHostListCall(hostListCall: ((String) -> List<ServerHostInfo>)): Builder {
            this.hostsConfig.hostListCall = hostListCall
            return this
        }

        fun withRetryIpList(retryIpList: () -> List<String?>): Builder {
            this.hostsConfig.retryIpList = retryIpList
            return this
        }

        fun build(): DnsServerHostGet {
            return DnsServerHostGet(env, hostsConfig)
        }
    }

    companion object {
        /**
         * Release and debug both resolve to the same host, and no retry list is set. A null
         * manager gives an empty server-host list.
         */
        fun createDnsServerHost(env: HostEnv, serverHostManager: ServerHostManager?): DnsServerHostGet {
            return Builder(env)
                .withHostListCall { preHost -> serverHostManager?.getServerHostList(preHost) ?: emptyList() }
                .withReleaseHost {
                    ServerHostUrls.getDnsServerHost(env)
                }
                .withDebugHost {
                    ServerHostUrls.getDnsServerHost(env)
                }
                .build()
        }

        /**
         * The host list is always empty, so the client starts at the fallback domain and then
         * moves on to the retry IPs.
         */
        fun createExtDnsServerHost(env: HostEnv): DnsServerHostGet {
            return Builder(env)
                .withHostListCall { emptyList() }
                .withReleaseHost {
                    ServerHostUrls.getExtDnsServerHost(env)
                }
                .withDebugHost {
                    ServerHostUrls.getExtDnsServerHostDebug()
                }
                .withRetryIpList {
                    ServerHostUrls.getExtDnsRetryIpList(env)
                }
                .build()
        }
    }

    /**
     * All lambdas start as null, which DnsServerHostGet treats as empty.
     */
    class HostsConfig {
        var debugHost: (() -> String)? = null
        var releaseHost: (() -> String)? = null
        var hostListCall: ((String) -> List<ServerHostInfo>)? = null
        var retryIpList: (() -> List<String?>)? = null
    }
}
