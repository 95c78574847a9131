/*
 * Reads RAM figures for the idle-optimize memory cards and keeps track of an extra "expand" memory
 * size. refreshMemoryData queries ActivityManager.MemoryInfo and rounds the total up to a display
 * size. On confidential builds it swaps in figures built from a system property. It then formats a
 * used/total string and caches the result in mMemoryData, which getMemoryData returns. The expand
 * size is stored with a save timestamp in CardIdlePreferences, and getExpandSize accepts it only
 * if it was saved after the current boot.
 */
package com.oplus.phonemanager.idleoptimize.optimize

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import com.avast.android.sdk.antivirus.partner.obfuscated.AthenaServiceClient
import com.avast.android.sdk.antivirus.partner.obfuscated.CardIdlePreferences
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.oplus.phonemanager.common.feature.FeatureOption
import java.util.Random
import kotlin.math.abs
import kotlin.math.max

object MemoryInfoHelper {

    private const val KEY_EXPAND_SIZE = "expand_size"
    private const val KEY_UPDATE_EXPAND_SIZE_TIME = "update_expand_size_time"
    private const val TAG = "MemoryInfoHelper"

    /**
     * Expand size in whole GB; refreshMemoryData multiplies it by 1024^3 before formatting it.
     */
    private var mCurrentExpandSize: Long = 0L
    private var mMemoryAvailable: Long = 0L
    private var mMemoryTotal: Long = 0L
    /**
     * Set when an expand size has been taken from storage or passed in. saveExpandSize clears it
     * again.
     */
    private var mExpandSizeUpdated = false

    private val mMemoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()

    private var mExpandTask: AthenaServiceClient? = null

    private var mActivityManager: ActivityManager? = null

    private var mMemoryData: MemoryData = MemoryData()

    /**
     * 格式化内存展示，将内存值向上取整至整数 GB，除 1GB、3GB 外取偶数
     */
    private fun formatMemoryDisplay(memorySize: Long): Long {
        // Negative input is clamped to 0. The size is then rounded up to whole GiB by counting
        // full GiB and adding one if any bytes are left over.
        val size = max(memorySize, 0L)
        var remainder = (size / (1024 * 1024 * 1024).toLong()).toInt()
        val result = (size % (1024 * 1024 * 1024).toLong()).toInt()
        if (result > 0) {
            ++remainder
        }
        // True only for 1 and 3, the two rounded sizes that stay odd. For example, 2.4 GiB rounds
        // to 3 and stays 3. 6.2 GiB rounds to 7, then to 8. Exact multiples have result 0 and are
        // left as they are, so exactly 5 GiB stays 5.
        val isEven = remainder == 1 || remainder == 3
        if (result > 0 && !isEven) {
            val mod = remainder % 2
            if (mod != 0) {
                remainder++
            }
            PhoneManagerLog.debug(TAG, "formatMemoryDisplay: remainder: $mod, mul: $remainder")
        }
        return remainder * (1024L * 1024 * 1024)
    }

    @JvmStatic
    fun updateExpandMemory(context: Context, expandSize: Long) {
        // Returns early when the flag is already set, for example after initCurrentExpandSize
        // loaded a valid stored value.
        if (mExpandSizeUpdated) {
            return
        }
        mExpandSizeUpdated = true
        mCurrentExpandSize = expandSize
        saveExpandSize(context, expandSize)
        // A size of 0 or less is still saved, but the cards are not refreshed.
        if (expandSize > 0) {
            OptimizeCardData.refreshAllCardForMemoryInfoUpdate(context)
        }
        PhoneManagerLog.debug(TAG, "getMemoryInfo: updateExpandMemory$mCurrentExpandSize")
    }

    /*
    * 获取虚拟内存大小，返回[total,free]
    * */
    private fun getConfidentialMemory(): LongArray {
        var ramSize = 2L
        try {
            val result = SystemPropertiesFeature.getPropertyOrDefault("ro.product.ramsize","2G")
            PhoneManagerLog.debug(TAG, "getConfidentialMemory ro.product.ramsize:$result")
            val endIndex = result.indexOf("G")
            // Takes the digits before the first "G", so "8G" gives 8. With no "G", indexOf returns
            // -1, substring throws, and ramSize stays 2.
            ramSize = result.substring(0, endIndex).toLong()
        } catch (e: Exception) {
            // 解析失败时使用默认值 2G
        }

        val memoryTotal = ramSize * 1024 * 1024 * 1024
        // Free memory is a random 20% to 80% of the total. For "8G" that is between about 1.6 and
        // 6.4 GiB.
        val memoryFree = ((0.6f * Random().nextFloat() + 0.2f) * 1024 * 1024 * 1024 * ramSize).toLong()
        return longArrayOf(memoryTotal, memoryFree)
    }

    private fun getUsedMemoryDelta(context: Context, memoryUsed: Long): Long {
        val lastMemoryUsed =
            (CardIdlePreferences.getPreferenceValue(context, "sp_last_used_memory_size", 0L) as Number).toLong()
        // A stored 0 means no baseline yet. This call saves the current usage under both keys and
        // reports no change.
        if (lastMemoryUsed == 0L) {
            CardIdlePreferences.put(context, "sp_last_used_memory_size", memoryUsed)
            CardIdlePreferences.put(context, "sp_card_last_used_memory_size", memoryUsed)
            return 0L
        }
        // The baseline is not updated here, so the delta is always measured from the stored value.
        // A baseline of 3 GiB and current usage of 3.5 GiB give 0.5 GiB.
        return abs(memoryUsed - lastMemoryUsed)
    }

    @JvmStatic
    fun initCurrentExpandSize(context: Context) {
        val expandSatisfied = getExpandSize(context)
        // getExpandSize returns -1 when the value is missing, negative or saved before this boot.
        if (expandSatisfied >= 0L) {
            mExpandSizeUpdated = true
            mCurrentExpandSize = expandSatisfied
        }
        // With no usable stored size, AthenaServiceClient is created and bound.
        if (!mExpandSizeUpdated) {
            PhoneManagerLog.debug(TAG, "getMemoryInfo:updateCurrentExpandSize:$mCurrentExpandSize")
            mExpandTask = AthenaServiceClient(context)
            mExpandTask!!.bindService()
        }
    }

    private fun refreshMemoryData(context: Context) {
        var strMemory = ""
        // The ActivityManager is fetched once and then reused.
        if (mActivityManager == null) {
            mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }
        mActivityManager!!.getMemoryInfo(mMemoryInfo)
        // 输出格式：已用内存 / 总运存+扩展内存
        var strTotal = ""
        var percent = 0
        var memoryUsed = 0L
        var memoryTotal = formatMemoryDisplay(mMemoryInfo.totalMem)
        // These two fields keep the real device figures even when the confidential override below
        // replaces the local values.
        mMemoryTotal = memoryTotal
        var memoryAvailable = mMemoryInfo.availMem
        mMemoryAvailable = memoryAvailable

        try {
            if (FeatureOption.isConfidentialVersion) {
                val confidentialMemory = getConfidentialMemory()
                memoryTotal = confidentialMemory[0]
                memoryAvailable = confidentialMemory[1]
            }
            strTotal = FileSizeFormatter.formatTotalSize(context, memoryTotal)

            memoryUsed = memoryTotal - memoryAvailable
            strMemory = formatMemory(context, memoryUsed)
            val strExpand = FileSizeFormatter.formatTotalSize(context, mCurrentExpandSize * 1024 * 1024 * 1024)

            if (mCurrentExpandSize != 0L) {
                // Drops the last three characters of the formatted total and appends "+" and the
                // formatted expand size.
                strTotal = "${strTotal.substring(0, strTotal.length - 3)}+$strExpand"
            }
        } catch (e: Exception) {
            // On any exception, the values set so far are kept and the method continues.
            PhoneManagerLog.error(TAG, "$e")
        }

        // Uses float division. For example, 3 GiB used of 8 GiB gives 37.5 before rounding.
        percent = NumberUtils.round(memoryUsed * 100F / memoryTotal)

        if (OptimizeDataHelper.isExtendedDataSupported(context)) {
            // With extended data supported, the string holds raw byte counts instead of formatted
            // sizes.
            strMemory = "$memoryUsed / $memoryTotal"
        } else {
            strMemory += " / $strTotal"
        }

        val predictCleanupMemory = getUsedMemoryDelta(context, memoryUsed)

        mMemoryData = MemoryData(
            mStrMemory = strMemory,
            mPercent = percent,
            usedMemorySize = memoryUsed,
            totalMemorySize = memoryTotal,
            predictCleanupMemory = predictCleanupMemory,
        )
    }

    fun getExpandSize(context: Context): Long {
        var expand = (CardIdlePreferences.getPreferenceValue(context, KEY_EXPAND_SIZE, -1L) as Number).toLong()
        // A stale or negative stored value is normalised to -1.
        if (expand < 0 || !isExpandSizeValid(context)) {
            expand = -1L
        }
        return expand
    }

    fun getMemoryData(context: Context, refresh: Boolean): MemoryData {
        if (refresh) {
            refreshMemoryData(context)
        }
        // Until the first refresh, this is the default MemoryData with an empty string and zeros.
        return mMemoryData
    }

    fun formatMemory(context: Context, num: Long): String {
        return FileSizeFormatter.formatSize(context, num)
    }

    fun isExpandSizeValid(context: Context): Boolean {
        // Wall-clock time of the last boot. If now is 1,000,000 ms and uptime is 400,000 ms, boot
        // was at 600,000, so a save at 700,000 counts as valid.
        val os = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val lastUpdateTime =
            (CardIdlePreferences.getPreferenceValue(context, KEY_UPDATE_EXPAND_SIZE_TIME, 0L) as Number).toLong()
        return os < lastUpdateTime
    }

    fun saveExpandSize(context: Context, expandSize: Long) {
        CardIdlePreferences.put(context, KEY_EXPAND_SIZE, expandSize)
        CardIdlePreferences.put(
            context,
            KEY_UPDATE_EXPAND_SIZE_TIME,
            System.currentTimeMillis()
        )
        // Clears the flag so that a later updateExpandMemory call is no longer blocked.
        mExpandSizeUpdated = false
    }

    data class MemoryData(
        val mStrMemory: String = "",
        val mPercent: Int = 0,
        val usedMemorySize: Long = 0L,
        val totalMemorySize: Long = 0L,
        val predictCleanupMemory: Long = 0L,
    )
}
