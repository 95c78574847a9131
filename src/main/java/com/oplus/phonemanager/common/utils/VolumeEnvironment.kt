/*
 * Finds the internal shared storage path, reports its free space, and caches both the "enough
 * space" answer and the user-unlocked state. The path comes from OplusUsbEnvironment first. When
 * that gives an empty string, the code falls back to the first non-removable StorageVolume from a
 * StorageManager that is looked up once. That volume's path is read through a wrapper on Android
 * 13 and above, and through VolumePathResolver below that. getSdAvailableSize runs StatFs on the
 * path, and isSpaceEnoughToAccessFile limits those queries to one every 30 seconds.
 */
package com.oplus.phonemanager.common.utils

import android.content.Context
import android.os.StatFs
import android.os.UserManager
import android.os.storage.StorageManager
import android.os.storage.StorageVolume

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.VolumePathResolver
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.os.OplusUsbEnvironment
import com.oplus.phonemanager.common.feature.FeatureOption

import java.util.concurrent.atomic.AtomicBoolean

object VolumeEnvironment {
    /**
     * Used for both free and available size when StatFs fails. At 1,000,000,000 bytes, this is
     * below MIN_AVAILABLE_SIZE (1000 * 1024 * 1024 = 1,048,576,000), so a failed query counts as
     * not enough space.
     */
    private const val DEFAULT_SIZE = 1000000000L
    private const val MIN_AVAILABLE_SIZE = 1000 * 1024 * 1024L
    /**
     * The cache window is 30,000 ms.
     */
    private const val SIZE_TIME = 30 * 1000L
    private const val TAG = "VolumeEnvironment"
    /**
     * These cache fields are shared across calls to isSpaceEnoughToAccessFile. Because
     * lastCheckTime starts at 0, the first call always queries.
     */
    private var availableSize: Long = 0
    private var lastCheckTime = 0L
    /**
     * Once this flag is true it is never reset. A false value makes isUserUnlocked ask UserManager
     * again on the next call.
     */
    private val userUnlockState: Lazy<AtomicBoolean> = lazy { AtomicBoolean(false) }

    private var storageManager: StorageManager? = null

    /**
     * Looks up the service only while the field is null and keeps the result. It returns false if
     * the lookup gives null or an object that is not a StorageManager.
     */
    private fun ensureStorageManager(context: Context): Boolean {
        if (this.storageManager == null) {
            PhoneManagerLog.info(TAG, "checkStorageManager() storageManager is null")
            this.storageManager = context.getSystemService("storage") as? StorageManager
        }
        return this.storageManager != null
    }

    /**
     * Returns null for a null context, or when OplusUsbEnvironment is missing its class or method.
     * It returns an empty string when the fallback finds no manager or no non-removable volume.
     */
    @JvmStatic
    fun getInternalSdPath(context: Context?): String? {
        if (context != null) {
            var result: String = try {
                OplusUsbEnvironment.getInternalPath(context)
            } catch (e: NoClassDefFoundError) {
                PhoneManagerLog.error(TAG, "getInternalSdPath() error", e)
                return null
            } catch (e: NoSuchMethodError) {
                PhoneManagerLog.error(TAG, "getInternalSdPath() error", e)
                return null
            }
            val length = result.length
            if (length == 0) {
                if (!ensureStorageManager(context)) {
                    PhoneManagerLog.info(TAG, "getInternalSdPath() return false")
                    return result
                }
                val manager = this.storageManager
                var volume: StorageVolume? = null
                if (manager != null) {
                    val storageVolumes = manager.storageVolumes
                    if (storageVolumes != null) {
                        // First non-removable volume is the internal storage
                        for (v in storageVolumes) {
                            if (!v.isRemovable()) {
                                volume = v
                                break
                            }
                        }
                    }
                }
                if (volume == null) {
                    PhoneManagerLog.info(TAG, "getInternalSdPath() volume is null")
                    return result
                }
                // If the wrapper throws UnSupportedApiVersionException, result stays an empty
                // string and is returned as it is.
                try {
                    result = if (FeatureOption.isAboveAndroid13())
                        com.oplus.wrapper.os.storage.StorageVolume(volume).getPath()!!
                    else
                        VolumePathResolver.getPath(volume)!!
                } catch (e2: UnSupportedApiVersionException) {
                    PhoneManagerLog.info(TAG, "getInternalSdPath() error internalSdDir: ${e2.message}")
                }
            }
            return result
        } else {
            PhoneManagerLog.info(TAG, "getInternalSdPath() context is null")
            return null
        }
    }

    /**
     * The first element of the returned Pair is StatFs freeBytes and the second is availableBytes.
     * Any exception, for example from an unusable path, leaves both at DEFAULT_SIZE.
     */
    @JvmStatic
    fun getSdAvailableSize(context: Context?): Pair<Long, Long> {
        var freeSize = DEFAULT_SIZE
        var availableSize = DEFAULT_SIZE
        try {
            val statFs = StatFs(getInternalSdPath(context))
            freeSize = statFs.freeBytes
            availableSize = statFs.availableBytes
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "getSDAvailableSize() e: $e")
        }
        PhoneManagerLog.debug(TAG, "getSDAvailableSize() freeSize: $freeSize, availableSize: $availableSize")
        return Pair(freeSize, availableSize)
    }

    private fun getUnlockFlag(): AtomicBoolean = this.userUnlockState.value



    /**
     * For example, suppose a query at t=0 finds 900 MB and returns false. A call at t=10 s returns
     * false from the cache without a query, and a call at t=31 s queries again. Only the second
     * element, availableBytes, is compared with the threshold.
     */
    @JvmStatic
    fun isSpaceEnoughToAccessFile(context: Context?): Boolean {
        var spaceEnough = false
        if (System.currentTimeMillis() - lastCheckTime < SIZE_TIME) {
            if (availableSize >= MIN_AVAILABLE_SIZE) {
                spaceEnough = true
            }
            return spaceEnough
        } else {
            val freeSizePair = getSdAvailableSize(context)
            availableSize = freeSizePair.second
            lastCheckTime = System.currentTimeMillis()
            if (availableSize >= MIN_AVAILABLE_SIZE) {
                spaceEnough = true
            }
            if (!spaceEnough) {
                PhoneManagerLog.warn(TAG, "isSpaceEnoughToAccessFile() NO ENOUGH SPACE TO ACCESS FILE!!! free bytes = ${freeSizePair.first}, available = $availableSize")
            }
        }
        return spaceEnough
    }

    /**
     * A null context, or a lookup that gives no UserManager, returns false and leaves the flag
     * false, so a later call checks again.
     */
    @JvmStatic
    fun isUserUnlocked(context: Context?): Boolean {
        if (getUnlockFlag().get()) {
            return true
        }
        val userManager = context?.getSystemService("user") as? UserManager
        val inServiceUnlock = userManager?.isUserUnlocked ?: false
        getUnlockFlag().set(inServiceUnlock)
        return inServiceUnlock
    }
}
