package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.wrapper.os.SystemProperties

/** Reads system properties for the tracking SDK ("" when a property is not set or can't be read). */
object SystemPropertyUtil {
    @JvmStatic
    fun get(key: String): String = runCatching { SystemProperties.get(key) }.getOrNull() ?: ""
}
