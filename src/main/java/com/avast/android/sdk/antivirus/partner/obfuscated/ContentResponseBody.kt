/*
 * Response body that returns the length and source given at construction, parsing its content type
 * from the stored string on each call; a null string gives a null type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.android.sdk.antivirus.partner.obfuscated.MediaType.Companion.toMediaTypeOrNull
import okio.BufferedSource

internal class ContentResponseBody(
    private val contentTypeString: String?,
    private val contentLength: Long,
    private val source: BufferedSource
) : ResponseBody() {
    override fun contentLength(): Long = contentLength
    override fun contentType(): MediaType? = contentTypeString?.toMediaTypeOrNull()
    override fun source(): BufferedSource = source
}
