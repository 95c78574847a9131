package com.avast.android.sdk.antivirus.partner.obfuscated

/** The answer to a [TrackRequest]; only status 200 counts as success. */
class TrackResponse(
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    val body: ByteArray,
    val contentLength: Long,
    val extras: Map<String, Any>
) {
    val isSuccessful: Boolean
        get() = code == 200
}
