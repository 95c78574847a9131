/*
 * Copies every name and all of its values from one parameter collection into another, transforming
 * each with the k, m or n extensions. buildParameters passes MutableStringValues through k, with
 * plusIsSpace for values, into a fresh buffer and builds it. buildParametersBuilder and
 * encodeParameters pass Headers through m and n. The first fills a new QueryBuilder and returns it
 * unbuilt, and the second fills the caller's target.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.k
import io.ktor.http.m
import io.ktor.http.n

internal object UrlParameterCodec {
    @JvmStatic
    fun encodeParameters(values: MutableStringValues, headers: Headers) {
        appendParameters(values, headers)
    }

    private fun appendEncodedParameters(target: MutableStringValues, parameters: MutableStringValues) {
        parameters.names().forEach { name ->
            val values = parameters.getAll(name) ?: emptyList()
            target.appendAll(name.k(), values.map { value -> value.k(plusIsSpace = true) })
        }
    }

    private fun appendParameters(target: MutableStringValues, parameters: Headers) {
        parameters.names().forEach { name ->
            val values = parameters.getAll(name) ?: emptyList()
            target.appendAll(name.m(), values.map { value -> value.n() })
        }
    }

    @JvmStatic
    fun buildParameters(
        parameters: MutableStringValues
    ): Parameters {
        return BufferFactory
            .createBuffer()
            .apply {
                appendEncodedParameters(this, parameters)
            }
            .build()
    }

    @JvmStatic
    fun buildParametersBuilder(
        parameters: Headers
    ): QueryBuilder {
        return BufferFactory
            .createBuffer()
            .apply {
                appendParameters(this, parameters)
            }
    }
}
