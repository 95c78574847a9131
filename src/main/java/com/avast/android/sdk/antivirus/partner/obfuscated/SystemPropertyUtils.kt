package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Configuration

/**
 * Forms the key from a fixed prefix, a string decoded from UTF-8 bytes, and the suffix rom.
 */
val ROM_VERSION_PROPERTY: String =
    "ro.build.version.${String(byteArrayOf(0x6f, 0x70, 0x70, 0x6f), charset = Charsets.UTF_8).toString()}rom"

/**
 * Reads the property through reflection on android.os.SystemProperties.get. Any Throwable returns
 * defaultValue instead.
 */
fun getSystemProperty(key: String, defaultValue: String): String = try {
    val systemPropertiesClass = Class.forName("android.os.SystemProperties")
    val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
    getMethod.invoke(systemPropertiesClass, key, defaultValue) as String
} catch (th: Throwable) {
    defaultValue
}

/**
 * A null configuration gives false. Otherwise it keeps only the night-mode bits of uiMode and
 * compares them with 32.
 */
fun Configuration?.isNightMode(): Boolean = this != null &&
    (uiMode and Configuration.UI_MODE_NIGHT_MASK) == 32
