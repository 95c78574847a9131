/*
 * Sends DNS-server API requests over HTTP and tries candidate hosts in a fixed order of tiers. The
 * first tier is the weighted server hosts from DnsServerHostGet, the second is the single fallback
 * domain, and the last is the retry IPs, which borrow the fallback host's scheme and Host header.
 * For each attempt, requestHost builds the URL and headers and sends them through sendRequest. The
 * request's mapper turns the RequestResult into a value, and its filter decides whether that value
 * is accepted and returned.
 */
package com.heytap.httpdns.serverHost

import com.avast.android.sdk.antivirus.partner.obfuscated.ApiRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.AppTrace
import com.avast.android.sdk.antivirus.partner.obfuscated.HostAccessChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.HostEnv
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpResponse
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger
import com.avast.android.sdk.antivirus.partner.obfuscated.RequestHandler
import com.avast.android.sdk.antivirus.partner.obfuscated.RequestResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ServerHostUrls
import com.avast.android.sdk.antivirus.partner.obfuscated.StringPair
import com.avast.android.sdk.antivirus.partner.obfuscated.UrlBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.WeightedPicker
import com.heytap.httpdns.env.DeviceResource
import com.heytap.nearx.taphttp.core.HeyCenter
import java.io.IOException

class DnsServerClient(
    private val env: HostEnv,
    private val logger: Logger?,
    appTrace: AppTrace?,
    private val hostContainer: DnsServerHostGet,
    private val deviceResource: DeviceResource
) {

    // Taken from the constructor argument; when null, requests are sent untraced.
    private var appTrace: AppTrace? = appTrace

    private fun <RESULT> requestHost(reqHost: String, headerHost: String?, request: ApiRequest<RESULT>): RequestResult {
        val fb = UrlBuilder.parse("$reqHost${request.path}")
        request.params.forEach { fb.addParam(it.key, it.value) }
        val reqUrl = fb.build()
        val reqBuilder = HttpRequest.Builder().url(reqUrl)
        headerHost?.apply {
            reqBuilder.header("Host", this)
        }
        reqBuilder.header("Connection", "Close")
        reqBuilder.header(ServerHostUrls.HeaderEntry.key(), ServerHostUrls.HeaderEntry.value())
        // This lookup runs outside the try, so a failure here propagates to the caller instead of
        // becoming a failed RequestResult.
        val apkInfo = HeyCenter.getService(StringPair::class.java)!!
        reqBuilder.header("Package-Name", apkInfo.second)
        // A request sends either a TAP-GSLB value computed for this host or the TAP-GSLB-KEY saved
        // from an earlier response.
        if (request.addTapGlsbHeader) {
            reqBuilder.header("TAP-GSLB", deviceResource.tapGslb(reqHost))
        } else {
            reqBuilder.header("TAP-GSLB-KEY", deviceResource.tapGslbKey())
        }
        request.headers.forEach { reqBuilder.header(it.key, it.value) }
        reqBuilder.timeouts(2000, 2000, 2000)
        logger?.log(TAG, "request dns server: ${fb.build()} ,header:${reqBuilder.headers()}, hostInHeader:$headerHost, fast:true")
        return try {
            val resp = sendRequest(reqBuilder.build())
            // This stores the key returned by the server, so the next request that uses the key
            // branch sends it back. A null response passes null here.
            deviceResource.saveTapGslbKey(resp?.headers?.get("TAP-GSLB-KEY"))
            RequestResult.create(TAG, reqUrl, resp, request.checkSign, env, logger)
        } catch (e: Exception) {
            logger?.log(TAG, "dns server failed $e")
            RequestResult(null, false, null, e.toString())
        }
    }

    /**
     * Returns the first mapped value the filter accepts. If none is accepted, it returns the last
     * value mapped in the fallback or retry tiers, or null if only the server-host tier ran. For
     * example, with hosts A and B both rejected and no fallback or retry entries, the result is
     * null.
     */
    fun <RESULT> executeRequest(request: ApiRequest<RESULT>): RESULT? {
        // request server host first
        with(hostContainer.getServerHosts().toMutableList()) {
            if (this.isNotEmpty()) {
                // Each pass draws a host by weight and removes it, so the loop ends. Duplicate
                // entries are removed one at a time and so are tried again.
                while (this.size > 0) {
                    val s = WeightedPicker.pick(this)!!
                    remove(s)
                    val p = hostContainer.resolveServer(s)
                    if (p != null) {
                        val r = requestHost(p.first, p.second, request)
                        val t = request.mapper?.invoke(r)
                        // A missing filter counts as rejection, and a missing mapper yields null.
                        if (request.filter?.invoke(t) == true) {
                            return t
                        }
                    }
                }
            }
        }
        // request server host fallback host
        val fallbackHost = hostContainer.getFallbackHost()
        var result: RESULT? = null
        if (fallbackHost.isNotEmpty()) {
            logger?.log(TAG, "get $fallbackHost ip info is null and retry use domain ")
            val r = requestHost(fallbackHost, null, request)
            result = request.mapper?.invoke(r)
            if (request.filter?.invoke(result) == true) {
                return result
            }
        }
        // request server host fallback ip
        val retryIpAddress = hostContainer.getRetryIpList()
        if (retryIpAddress.isNotEmpty()) {
            retryIpAddress.forEach { ip ->
                if (ip.isNullOrEmpty().not()) {
                    // The config is looked up by the fallback host for every IP. Without it, that
                    // IP is skipped.
                    val hostConfig = HeyCenter.getService(HostAccessChecker::class.java)?.getHostConfig(fallbackHost)
                    if (hostConfig != null) {
                        // Unlike resolveServer, no port is added here.
                        val r = requestHost("${hostConfig.scheme}://${ip}", hostConfig.hostHeader, request)
                        result = request.mapper?.invoke(r)
                        if (request.filter?.invoke(result) == true) {
                            return result
                        }
                    }
                }
            }
        }
        return result
    }

    companion object {
        private const val TAG = "DnsServerHost.Client"
    }

    @Throws(IOException::class)
    fun sendRequest(request: HttpRequest): HttpResponse? {
        val requestHandler = HeyCenter.getService(RequestHandler::class.java) as RequestHandler
        // Copies the mutable field once, so the null check and the call see the same value.
        val trace = appTrace

        // Without an appTrace, the handler executes directly.
        val response = trace?.traceRequest(request, "GET") {
            requestHandler.execute(request)
        } ?: requestHandler.execute(request)
        return response
    }
}
