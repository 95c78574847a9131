/*
 * Picks the Room database or the empty source on each call, depending on whether there is enough
 * space to access files.
 */
package com.oplus.phonemanager.idleoptimize.database

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigSource
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment

object IdleOptimizeDBProvider {
    /**
     * 多版本db适配
     */
    @JvmStatic
    fun selectDatabase(context: Context = BaseApplication.appContext): ConfigSource {
        // This is checked per call, so later calls can switch sources as free space changes.
        return if (VolumeEnvironment.isSpaceEnoughToAccessFile(context)) {
            IdleOptimizeDB.getDatabase()
        } else {
            IdleOptimizeDBEmptyImpl.getOrCreateInstance()
        }
    }
}
