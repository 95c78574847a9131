@file:JvmName("TrackExtensions")

package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Base64
import android.util.Log
import org.json.JSONObject
import java.security.MessageDigest

/** The throwable with its stack trace, for the error log. */
fun Throwable.logE(): String = Log.getStackTraceString(this)

/** The throwable's class and message, for a one-line log. */
fun Throwable.toLogString(): String = "${javaClass.simpleName}: $message"

fun String.toBytes(): ByteArray = toByteArray(Charsets.UTF_8)

fun ByteArray.mergeBytes(other: ByteArray): ByteArray = CryptoUtils.mergeBytes(this, other)

/** The request sign: the MD5 digest of the bytes, as lower-case hex. */
fun ByteArray.toText(): String =
    MessageDigest.getInstance("MD5").digest(this).joinToString("") { "%02x".format(it) }

/** Bytes as text that travels in a URL parameter (Base64, one line). */
object ByteEncoding {
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/** JSON laid out over several lines, for the debug log. */
object JsonFormatter {
    @JvmStatic
    fun format(json: JSONObject): String = json.toString(2)
}
