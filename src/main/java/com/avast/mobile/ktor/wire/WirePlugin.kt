/*
 * Ktor client plugin that converts request bodies to, and response bodies from, the format of a
 * ContentConverter. prepare freezes a Config into the plugin, and install adds one request
 * interceptor and one response interceptor at the Transform phase. Both interceptors act only when
 * the content type passes matchesContentType. Otherwise they return without proceeding, which
 * leaves the payload to later handlers.
 */
package com.avast.mobile.ktor.wire

import com.avast.android.sdk.antivirus.partner.obfuscated.ContentConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultContentTypeMatcher
import com.avast.android.sdk.antivirus.partner.obfuscated.ProtoConverter

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.accept
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.ContentTypeMatcher
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining

public class WirePlugin private constructor(
    private val serializer: ContentConverter,
    private val acceptContentTypes: List<ContentType>,
    private val receiveContentTypeMatchers: List<ContentTypeMatcher>,
    private val enableContentTypeRequestHeader: Boolean,
) {

    public companion object Plugin : HttpClientPlugin<Config, WirePlugin> {
        override val key: AttributeKey<WirePlugin> = AttributeKey("Wire")

        /**
         * ProtoConverter is used when no serializer is set. The accepted types are copied, so
         * later Config edits don't reach the plugin, while the matcher list is passed as the same
         * instance.
         */
        override fun prepare(block: Config.() -> Unit): WirePlugin {
            val config = Config().apply(block)

            return WirePlugin(
                serializer = config.serializer ?: ProtoConverter(),
                acceptContentTypes = config.acceptContentTypes.toList(),
                receiveContentTypeMatchers = config.receiveContentTypeMatchers,
                enableContentTypeRequestHeader = config.enableContentTypeRequestHeader
            )
        }

        override fun install(plugin: WirePlugin, scope: HttpClient) {
            // Accept headers are added before any check, so requests without a body or with
            // another content type still carry them.
            scope.requestPipeline.intercept(HttpRequestPipeline.Transform) { payload ->
                plugin.acceptContentTypes.forEach { context.accept(it) }

                // Requests with no Content-Type get nothing beyond the Accept headers.
                val contentType = context.contentType() ?: return@intercept
                if (!plugin.matchesContentType(contentType)) return@intercept

                // Drop the Content-Type request header unless it is enabled
                if (!plugin.enableContentTypeRequestHeader) {
                    context.headers.remove(HttpHeaders.ContentType)
                }

                // Unit and EmptyContent payloads both become EmptyContent; anything else is serialized for the
                // matched content type.
                val body = when (payload) {
                    Unit -> EmptyContent
                    is EmptyContent -> EmptyContent
                    else -> plugin.serializer.toOutgoingContent(payload, contentType) ?: return@intercept
                }

                proceedWith(body)
            }

            scope.responsePipeline.intercept(HttpResponsePipeline.Transform) { container ->
                val type = container.expectedType
                val response = container.response

                // Response bodies of any other type pass through unconverted.
                if (response !is ByteReadChannel) return@intercept

                val contentType = context.response.contentType() ?: return@intercept
                if (!plugin.matchesContentType(contentType)) {
                    return@intercept
                }

                // readRemaining reads the whole body into memory before it is converted to the
                // expected type. A null result leaves the container for later handlers.
                val value = plugin.serializer.deserialize(type, response.readRemaining()) ?: return@intercept
                proceedWith(HttpResponseContainer(type, value))
            }
        }
    }

    public class Config {
        public var serializer: ContentConverter? = null
        public var enableContentTypeRequestHeader: Boolean = false
        /**
         * ProtoBuf is accepted by default. accept appends to this list rather than replacing it,
         * so accept(ContentType.Application.Json) leaves both types accepted.
         */
        internal val acceptContentTypes: MutableList<ContentType> = mutableListOf(ContentType.Application.ProtoBuf)
        internal val receiveContentTypeMatchers: MutableList<ContentTypeMatcher> = mutableListOf(
            DefaultContentTypeMatcher()
        )

        public fun accept(vararg contentTypes: ContentType) {
            acceptContentTypes += contentTypes
        }
    }

    // True when the type matches an accepted content type or one of the matchers
    internal fun matchesContentType(contentType: ContentType) =
        acceptContentTypes.any { contentType.match(it) } ||
            receiveContentTypeMatchers.any { it.contains(contentType) }

}
