package com.avast.mobile.ktor.wire

import com.avast.android.sdk.antivirus.partner.obfuscated.AttributeKey
import com.avast.android.sdk.antivirus.partner.obfuscated.ContentConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.ContentType
import com.avast.android.sdk.antivirus.partner.obfuscated.ContentTypeMatcher
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultContentConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultContentTypeMatcher
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpClientPlugin
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpResponseContainer
import com.avast.android.sdk.antivirus.partner.obfuscated.hk2
import com.avast.android.sdk.antivirus.partner.obfuscated.nk2
import com.avast.android.sdk.antivirus.partner.obfuscated.pc6
import com.avast.android.sdk.antivirus.partner.obfuscated.pq1
import com.avast.android.sdk.antivirus.partner.obfuscated.uj2
import com.avast.android.sdk.antivirus.partner.obfuscated.yj2

import io.ktor.client.HttpClient
import io.ktor.utils.io.ByteReadChannel

public class WirePlugin private constructor(
    private val serializer: ContentConverter,
    private val acceptContentTypes: List<ContentType>,
    private val receiveContentTypeMatchers: List<ContentTypeMatcher>,
    private val enableContentTypeRequestHeader: Boolean,
) {

    public companion object Plugin : HttpClientPlugin<Config, WirePlugin> {
        /**
         * Name of the attribute key under which the client stores this plugin instance.
         */
        override val key: AttributeKey<WirePlugin> = AttributeKey("Wire")

        override fun prepare(block: Config.() -> Unit): WirePlugin {
            val config = Config().apply(block)

            // The accept list is copied, so later accept calls on the config do not reach the
            // plugin; a null serializer falls back to the default converter.
            return WirePlugin(
                serializer = config.serializer ?: DefaultContentConverter.create(),
                acceptContentTypes = config.acceptContentTypes.toList(),
                receiveContentTypeMatchers = config.receiveContentTypeMatchers,
                enableContentTypeRequestHeader = config.enableContentTypeRequestHeader
            )
        }

        override fun install(plugin: WirePlugin, scope: HttpClient) {
            scope.s().l(hk2.h.e()) { payload ->
                plugin.acceptContentTypes.forEach { pc6.a(context, it) }

                // Requests without a content type, or with one that does not match, keep their
                // body unchanged.
                val contentType = yj2.e(context) ?: return@l
                if (!plugin.matchesContentType(contentType)) return@l

                // Drop the Content-Type request header unless it is enabled
                if (!plugin.enableContentTypeRequestHeader) {
                    context.a().k(uj2.a.k())
                }

                // Unit and pq1 payloads both become pq1.a; anything else is serialized for the
                // matched content type.
                val body = when (payload) {
                    Unit -> pq1.a
                    is pq1 -> pq1.a
                    else -> plugin.serializer.write(payload, contentType)
                }

                proceedWith(body)
            }

            scope.x().l(nk2.h.c()) { container ->
                val type = container.a()
                val response = container.b()

                // Only a raw byte channel is converted; responses already transformed into another
                // type pass through.
                if (response !is ByteReadChannel) return@l

                val contentType = yj2.d(context.h()) ?: return@l
                if (!plugin.matchesContentType(contentType)) {
                    return@l
                }

                // The whole body is read into memory before conversion.
                val value = plugin.serializer.read(type, response.readRemaining())
                proceedWith(HttpResponseContainer(type, value))
            }
        }
    }

    public class Config {
        public var serializer: ContentConverter? = null
        public var enableContentTypeRequestHeader: Boolean = false
        /**
         * Starts with one default type; accept only appends, so the default stays and duplicates
         * are kept.
         */
        internal val acceptContentTypes: MutableList<ContentType> = mutableListOf(ContentType.a.a.a())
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
