/*
 * Sends one track request through a client shared by all instances and turns the outcome into a
 * TrackResponse. sendRequest builds the URL, adds headers to this instance's Request.Builder,
 * builds a GET or POST request and runs it synchronously. It then copies the code, message,
 * headers, body and length into the response, and any exception becomes a 400 response instead.
 * The companion object sets up the client once, with TLS trust from TrustHelper, an optional DNS
 * resolver, timeouts and a gzip interceptor.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache
import okhttp3.OkHttpClient
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpDnsResolver
import okhttp3.Request
import com.avast.android.sdk.antivirus.partner.obfuscated.GzipRequestInterceptor
import okhttp3.RequestBody
import com.avast.android.sdk.antivirus.partner.obfuscated.SecurityProbe
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackResponse
import com.avast.android.sdk.antivirus.partner.obfuscated.TrustHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug
import com.oplus.nearx.track.internal.utils.Logger
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

internal class OkHttpClientNetworkControl(appId: Long, trackRequest: TrackRequest) :
        BaseNetworkControl(appId, trackRequest) {

    /**
     * Never throws an Exception, because failures in URL building, header setup or the call itself
     * all fall through to the catch branch.
     */
    override fun sendRequest(): TrackResponse = try {
        val requestUrl = buildUrl()
        runIfDebug {
            LogHelper.getLogger().info("RequestNet_OKHttp", "requestUrl=[$requestUrl]")
        }
        applyHeaders()
        // Only the exact string "POST" selects this branch, and when the body is null no post call
        // is made, so the builder keeps its default method.
        val httpRequest = if (trackRequest.method == "POST") {
            requestBuilder.url(requestUrl).also {
                trackRequest.body?.let { content ->
                    it.post(
                        RequestBody.create(
                            null,
                            content
                        )
                    )
                }
            }.build()
        } else {
            requestBuilder.url(requestUrl).get().build()
        }
        val response = httpClient.newCall(httpRequest).execute()
        val body = response.body?.bytes()
        // This value comes from the response headers, so it can be -1 when the length is unknown;
        // only a missing body maps to 0.
        val contentLength = response.body?.contentLength()
        // Drop headers without values and join multi-valued ones
        val headers: Map<String, String> =
                response.headers
                        .toMultimap()
                        .filter { v -> !v.value.isNullOrEmpty() }
                        .map { v -> v.key to v.value.joinToString() }
                        .toMap()
        TrackResponse(
                response.code,
                response.message,
                headers,
                body ?: ByteArray(0),
                contentLength ?: 0L,
                trackRequest.extras
        )

    } catch (t: Exception) {
        runIfDebug {
            LogHelper.getLogger().debug(
                "OkHttpClientNetwork",
                "Request error $t, url = ${trackRequest.url}"
            )
        }
        // Errors are returned as HTTP 400 with the exception message (empty if there is none) and
        // empty headers and body, so they have the same shape as a server reply.
        TrackResponse(
                HttpURLConnection.HTTP_BAD_REQUEST,
                t.message ?: "",
                LinkedHashMap<String, String>(),
                byteArrayOf(),
                0L,
                trackRequest.extras
        )
    }

    override fun applyHeaders() {
        trackRequest.headers.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // The sign header is always sent, with an empty value when the request has no sign.
        requestBuilder.addHeader("sign", trackRequest.sign ?: "")
    }

    /**
     * There is one builder per instance, and addHeader appends, so headers from every applyHeaders
     * call build up on it.
     */
    private val requestBuilder = Request.Builder()

    companion object {
        private var enabled = true

        private var interceptorEnabled: Boolean

        // Runs before the client's init block, so interceptorEnabled is already set when the DNS
        // choice reads it; any Throwable from the probe turns the resolver off.
        init {
            interceptorEnabled = try {
                SecurityProbe.check()
                true
            } catch (t: Throwable) {
                false
            }
        }

        private val httpClient: OkHttpClient


        init {
            httpClient = OkHttpClient.Builder().apply {
                // With no trust manager, no socket factory is set and the client keeps its default
                // TLS setup.
                val trustManager: X509TrustManager? = TrustHelper.trustManager()
                val sslSocketFactory =
                        if (trustManager != null) TrustHelper.socketFactory(
                            trustManager,
                            getSessionCache()
                        ) else null
                val sslContext = SSLContext.getInstance("TLS").apply {
                    init(null, null, null)
                }
                if (trustManager != null) {
                    // Falls back to a TLS context set up with the default key managers, trust
                    // managers and randomness when TrustHelper gives no factory.
                    val socketFactoryFinal: SSLSocketFactory? = sslSocketFactory ?: sslContext.socketFactory
                    if (socketFactoryFinal != null) {
                        sslSocketFactory(
                            socketFactoryFinal,
                            trustManager
                        )
                    }
                }
                // The custom resolver replaces system DNS only when both flags are true.
                if (enabled && interceptorEnabled) {
                    dns(HttpDnsResolver())
                }
                // Writes, reads and connects each time out after 10 seconds.
                writeTimeout(10000L, TimeUnit.MILLISECONDS)
                readTimeout(10000L, TimeUnit.MILLISECONDS)
                connectTimeout(10000L, TimeUnit.MILLISECONDS)
                addInterceptor(GzipRequestInterceptor)
            }.build()
        }

        // Any failure while opening the private track_sslcache directory gives null, which is
        // passed on as the session cache.
        private fun getSessionCache(): SSLSessionCache? = try {
            SSLSessionCache(TrackConfig.getContext().getDir("track_sslcache", Context.MODE_PRIVATE))
        } catch (t: Throwable) {
            null
        }
    }
}
