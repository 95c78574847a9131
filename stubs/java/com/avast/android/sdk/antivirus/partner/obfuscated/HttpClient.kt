// Stand-in for the maker's HTTP client SDK: sends its requests with OkHttp.
package com.avast.android.sdk.antivirus.partner.obfuscated

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object HttpClient {
    private val client = OkHttpClient()

    class Call internal constructor(private val timeout: Int, private val request: HttpRequest) {
        /** Sends the request; a request that can't be sent answers with status 400 and the error. */
        fun execute(): HttpResponse = try {
            val url = request.url.toHttpUrl().newBuilder().apply {
                request.parameters.forEach { (key, value) -> addQueryParameter(key, value) }
            }.build()
            val builder = Request.Builder().url(url).method(request.method, null)
            request.headers.forEach { (key, value) -> builder.addHeader(key, value) }
            if (request.cookies.isNotEmpty()) {
                builder.addHeader("Cookie", request.cookies.entries.joinToString("; ") { "${it.key}=${it.value}" })
            }
            val http = if (timeout > 0) client.newBuilder().callTimeout(timeout.toLong(), TimeUnit.MILLISECONDS).build() else client
            http.newCall(builder.build()).execute().use { response ->
                val body = response.body?.bytes()
                HttpResponse(
                    response.code, response.message, response.headers.toMap(),
                    { body }, { body?.size?.toLong() ?: 0L }, emptyMap()
                )
            }
        } catch (e: Exception) {
            HttpResponse(400, e.message ?: "", emptyMap(), { null }, { 0L }, emptyMap())
        }
    }

    /** A call of request; a timeout of 0 or less keeps the client's own timeouts. */
    @JvmStatic
    fun execute(timeout: Int, request: HttpRequest): Call = Call(timeout, request)
}
