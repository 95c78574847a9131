/*
 * Holds stateless retry helpers for an OkHttp-based call path. They decide follow-up requests for
 * response codes 389 and 399, retry connect-type IOExceptions within per-host limits, and rewrite
 * routes to a server-suggested IP. On a 399 response, retryOnResponse copies one chosen IP into
 * the TAP-RETRY-IP header, and selectRetryRoutes later reads the first entry of that header to
 * swap route socket addresses. Retry counts are stored on the request itself: RequestOptions
 * counters for the response-code paths and TrafficTracker for exceptions. The remaining methods
 * mark failed routes on the client and resolve per-request switches that fall back to client
 * settings.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.common.bean.BoolConfig
import com.heytap.nearx.taphttp.core.HeyCenter

import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException

import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector

class RetryPolicy {
    companion object {

        /**
         * Only direct (proxy-less) routes are rewritten; a route through a proxy is returned
         * unchanged. The port always comes from the original socket address.
         */
        private fun resolveRouteAddress(originalRoute: qx4, ip: String): qx4 {
            val address = originalRoute.a()
            val host = address.url.host
            val proxy = originalRoute.c()
            val socketAddress = originalRoute.f()

            var finalRoute = originalRoute

            // 直连时，使用优选 IP 替换 socketAddress
            if (proxy.type() == Proxy.Type.DIRECT) {
                val addr = when {
                    // The IPv4 branch builds the address from raw bytes while keeping the original
                    // hostname attached; the IPv6 branch parses the literal with getByName.
                    IpAddressUtils.isIpv4(ip) -> InetAddress.getByAddress(host, IpAddressUtils.toBytes(ip))
                    IpAddressUtils.isIpv6(ip) -> InetAddress.getByName(ip)
                    else -> null
                }
                val optimizedSocketAddress = InetSocketAddress(addr, socketAddress.port)
                finalRoute = qx4(address, proxy, optimizedSocketAddress)
            }
            return finalRoute
        }

        /**
         * Returns null for a null or empty header, or when no comma-separated entry passes both
         * filters. Otherwise it picks one candidate at random, so for "a,b" with both valid either
         * one can come back.
         */
        private fun selectRetryIp(header: String?): String? {
            if (header.isNullOrEmpty()) return null
            val candidates = header.split(",").asSequence().filter { IpAddressUtils.isValidIp(it) }
                .filter { it.trim().isNotEmpty() }.toList()
            if (candidates.isEmpty()) return null
            return candidates[RandomSource.nextIndex(candidates.size)]
        }

        /**
         * Returns the request to send again, or null when no retry applies. Any code other than
         * 389 and 399 yields null.
         */
        fun retryOnResponse(
            heyCenter: HeyCenter?,
            connection: RealConnection?,
            route: qx4?,
            userResponse: HttpResponse2
        ): HttpRequest? {
            val logger = heyCenter?.i()
            var followUp: HttpRequest? = null
            val request = userResponse.request()
            val networkCheckCallback = heyCenter?.g(NetworkCheckCallback::class.java)
            val code = userResponse.code()

            when (code) {
                389 -> {
                    networkCheckCallback?.onRetryResponse(request.url.host)

                    val ext = request.tag(RequestOptions::class.java)
                    val retryCounter = ext?.retryState()
                    // Allows at most one retry for 389: once the counter is above zero the result
                    // is null. Setting the counter to 1 marks that the single retry has been used.
                    if (retryCounter != null && HttpUtils.toInt(retryCounter.getRetryTime()) > 0) {
                        logger?.warn("RetryStub", "389 retry just only once")
                    } else {
                        retryCounter?.setRetryTime(1)
                        // The connection is cleared before the same request is returned, so the
                        // retry does not run over this connection.
                        connection?.A()
                        logger?.info("RetryStub", "$code code clear the connection")
                        followUp = request
                    }
                }
                // Code 399 always produces a follow-up carrying MAX-RETRY: TRUE, even when the
                // header supplies no usable IP.
                399 -> {
                    val retryIpHeader = userResponse.header("TAP-RETRY-IP")
                    val selectedIp = selectRetryIp(retryIpHeader)
                    val nb = request.newBuilder()
                    if (!selectedIp.isNullOrEmpty()) {
                        if (route != null) {
                            // Records the socket address that was just used as Last-Ip, so the
                            // retry request carries both the old IP and the new one.
                            val oldIp = route.f()?.address?.hostAddress
                            if (oldIp != null) {
                                nb.setHeader("Last-Ip", oldIp)
                            }
                        }
                        nb.setHeader("TAP-RETRY-IP", selectedIp)
                    }
                    nb.setHeader("MAX-RETRY", "TRUE")
                    connection?.A()
                    logger?.info("RetryStub", "$code code clear the connection")
                    followUp = nb.build()
                }
            }
            return followUp
        }

        /**
         * Returns true when the caller should retry after this exception; the retry count is
         * stored on the request through TrafficTracker.
         */
        fun retryOnException(heyCenter: HeyCenter?, connection: RealConnection?, chain: Interceptor2.Chain, exception: IOException): Boolean {
            // Only exceptions whose message contains the lowercase text "connect", or an
            // UnknownHostException, are considered; all others return false.
            if (exception.message?.contains("connect") == true || exception is UnknownHostException) {
                val logger = heyCenter?.i()
                val request = chain.request()

                val trafficRetryTimes = TrafficTracker.getRetryCount(request)

                val netCheckMaxTimes = heyCenter?.g(NetworkCheckCallback::class.java)?.maxRetryTimes(request.url.host)
                val retryLimitMaxTimes = heyCenter?.g(RetryLimitProvider::class.java)?.retryLimit(request.url.host)
                // The limit is the larger of the two per-host providers, or whichever one is
                // present, or 0 when neither is present, which disables retries. Example: 2 and 3
                // give a limit of 3.
                val maxTimes = when {
                    netCheckMaxTimes != null && retryLimitMaxTimes != null -> maxOf(netCheckMaxTimes, retryLimitMaxTimes)
                    netCheckMaxTimes != null -> netCheckMaxTimes
                    retryLimitMaxTimes != null -> retryLimitMaxTimes
                    else -> 0
                }

                // With a limit of 3, counts 0, 1 and 2 each move up by one and return true, while
                // a count of 3 returns false.
                if (trafficRetryTimes >= maxTimes) {
                    return false
                } else {
                    val newCount = trafficRetryTimes + 1
                    TrafficTracker.setRetryCount(request, newCount)
                    logger?.info("RetryStub Custom", "enterRetry start ,number $newCount of retry times , url is ${request.url}")
                    TrafficTracker.recordRetry(request)
                    connection?.A()
                    return true
                }
            }
            return false
        }

        /**
         * Acts only when the tagged RequestOptions code is 399; in every other case it returns
         * null.
         */
        fun selectRetryRoutes(request: HttpRequest, routeSelection: RouteSelector.b?, route: qx4?): RouteSelector.b? {
            val ext = request.tag(RequestOptions::class.java)
            val responseCode = ext?.code()
            when (responseCode) {
                399 -> {
                    val retryIpHeader = request.header("TAP-RETRY-IP")
                    val selectedRoutes: List<qx4>?
                    val retryCounter = request.tag(RequestOptions::class.java)?.retryCounter()
                    // A second attempt throws InterruptedIOException before the header is read,
                    // which limits route rewriting to one attempt.
                    if (retryCounter != null && retryCounter.getRetryTime() > 0) {
                        throw InterruptedIOException("399 cant't retry more than once")
                    } else {
                        // 记录重试一次时，赋值设置重试至1次
                        retryCounter?.setRetryTime(1)
                    }
                    // Only the first comma-separated entry is used, and only if it is a valid IP.
                    // Every route in the current selection is rewritten; otherwise only the single
                    // given route is.
                    if (retryIpHeader != null) {
                        val ips = retryIpHeader.split(Regex(","))
                        val ip = ips.firstOrNull()
                        if (ip != null && IpAddressUtils.isValidIp(ip)) {
                            if (routeSelection?.a() != null) {
                                selectedRoutes = routeSelection.a().map { originalRoute ->
                                    resolveRouteAddress(originalRoute, ip)
                                }
                            } else if (route != null) {
                                val resolveRoute = resolveRouteAddress(route, ip)
                                selectedRoutes = listOf(resolveRoute)
                            } else {
                                selectedRoutes = null
                            }
                        } else {
                            selectedRoutes = null
                        }
                    } else {
                        selectedRoutes = null
                    }

                    // An empty or missing result returns null instead of an empty RouteSelector.b.
                    if (!selectedRoutes.isNullOrEmpty()) {
                        return RouteSelector.b(selectedRoutes)
                    }
                    return null
                }
                else -> return null
            }
        }

        /**
         * Marks addr as failed in the client's route-failure record, but only for RouteException
         * or IOException and a non-null addr.
         */
        fun markFailedRoute(exception: Exception, okHttpClient: HttpClient2, addr: RouteAddress?) {
            if ((exception is RouteException || exception is IOException) && addr != null) {
                okHttpClient.routeFailures().markFailed(addr)
            }
        }

        fun markServerErrorRoute(response: HttpResponse2?, okHttpClient: HttpClient2, addr: RouteAddress?) {
            // Treats any status code from 500 upward as a route failure.
            if (response != null && response.code() >= 500 && addr != null) {
                okHttpClient.routeFailures().markFailed(addr)
            }
        }

        /**
         * A RequestOptions value other than BoolConfig.NONE overrides the client setting. For
         * example, FALSE disables retry even when the client has it enabled, while NONE or a
         * missing tag defers to the client.
         */
        fun isRetryEnabled(request: HttpRequest, client: HttpClient2): Boolean {
            val options = request.tag(RequestOptions::class.java)
            return if (options != null && options.retry() != BoolConfig.NONE) {
                options.retry() == BoolConfig.TRUE
            } else {
                client.isRetryEnabled()
            }
        }

        fun isRedirectEnabled(request: HttpRequest, client: HttpClient2): Boolean {
            val options = request.tag(RequestOptions::class.java)
            return if (options != null && options.redirect() != BoolConfig.NONE) {
                options.redirect() == BoolConfig.TRUE
            } else {
                client.isRedirectEnabled()
            }
        }

        /**
         * Works the same way, but reads the override from request.attachInfo instead of the
         * RequestOptions tag.
         */
        fun isConnectionReuseEnabled(request: HttpRequest, client:HttpClient2): Boolean {
            val options = request.attachInfo
            return if (options != null && options.connectionReuse() != BoolConfig.NONE) {
                options?.connectionReuse() == BoolConfig.TRUE
            } else {
                client.isConnectionReuseEnabled()
            }
        }

    }
}
