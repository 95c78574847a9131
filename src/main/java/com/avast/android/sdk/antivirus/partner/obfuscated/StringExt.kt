/*
 * Base64 decoding helper that logs any failure and returns an empty string instead of throwing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Base64
import java.nio.charset.StandardCharsets

private const val TAG = "StringExt"

/**
 * 对 Base64 编码的字符串 [toEncode] 进行解码，并返回解码后的字符串。
 *
 * @param toEncode 要解码的字符串
 * @return 解码后的字符串，解码失败时返回空字符串
 */

fun decodeBase64(toEncode: String): String {
    if (toEncode.isEmpty()) return ""

    return try {
        val decode = Base64.decode(toEncode, Base64.DEFAULT)
        // Bytes that are not valid UTF-8 do not throw here; String replaces them with replacement
        // characters.
        String(decode, StandardCharsets.UTF_8)
    } catch (throwable: Throwable) {
        AppLog.error(TAG, throwable)
        ""
    }
}
