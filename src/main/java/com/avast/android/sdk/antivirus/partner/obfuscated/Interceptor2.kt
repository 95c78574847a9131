/*
 * Defines an interceptor that turns a chain into a response. The chain exposes the request and a
 * proceed call that may throw IOException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.IOException

interface Interceptor2 {
    @Throws(IOException::class)
    fun intercept(chain: Chain): HttpResponse2

    interface Chain {
        val request: HttpRequest

        @Throws(IOException::class)
        fun proceed(request: HttpRequest): HttpResponse2
        fun call(): Call
    }
}
