/*
 * Function object returning the fixed, possibly null content length given at construction.
 */
package com.heytap.okhttp.extension.request

internal class ContentLengthSupplier(private val contentLength: Long?) : () -> Long? {
    override fun invoke(): Long? {
        return contentLength
    }
}
