/*
 * Reads and writes system properties through one of two backends: the SystemProperties wrapper
 * when FeatureOption.isAboveAndroid13() is true, and SystemPropertyFallback otherwise. That flag
 * is checked on every call. Each call runs inside runCatching, so any thrown Throwable is logged
 * as an error and replaced by the caller's default, or by an empty string for getProperty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.wrapper.os.SystemProperties

object SystemPropertiesFeature {

    @JvmStatic
    fun  getProperty(key: String): String {
        return kotlin.runCatching {
            if (FeatureOption.isAboveAndroid13()) SystemProperties.get(key) else SystemPropertyFallback.getProperty(key)
        }.onFailure {
            PhoneManagerLog.error("SystemPropertiesFeature", "get, onFailure: $it")
        }.getOrDefault("")
    }

    /**
     * def is used twice: it is passed to the backend, and it is also returned when the call
     * throws.
     */
    @JvmStatic
    fun getPropertyOrDefault(key: String, def: String): String {
        return kotlin.runCatching {
            if (FeatureOption.isAboveAndroid13()) SystemProperties.get(key, def) else SystemPropertyFallback.getPropertyOrDefault(key, def)
        }.onFailure {
            PhoneManagerLog.error("SystemPropertiesFeature", "get def, onFailure: $it")
        }.getOrDefault(def)
    }

    @JvmStatic
    fun getBooleanProperty(key: String, def: Boolean): Boolean {
        return kotlin.runCatching {
            if (FeatureOption.isAboveAndroid13()) SystemProperties.getBoolean(key, def) else SystemPropertyFallback.getBooleanProperty(key, def)
        }.onFailure {
            PhoneManagerLog.error("SystemPropertiesFeature", "getBoolean, onFailure: $it")
        }.getOrDefault(def)
    }

    @JvmStatic
    fun getIntProperty(key: String, def: Int): Int {
        return kotlin.runCatching {
            if (FeatureOption.isAboveAndroid13()) SystemProperties.getInt(key, def) else SystemPropertyFallback.getIntProperty(key, def)
        }.onFailure {
            PhoneManagerLog.error("SystemPropertiesFeature", "getInt, onFailure: $it")
        }.getOrDefault(def)
    }

    /**
     * Returns nothing and swallows failures after logging them, so a caller can't tell whether the
     * write took effect.
     */
    @JvmStatic
    fun setProperty(key: String, value: String) {
        kotlin.runCatching {
            if (FeatureOption.isAboveAndroid13()) SystemProperties.set(key, value) else SystemPropertyFallback.setProperty(key, value)
        }.onFailure {
            PhoneManagerLog.error("SystemPropertiesFeature", "set, onFailure: $it")
        }
    }
}
