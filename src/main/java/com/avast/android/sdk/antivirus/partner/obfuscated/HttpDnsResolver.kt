/*
 * Resolves host names for OkHttp through an HTTP-based DNS client and falls back to the system
 * resolver whenever that client is missing, fails or returns nothing usable. The client is created
 * asynchronously in the constructor from tracking settings, and the same setting chooses the test
 * or release environment and the log level. Until the creation callback arrives, lookups go
 * straight to the system resolver. The client's own HTTP requests are carried out by a nested
 * executor, and its logs are forwarded to the app logger.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.oplus.nearx.track.internal.common.TrackEnv
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

class HttpDnsResolver : Dns {

    /**
     * Stays null if no context is available, creation throws, or the callback hands back no
     * client.
     */
    private var httpDns: HttpDnsClient? = null

    private val dnsLogger = TrackLogger()

    init {
        try {
            val config = HttpDnsConfig.Builder()
                .setRequestExecutor(RequestExecutor())
                .setAppId(TrackConfig.appId)
                .setEnv(if (TrackConfig.env == TrackEnv.TEST) DnsEnv.TEST else DnsEnv.RELEASE)
                .setLogLevel(if (TrackConfig.env == TrackEnv.TEST) DnsLogLevel.LEVEL_VERBOSE else DnsLogLevel.LEVEL_NONE)
                .setLogger(dnsLogger)
                .build()
            // Without a context no client is created and every lookup uses the system resolver.
            if (TrackConfig.hasContext()) {
                HttpDnsClient.create(TrackConfig.getContext(), config) { success: Boolean, httpDnsClient: HttpDnsClient?, error: String? ->
                    httpDns = httpDnsClient
                    LogHelper.getLogger().debug(
                        TAG,
                        "HttpDnsNearX init is success:$success, error:$error"
                    )
                }
            }
        } catch (e: Exception) {
            LogHelper.getLogger().warn(TAG, "httpdns initialize failed..$e", e)
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = try {
            val ips: List<DnsInfo>? = httpDns?.lookup(hostname)
            // Answers whose IP cannot be turned into an address are dropped instead of failing the
            // whole lookup.
            ips?.mapNotNull { dnsInfo: DnsInfo ->
                createInetAddress(dnsInfo, hostname)
            }?.toList()
        } catch (e: Exception) {
            LogHelper.getLogger().warn(TAG, "httpdns lookup failed..$e", e)
            null
        }
        // an empty answer also falls back to the system resolver
        return if (!addresses.isNullOrEmpty()) addresses else Dns.SYSTEM.lookup(hostname)
    }

    private fun createInetAddress(dnsInfo: DnsInfo, host: String): InetAddress? {
        return try {
            // IPv4 text is converted to bytes and paired with the requested host name without
            // another lookup; IPv6 text goes through getByName, which parses a literal address
            // without a DNS query.
            if (IpAddressUtil.isIpv4(dnsInfo.ip)) {
                InetAddress.getByAddress(host, IpAddressUtil.toBytes(dnsInfo.ip))
            } else if (IpAddressUtil.isIpv6(dnsInfo.ip)) {
                // return ipv6 inetaddress
                InetAddress.getByName(dnsInfo.ip)
            } else {
                // Text that is neither IPv4 nor IPv6 yields null and is skipped.
                null
            }
        } catch (e: UnknownHostException) {
            LogHelper.getLogger().debug(TAG, "create inetAddress fail " + dnsInfo.ip)
            null
        }
    }

    private class RequestExecutor : DnsRequestHandler {
        override fun execute(request: RequestWrapper): ResponseWrapper {
            // Every request is sent as GET with the wrapper's parameters turned into strings, plus
            // its headers and cookies.
            val requestBuilder = HttpRequest.Builder()
                .method("GET")
            request.parameters.forEach { entry ->
                requestBuilder.addParameter(entry.key, entry.value.toString())
            }
            request.headers.forEach { (key, value) ->
                requestBuilder.addHeader(key = key, value = value)
            }
            requestBuilder.cookies(request.cookies)
            val httpRequest = requestBuilder.url(request.url)
            val httpResponse = HttpClient.execute(timeout = -1, request = httpRequest).execute()
            // Body and content length are passed as providers, so they are read from the response
            // only when the DNS client invokes them.
            return ResponseWrapper(httpResponse.code, httpResponse.message, httpResponse.getHeaders(), BodyProvider(httpResponse), ContentLengthProvider(httpResponse), LinkedHashMap<String, Any>())
        }

        class BodyProvider(private val response: HttpResponse) : () -> ByteArray? {
            override fun invoke(): ByteArray? = response.getBody()
        }

        class ContentLengthProvider(private val response: HttpResponse) :
            () -> Long {
            /**
             * A missing content length is reported as 0.
             */
            override fun invoke(): Long = response.getContentLength() ?: 0L
        }
    }

    /**
     * Each method forwards to the matching app log level and returns true.
     */
    class TrackLogger : DnsLogger {
        //是否打印verbose信息
        override fun v(tag: String, format: String, error: Throwable?): Boolean {
            LogHelper.getLogger().verbose(tag, format, error)
            return true
        }

        //是否打印debug信息
        override fun d(tag: String, format: String, error: Throwable?): Boolean {
            LogHelper.getLogger().debug(tag, format, error)
            return true
        }

        //是否打印info信息
        override fun i(tag: String, format: String, error: Throwable?): Boolean {
            LogHelper.getLogger().info(tag, format, error)
            return true
        }

        //是否打印warn信息
        override fun w(tag: String, format: String, error: Throwable?): Boolean {
            LogHelper.getLogger().warn(tag, format, error)
            return true
        }

        override fun e(tag: String, format: String, error: Throwable?): Boolean {
            LogHelper.getLogger().error(tag, format, error)
            return true
        }
    }

    companion object {
        private const val TAG = "OkHttpDns"
    }

}
