/*
 * Each method passes its arguments unchanged to android.os.SystemProperties, with no caching or
 * checks of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.SystemProperties

/** System properties read and written straight through the platform, before Android 13. */
object SystemPropertyFallback {

    fun getProperty(key: String): String = SystemProperties.get(key)

    /**
     * The default comes back when the key is not set.
     */
    fun getPropertyOrDefault(key: String, def: String): String = SystemProperties.get(key, def)

    fun getBooleanProperty(key: String, def: Boolean): Boolean = SystemProperties.getBoolean(key, def)

    fun getIntProperty(key: String, def: Int): Int = SystemProperties.getInt(key, def)

    fun setProperty(key: String, value: String) = SystemProperties.set(key, value)
}
