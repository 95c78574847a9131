/*
 * Works out the base directories for public app data, private app data and shared storage from the
 * context, then exposes them as lazy strings with fixed fallbacks. initPaths must run before any
 * lazy value is first read. Each lazy takes the mutable field at that moment and never reads it
 * again.
 */
package com.oplus.phonemanager.library.cleansdk_op.utils

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import java.io.File

object PathHelper {

    private const val TAG = "PathHelper"

    val publicDataDir: String by lazy {
        mutablePublicDataDir ?: "sdcard/Android/data"
    }

    val privateDataDir: String by lazy {
        mutablePrivatDataeDir ?: "data/data"
    }

    val publicSdcardDir: String by lazy {
        mutablePublicSdcardDir ?: "sdcard"
    }

    val multiPublicDataDir: String by lazy {
        // Every "0" is replaced, so /storage/emulated/0/Android/data becomes
        // /storage/emulated/999/Android/data.
        publicDataDir.replace("0", "999")
    }

    val multiPublicSdcardDir: String by lazy {
        publicSdcardDir.replace("0", "999")
    }

    private var mutablePublicDataDir: String? = null

    private var mutablePrivatDataeDir: String? = null

    private var mutablePublicSdcardDir: String? = null

    fun initPaths(context: Context) {
        if (mutablePublicDataDir != null && mutablePublicSdcardDir != null && mutablePrivatDataeDir != null) {
            return
        }
        PhoneManagerLog.debug(TAG, "[initPaths]")

        if (mutablePublicDataDir == null) {
            val file = context.externalCacheDir
            // Keeps the text before /<packageName>, so .../Android/data/com.x/cache gives
            // .../Android/data. If the path holds no such segment, the whole path is kept. A null
            // cache dir leaves the field null, so a later call tries again.
            mutablePublicDataDir = file?.absolutePath?.split(File.separator + context.packageName)?.get(0)
        }

        if (mutablePublicSdcardDir == null) {
            mutablePublicSdcardDir = VolumeEnvironment.getInternalSdPath(context)
        }

        if (mutablePrivatDataeDir == null) {
            mutablePrivatDataeDir = context.dataDir?.absolutePath?.split(File.separator + context.packageName)?.get(0)
        }
    }
}
