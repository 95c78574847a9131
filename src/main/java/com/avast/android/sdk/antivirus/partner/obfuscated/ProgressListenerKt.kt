/*
 * Defines attribute keys for upload and download progress listeners. setProgressListener sets or
 * removes the upload listener on a request builder, and withProgressListener returns a response
 * whose content has been rebuilt from the original content, the coroutine context, the response's
 * content length and the listener.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.utils.ByteChannelUtilsKt

val uploadProgressKey = AttributeKey<QuadFunction<Long, Long, Continuation<Unit>, Any>>("UploadProgressListenerAttributeKey")

val downloadProgressKey = AttributeKey<QuadFunction<Long, Long, Continuation<Unit>, Any>>("DownloadProgressListenerAttributeKey")

fun HttpRequestBuilder.setProgressListener(listener: QuadFunction<Long, Long, Continuation<Unit>, Any>?) {
    // A non-null listener is passed together with the upload key to c().a; a null listener leads
    // to c().e being called with the key alone.
    listener?.let { c().a(uploadProgressKey, it) } ?: c().e(uploadProgressKey)
}

fun HttpResponseBase.withProgressListener(listener: QuadFunction<Long, Long, Continuation<Unit>, Any>): HttpResponseBase =
    ResponseContentReplacer.withContent(this,
        ByteChannelUtilsKt.a(content, coroutineContext, BodyContentInstaller.contentLength(this), listener)
    )
