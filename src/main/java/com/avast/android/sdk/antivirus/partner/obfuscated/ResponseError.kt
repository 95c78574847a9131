/*
 * Pairs a HttpResponseBase with the Throwable that caused it; neither is exposed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ResponseError(
    private val response: HttpResponseBase,
    private val cause: Throwable,
)
