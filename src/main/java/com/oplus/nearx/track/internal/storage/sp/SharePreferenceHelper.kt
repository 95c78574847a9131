package com.oplus.nearx.track.internal.storage.sp

import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceStorageUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyValueStorage
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesStore
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * The tracking SDK's preferences: one file shared by all app ids, and one file per app id. The
 * files lie in device-protected storage where the device encrypts files, so they can be read
 * before the user unlocks.
 */
object SharePreferenceHelper {

    private val stores = ConcurrentHashMap<String, KeyValueStorage>()

    private fun store(name: String): KeyValueStorage = stores.getOrPut(name) {
        SharedPreferencesStore(
            DeviceStorageUtil.getStorageContext(TrackConfig.getContext()),
            TrackConfig.getStoragePrefix() + name
        )
    }

    /** The preferences shared by every app id. */
    @JvmStatic
    fun getPreferences(): KeyValueStorage = store("track_global_preferences")

    /** The preferences of appId. */
    @JvmStatic
    fun getPreferences(appId: Long): KeyValueStorage = store("track_preferences_$appId")
}
