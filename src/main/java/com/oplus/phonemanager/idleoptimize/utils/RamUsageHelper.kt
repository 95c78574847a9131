/*
 * Measures system RAM usage as a fraction and keeps a rolling history of twelve samples in
 * preferences. getRamUsagePercent reads /proc/meminfo and falls back to ActivityManager when
 * either value is negative. It then adds extended swap size from system properties and ROM-to-RAM
 * pinned bytes from a content provider to both total and available. requestRamUsageData appends
 * fresh samples, pads or trims the stored comma-separated list to exactly twelve, and writes it
 * back.
 */
package com.oplus.phonemanager.idleoptimize.utils

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import com.avast.android.sdk.antivirus.partner.obfuscated.roundUpToStorageSize
import com.avast.android.sdk.antivirus.partner.obfuscated.CardIdlePreferences
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.io.File
import java.io.FileReader
import java.util.LinkedList
import java.util.regex.Pattern

private const val TAG = "RamUsageHelper"
private const val KEY_MEMORY_USED_PERCENT = "sp_card_used_memory_percent"
/**
 * Bytes in one GiB (2^30), used to turn the swap size property, counted in GB, into bytes.
 */
private const val SIZE_GB_BYTES = 1073741824L

// 用于提取数字的正则
private val numberPattern: Pattern by lazy { Pattern.compile("[0-9]+") }

/*从 /proc/meminfo 读取内存信息，返回 (总量, 可用量)，单位字节*/
private fun readMeminfo(): Pair<Long, Long> {
    // -1 marks a value not yet found. A missing MemAvailable line leaves -1024 after the multiply,
    // which getRamUsagePercent treats as missing.
    var memTotal = -1L
    var memAvailable = -1L
    // /proc/meminfo gives kB, hence the multiply by 1024. For example, "MemTotal: 7864320 kB"
    // becomes 8053063680 bytes before rounding.
    FileReader(File("/proc/meminfo")).use { reader ->
        val lines = reader.readLines()
        for (line in lines) {
            if (line.startsWith("MemTotal:")) {
                // The first run of digits on the line is taken as the kB value. A line without
                // digits is logged and leaves the value at -1.
                numberPattern.matcher(line).run {
                    if (find()) {
                        memTotal = group().toLongOrNull() ?: -1L
                    } else {
                        PhoneManagerLog.warn(TAG, "getRamUsagePercent MemTotal line:$line")
                    }
                }
            }
            if (line.startsWith("MemAvailable:")) {
                numberPattern.matcher(line).run {
                    if (find()) {
                        memAvailable = group().toLongOrNull() ?: -1L
                    } else {
                        PhoneManagerLog.warn(TAG, "getRamUsagePercent MemAvailable line:$line")
                    }
                }
            }
            // 找到两个我们都想要的值时，提前退出循环。
            if (memTotal >= 0 && memAvailable >= 0) {
                break
            }
        }
    }
    // Only the total is rounded up; available stays the exact byte count.
    return (memTotal * 1024).roundUpToStorageSize() to (memAvailable * 1024)
}

/**
 * 获取扩展内存大小
 */
private fun getExpandMemoryBytesSize(): Long {
    var size = 0L
    // Swap is counted only when the condition property is exactly "true". A current size of "4"
    // yields 4 * 1073741824 = 4294967296 bytes, and a non-integer value yields 0.
    val enable =
        SystemPropertiesFeature.getPropertyOrDefault(
            "persist.sys.oplus.nandswap.condition",
            "false"
        ) == "true"
    if (enable) {
        size =
            SystemPropertiesFeature.getPropertyOrDefault(
                "persist.sys.oplus.nandswap.swapsize.curr",
                "0"
            ).toIntOrNull()?.toLong() ?: 0
    }
    PhoneManagerLog.debug(TAG, "getExpandMemoryBytesSize result gb=$size")
    return size * SIZE_GB_BYTES
}

/*
 * 从 ActivityManager 获取内存总量（取整后用于展示）和可用量。
 */
private fun getRamUsagePercentFromAms(context: Context): Pair<Long, Long> = try {
    // Any failure here is caught and reported as 0 to 0.
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    am.getMemoryInfo(info)
    val realAvailMem = info.availMem
    val realTotalMem = info.totalMem
    val displayTotalMem = realTotalMem.roundUpToStorageSize()
    PhoneManagerLog.debug(TAG,"getRamUsagePercentFromAMS avail=$realAvailMem B, total(real)=$realTotalMem B, total(display)=$displayTotalMem B")
    displayTotalMem to realAvailMem
} catch (t: Throwable) {
    PhoneManagerLog.error(TAG,"getRamUsagePercentFromAMS error:$t")
    0L to 0L
}

/**
 *
 * 获取ROM2RAM大小。
 */
private fun getRom2RamBytesSize(context: Context): Long {
    try {
        // use closes the client. A null client, a null call result or an exception all end in the
        // default 0.
        context.contentResolver.acquireUnstableContentProviderClient(Uri.parse("content://0@com.oplus.athena.database"))?.use {
            val callResult = it.call("get_rom2ram_pinned_bytes", null, null)
            val result = callResult?.getLong("pinned_bytes") ?: 0
            PhoneManagerLog.debug(TAG,"getRom2RamBytesSize result=$result, rom2ram=${callResult != null}, bytes=${callResult?.getLong("pinned_bytes")}")
            return result
        }
    } catch (t: Throwable) {
        PhoneManagerLog.error(TAG,"getRom2RamBytesSize failure:$t")
    }
    PhoneManagerLog.info(TAG,"getRom2RamBytesSize query provider failed, return default")
    return 0L
}

/**
 * 获取系统内存使用率
 */
fun getRamUsagePercent(context: Context): Float {
    try {
        var (totalMemory, availableMemory) = readMeminfo()
        if (totalMemory < 0 || availableMemory < 0) {
            val memInfo = getRamUsagePercentFromAms(context)
            totalMemory = memInfo.first
            availableMemory = memInfo.second
        }
        val expMem = getExpandMemoryBytesSize()
        val rom2ram = getRom2RamBytesSize(context)
        // Both sides grow by the same amount, treating swap and pinned bytes as free capacity.
        // Total 8 GiB with 2 GiB available plus 4 GiB swap gives 6 of 12 GiB used, 0.5 instead of
        // 0.75.
        availableMemory += expMem + rom2ram
        totalMemory += expMem + rom2ram
        val used = (totalMemory - availableMemory).toFloat()
        val usedPercent = (used / totalMemory).coerceIn(0f, 1f)
        PhoneManagerLog.debug(TAG,"getRamUsagePercent, avail=$availableMemory, total=$totalMemory, used percent=$usedPercent")
        return usedPercent
    } catch (t: Throwable) {
        // Any exception in the chain ends in 0f.
        PhoneManagerLog.error(TAG,"getRamUsagePercent error:$t, try to get from AMS")
    }
    return 0f
}

/**
 * 更新卡片系统总内存使用率数据, 保留12项数据
 */
fun requestRamUsageData(context: Context?) {
    if (context != null) {
        val dataList = LinkedList<Float>()
        val prevData =
            CardIdlePreferences.getPreferenceValue(
                context,
                KEY_MEMORY_USED_PERCENT,
                ""
            ) as String
        // An empty stored string means there is no history yet.
        if (prevData.isNotEmpty()) {
            val prevDataList = prevData.split(",").map { str -> str.toFloat() }
            dataList.addAll(prevDataList)
        }
        dataList.add(getRamUsagePercent(context))
        // With a short history the list is padded with further fresh samples, so a first call
        // stores twelve readings.
        while (dataList.size < 12) {
            dataList.add(getRamUsagePercent(context))
        }
        // Oldest entries are dropped from the front. With twelve stored, the new sample makes
        // thirteen and the first is removed.
        while (dataList.size > 12) {
            dataList.removeFirst()
        }
        PhoneManagerLog.debug(TAG,"requestRamUsageData size:${dataList.size}")
        CardIdlePreferences.put(
            context,
            KEY_MEMORY_USED_PERCENT,
            dataList.joinToString(",")
        )
    }
}
