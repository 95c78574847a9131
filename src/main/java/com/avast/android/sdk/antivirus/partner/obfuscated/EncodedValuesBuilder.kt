/*
 * Presents decoded names and values over a builder that stores them URL-encoded. Names are encoded
 * with encodeURLParameter on the way in, and getValues and names decode what the delegate holds.
 * Values written by set and append pass through n(), while build, entries and appendAll go through
 * UrlParameterCodec.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter
import io.ktor.http.n

class EncodedValuesBuilder(encodedParametersBuilder: QueryBuilder) : QueryBuilder {
    private val delegate = encodedParametersBuilder

    /**
     * Read from the delegate once, when this builder is constructed.
     */
    override val isAppendMissing = delegate.isAppendMissing

    override fun getValues(name: String): List<String>? {
        val s = name.encodeURLParameter()
        return delegate.getValues(s)?.map {
            // plusIsSpace turns '+' back into a space for values, but names() decodes without that
            // flag.
            it.decodeURLQueryComponent(plusIsSpace = true)
        }
    }

    override fun set(name: String, values: Iterable<String>) {
        val s = name.encodeURLParameter()
        delegate.set(s, values.map {
            it.n()
        })
    }

    override fun build(): Parameters
        = UrlParameterCodec.buildParameters(delegate)

    override fun clear()
        = delegate.clear()

    override fun contains(name: String): Boolean
        = delegate.contains(name.encodeURLParameter())

    override fun appendAll(stringValues: Headers)
        = UrlParameterCodec.encodeParameters(delegate, stringValues)

    override fun append(name: String, value: String)
        = delegate.append(name.encodeURLParameter(), value.n())

    override fun entries(): Set<Map.Entry<String, List<String>>>
        = UrlParameterCodec.buildParameters(delegate).entries()

    override fun isEmpty(): Boolean
        = delegate.isEmpty()

    override fun names(): Set<String>
        = delegate.names().map { name -> name.decodeURLQueryComponent() }.toSet()
}
