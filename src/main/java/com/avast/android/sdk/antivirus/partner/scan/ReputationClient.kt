/*
 * Sends file reputation lookups to a cloud service and returns the per-file results.
 * fetchReputation builds a protobuf request from the guid, API key and given strings, posts it to
 * the configured server's reputation path and decodes the protobuf reply. The HTTP client is built
 * from the injected engine on first use, with protobuf serialization, debug logging and a user
 * agent from the product brand. Any failure except coroutine cancellation is rethrown as a
 * CloudFailureException marked as a connectivity problem.
 */
package com.avast.android.sdk.antivirus.partner.scan

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanClientLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.ProtoConverter
import com.avast.mobile.ktor.wire.WirePlugin
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import kotlin.coroutines.cancellation.CancellationException

internal class ReputationClient(
    private val guid: String,
    private val apiKey: String,
    private val productBrand: String,
    private val httpEngine: HttpClientEngine
) {

    private val httpClient by lazy {
        HttpClient(httpEngine) {
            // expectSuccess makes Ktor throw a ResponseException subclass for non-2xx statuses,
            // which the catch below wraps in a CloudFailureException.
            expectSuccess = true
            install(WirePlugin) {
                serializer = ProtoConverter()
                accept(ContentType.Application.ProtoBuf)
            }
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        ScanClientLog.logger.d(message)
                    }
                }
            }
            install(UserAgent) {
                agent = AvSdkEngine.getInstance().buildUserAgent(productBrand)
            }
        }
    }

    suspend fun fetchReputation(requests: List<String>): List<FileResponse> {
        val request = FileRepRequestFactory.create(guid, apiKey, requests)
        return try {
            val response = httpClient.post {
                url {
                    // The server root is read from the config on every call, so a changed URL
                    // applies to the next request.
                    takeFrom(serverUrl)
                    appendPathSegments("/file/reputation")
                }
                contentType(ContentType.Application.ProtoBuf)
                setBody(request)
            }
            // A 2xx status other than 200 gets past expectSuccess, so this check makes it a
            // failure as well.
            if (response.status != HttpStatusCode.OK) {
                throw ResponseException(response, "Reputation response error")
            }
            FileRepResponse.ADAPTER.decode(response.body<ByteArray>()).responses
        } catch (e: Exception) {
            // Cancellation must propagate unchanged so the calling coroutine stops rather than
            // reporting a cloud failure.
            if (e is CancellationException) throw e
            // Only a ResponseException carries a response, so only this branch can put the HTTP
            // status code in the message.
            if (e is ResponseException) {
                throw CloudFailureException(
                    FailureReason.PROBLEMATIC_CONNECTIVITY,
                    "Reputation: response failure: $serverUrl(${e.response.status.value}): ${e.message}",
                    e
                )
            } else {
                throw CloudFailureException(
                    FailureReason.PROBLEMATIC_CONNECTIVITY,
                    "Reputation: response failure: $serverUrl: ${e.message}",
                    e
                )
            }
        }
    }

    companion object {
        // A custom cloud scanning service root in the SDK config (one on this machine in a test)
        // replaces the default host.
        private val serverUrl get() = AvSdkConfigHolder.getInstance().cloudScanServerUrl ?: "https://filerep-replica.example"
    }

}
