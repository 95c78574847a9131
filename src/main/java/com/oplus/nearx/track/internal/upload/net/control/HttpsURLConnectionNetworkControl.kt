/*
 * Sends a TrackRequest over HttpsURLConnection and turns any Exception into a TrackResponse
 * instead of throwing it. Each sendRequest call first installs a process-wide default SSL socket
 * factory, builds the URL through the base class, opens and configures the connection, writes the
 * body for POST, then reads code, message, headers and body. The connection field is assigned
 * inside sendRequest, so setRequestHeaders only works after that point.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackResponse
import com.avast.android.sdk.antivirus.partner.obfuscated.TrustHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug

import java.io.DataOutputStream

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

internal class HttpsURLConnectionNetworkControl(appId: Long, trackRequest: TrackRequest) : BaseNetworkControl(appId, trackRequest) {
    private lateinit var connection: HttpsURLConnection

    /**
     * Returns null if the private track_sslcache directory or the cache cannot be created, so
     * TrustHelper then gets null instead of a session cache.
     */
    private fun createSessionCache(): SSLSessionCache? {
        return try {
            SSLSessionCache(
                    TrackConfig.getContext().getDir(
                            "track_sslcache",
                            Context.MODE_PRIVATE
                    )
            )
        } catch (e: Throwable) {
            null
        }
    }

    private fun configureTls() {
        // init with nulls uses the platform default key and trust managers; this context is used
        // only when TrustHelper yields no trust manager or no socket factory.
        val sslContext = SSLContext.getInstance("TLS").apply { init(null, null, null) }

        TrustHelper.trustManager()?.let { trustManager ->
            val sslSocketFactory = TrustHelper.socketFactory(trustManager, createSessionCache())
            if (sslSocketFactory != null) {
                // setDefaultSSLSocketFactory is static, so the chosen factory applies to every
                // later HttpsURLConnection in the process that has no factory of its own.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)
                return
            }
        }
        // Fall back to the plain TLS context
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
    }


    override fun sendRequest(): TrackResponse {
        try {
            configureTls()
            val url = buildUrl()
            val method = trackRequest.method
            // Only the exact string POST turns on output and body writing; any other method sends
            // no body.
            val doPost = ("POST" == method)
            connection = url.openConnection() as HttpsURLConnection
            connection.requestMethod = method
            if (doPost) {
                connection.doOutput = true
                connection.doInput = true
            }
            setRequestHeaders()
            runIfDebug { LogHelper.getLogger().debug("RequestNet_HttpConnection", "requestUrl=[${url}]") }

            if (doPost) {
                trackRequest.body?.let {
                    // 如果需要传递 body, 先写入 Header 信息
                    connection.setRequestProperty("sign", trackRequest.sign)
                }
            }
            // Request properties can no longer be changed after connect, which is why the sign
            // header is set above while the body is written only afterwards.
            connection.connect()
            if (doPost) {
                // 写入 Body
                trackRequest.body?.let {
                    try {
                        DataOutputStream(connection.outputStream).use { dos ->
                            dos.write(it)
                            dos.flush()
                        }
                    } catch (e: Exception) {
                        // The rethrown exception reaches the outer catch, which turns it into a
                        // 400 response.
                        connection.disconnect()
                        throw e
                    }
                }
            }
            val responseCode = connection.responseCode
            // Only code 200 reads the normal stream; every other code, including other 2xx codes,
            // reads errorStream.
            val inputStream = if (responseCode == 200) connection.inputStream else connection.errorStream
            var body: ByteArray? = null
            // A failed body read still yields a response with an empty body
            runCatching {
                inputStream.use {
                    body = it.readBytes()
                }
            }
            // The null key belongs to the status line and is dropped; several values for one
            // header are joined with a comma and a space.
            val headers = connection.headerFields.filter { it.key != null && !it.value.isNullOrEmpty() }
                .map { it.key!! to it.value.joinToString() }.toMap()

            return TrackResponse(
                    responseCode,
                    connection.responseMessage,
                    headers,
                    body ?: byteArrayOf(),
                    connection.contentLength.toLong(),
                    trackRequest.extras
            )
        } catch (exception: Exception) {

            runIfDebug {
                LogHelper.getLogger().error("TAPHTTP_DEFAULT_NetworkAdapter",
                        "Request error $exception, url = ${trackRequest.url}") }

            // Any exception becomes a synthetic 400 with the exception message, or an empty string
            // when it has none, and no headers or body.
            return TrackResponse(
                    400,
                     exception.message ?:"",
                    mutableMapOf(),
                    byteArrayOf(),
                    0,
                    trackRequest.extras
            )
        }

    }

    protected fun setRequestHeaders() {
        trackRequest.headers.forEach {
            connection.setRequestProperty(it.key, it.value)
        }
    }

}
