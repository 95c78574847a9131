/*
 * Requests a pinned launcher shortcut for system acceleration, and reports RAM usage figures.
 * requestShortcut runs a chain of early exits (legacy flag, pin support, existing shortcut) before
 * it builds the shortcut, a broadcast callback to SystemAccelerationShortcutReceiver and a
 * statistics event. getRamUsage reads total and available memory from /proc/meminfo, falls back to
 * ActivityManager, and then adds swap-extension and pinned-provider bytes to both values.
 * getRamUsagePercent turns that pair into a used fraction. Totals are rounded up to a whole-GiB
 * size by roundToUnit, while available values stay exact, and the only state held is the lazily
 * compiled digit pattern.
 */
package com.oplus.phonemanager.common.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.helper.SystemAccelerationShortcutReceiver
import java.io.File
import java.io.FileReader
import java.util.regex.Pattern

object SystemAccelerationShortcutManager {

    private const val TAG = "SystemAccelerationShortcutManager"
    /**
     * ID shared by the pin request, enableShortcuts and the isShortcutAdded check, so all three
     * refer to the same launcher entry.
     */
    private const val SHORTCUTID_SYSTEM_ACCELERATION = "com.oplus.phonemanager.shortcut_system_acceleration"

    /**
     * Matches the first run of digits in a /proc/meminfo line and is compiled once on first use.
     */
    private val numberPattern: Pattern by lazy {
        Pattern.compile("[0-9]+")
    }

    @JvmStatic
    fun addShortcut(context: Context, from: Int) {
        // Delegates with the default isAllowRecordCancel of false.
        requestShortcut(context, from)
    }

    @JvmStatic
    @SuppressLint("InlinedApi")
    fun requestShortcut(context: Context, logFrom: Int, isAllowRecordCancel: Boolean = false) {
        // Each check below returns silently, so callers get no signal that nothing was requested.
        if (FeatureOption.isLegacyDeviceFlag()) {
            return
        }

        // The safe cast yields null if the service is missing, and the != true test then treats
        // null as unsupported.
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
        if (shortcutManager?.isRequestPinShortcutSupported != true) {
            return
        }

        // Skips a second pin request when the shortcut already exists.
        if (isShortcutAdded(context)) {
            return
        }

        // The shortcut launches by action only and tags its entry point in the enter_from extra;
        // AbTestUtil.wrapIntentForMain may change the intent further before it is stored.
        val systemOptIntent = Intent()
        systemOptIntent.putExtra(
            "enter_from",
            "launch_shortcut_sys_acceleration_opt"
        )
        systemOptIntent.action = "oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY"

        val systemOptShortCut =
            ShortcutInfo.Builder(context, SHORTCUTID_SYSTEM_ACCELERATION)
                .setIcon(
                    Icon.createWithBitmap(
                        BitmapFactory.decodeResource(
                            context.resources, R.drawable.ic_system_acceleration
                        )
                    )
                )
                .setShortLabel(context.getString(R.string.main_entry_title_system_acceleration))
                .setIntent(AbTestUtil.wrapIntentForMain(systemOptIntent))
                .build()
        // Explicit broadcast to SystemAccelerationShortcutReceiver, handed to requestPinShortcut
        // as its result sender; request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse
        // one PendingIntent.
        val callBackIntent = Intent()
        callBackIntent.setClass(
            context.applicationContext,
            SystemAccelerationShortcutReceiver::class.java
        )
        val intent =
            PendingIntent.getBroadcast(
                context,
                0,
                callBackIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        if (intent == null) {
            return
        }

        // Re-enables the ID in case it was disabled earlier; a failure here is only logged and the
        // pin request still goes ahead.
        try {
            shortcutManager?.enableShortcuts(listOf(SHORTCUTID_SYSTEM_ACCELERATION))
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "addShortCut systemOptShortCut enableShortcuts exception : $e")
        }

        // Only IllegalStateException is caught here; any other exception from requestPinShortcut
        // reaches the caller and skips the show event.
        try {
            shortcutManager?.requestPinShortcut(
                systemOptShortCut,
                intent.intentSender
            )
        } catch (e: IllegalStateException) {
            PhoneManagerLog.error(TAG, "addShortCut systemOptShortCut requestPinShortcut IllegalStateException : $e")
        }

        // Runs once the request is made, not when the user accepts it, so it counts prompts shown
        // rather than shortcuts pinned.
        logShortcutShow(logFrom, context)
    }

    /**
     * Rounds a memory size up to whole GiB and returns it in outputUnit, which is bytes with the
     * defaults. With bytes in, 4.3 GiB gives ret 4 with a positive remainder; ret+1 = 5 is odd and
     * above 4, so the result is 6 GiB. 2.3 GiB gives 3 GiB, 5.5 GiB gives 6 GiB and exactly 8 GiB
     * stays 8 GiB. A negative value truncates toward zero with a non-positive remainder, so -1024
     * returns 0.
     */
    private fun roundToUnit(value: Long, inputUnit: Long = 1, outputUnit: Long = inputUnit): Long {
        // 1L shl 30 = 1073741824L = 1G
        val inputUnitsPerGib = (1L shl 30) / inputUnit
        // Reuses the input factor when both units match, which avoids a second division.
        val outputUnitsPerGib = if (outputUnit != inputUnit) (1L shl 30) / outputUnit else inputUnitsPerGib
        // Round up to whole units; odd counts above 4 move on to the next even count.
        var ret = (value / inputUnitsPerGib).toInt()
        if (value % inputUnitsPerGib > 0) {
            // 举例：如果 value 是 4.3，休整到整数就会判定为 5
            // 需要再进一步，判定是否大于 4，因此需要加到 2
            // 以此类推
            ret = if (((ret + 1) and 1) != 0 && (ret + 1) > 4) {
                ret + 2
            } else {
                ret + 1
            }
        }
        // Multiplying the GiB count by the units per GiB converts it back to outputUnit.
        return ret.toLong() * outputUnitsPerGib
    }

    /**
     * Reads the extra swap size in GiB from system properties, but only when the condition
     * property is exactly "true". A missing or non-numeric size counts as 0, and the GiB count is
     * converted to bytes on return.
     */
    private fun getExpandMemoryBytes(): Long {
        // 1L shl 30 = 1073741824L = 1G
        val enableExpandMemory =
            SystemPropertiesFeature.getPropertyOrDefault(
                "persist.sys.oplus.nandswap.condition", "false"
            ) == "true"

        val result = if (enableExpandMemory) {
            SystemPropertiesFeature.getPropertyOrDefault(
                "persist.sys.oplus.nandswap.swapsize.curr", "0"
            ).toIntOrNull()?.toLong() ?: 0L
        } else {
            0L
        }
        // The logged value is still in GiB, before the conversion to bytes.
        PhoneManagerLog.debug(TAG, "getExpandMemoryBytesSize result gb=$result")
        return result * (1L shl 30)
    }

    @JvmStatic
    fun getRamUsage(context: Context): Pair<Long, Long> {
        try {
            var meminfo = getRamUsageFromMeminfo()
            // A negative value marks a field the meminfo parse could not read; the AMS pair then
            // replaces both values.
            if (meminfo.first < 0 || meminfo.second < 0) {
                meminfo = getRamUsageFromAms(context);
            }

            val expandMemoryBytes = getExpandMemoryBytes();
            val rom2RamBytes = getRom2RamBytes(context)

            val total = meminfo.first + expandMemoryBytes + rom2RamBytes
            val avail = meminfo.second + expandMemoryBytes + rom2RamBytes
            meminfo = Pair(total, avail)

            PhoneManagerLog.debug(
                TAG,
                "getRamUsageCondition, avail=${meminfo.second}, total=${meminfo.first}" +
                        ", used=${meminfo.first - meminfo.second}"
            )
            return meminfo
        } catch (t: Throwable) {
            // Any throwable, including a missing /proc/meminfo, falls back to the AMS values
            // without the expand and rom2ram additions.
            PhoneManagerLog.error(TAG, "getRamUsageCondition error:$t, try to get from AMS")
            return getRamUsageFromAms(context)
        }
    }

    /**
     * Total is rounded through roundToUnit while available stays raw; any failure returns (0, 0),
     * which getRamUsagePercent maps to 0.
     */
    private fun getRamUsageFromAms(context: Context): Pair<Long, Long> {
        try {
            val mActivityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            mActivityManager.getMemoryInfo(memoryInfo)
            val availBytes = memoryInfo.availMem  // avail
            val totalBytes = memoryInfo.totalMem  // total real
            val adjTotalBytes = roundToUnit(
                totalBytes
            ) // adjust total value for displaying, round/ceil to the closest available ram specification
            PhoneManagerLog.debug(
                TAG,
                "getRamUsagePercentFromAMS avail=$availBytes B, total(real)=$totalBytes B,"
                        + " total(display)=$adjTotalBytes B"
            )
            return Pair(adjTotalBytes, availBytes)
        } catch (t: Throwable) {
            PhoneManagerLog.error(TAG, "getRamUsagePercentFromAMS error:$t")
            return Pair(0L, 0L)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun getRamUsageFromMeminfo(): Pair<Long, Long> {
        var totalRam = -1L
        var availRam = -1L

        FileReader(File("/proc/meminfo"))
            .use { reader ->
                for (line in reader.readLines()) {
                    if (line.contains("MemTotal:")) {
                        val matcher = numberPattern.matcher(
                            line
                        )
                        if (matcher.find()) {
                            val groupStr = matcher.group()
                            // adjust total value for displaying, round/ceil to the closest available ram specification
                            totalRam = (groupStr.toLongOrNull() ?: -1L)
                        } else {
                            PhoneManagerLog.warn(
                                TAG,
                                "getRamUsagePercent MemTotal line:$line"
                            )
                        }
                    }
                    if (line.contains("MemAvailable:")) {
                        val matcher = numberPattern.matcher(line)
                        if (matcher.find()) {
                            val groupStr = matcher.group()
                            availRam = (groupStr.toLongOrNull() ?: -1L)
                        } else {
                            PhoneManagerLog.warn(
                                TAG,
                                "getRamUsagePercent MemAvailable line:$line"
                            )
                        }
                    }
                    // Stops scanning once both values are found, since the rest of the file is not
                    // needed.
                    if (totalRam >= 0 && availRam >= 0) {
                        break
                    }

                }
                // This return leaves getRamUsageFromMeminfo itself from inside the use lambda, and
                // use then closes the reader.
                return Pair(
                    roundToUnit(
                        totalRam * 1024L
                    ), availRam * 1024L
                )
            }
    }

    @JvmStatic
    fun getRamUsagePercent(context: Context): Float {
        try {
            val ramUsage = getRamUsage(context)
            val percent = if (ramUsage.first > 0) {
                ((ramUsage.first - ramUsage.second).toFloat() / ramUsage.first).coerceIn(0f, 1f)
            } else {
                0f
            }
            PhoneManagerLog.debug(
                TAG,
                "getRamUsagePercent, avail=${ramUsage.second}, total=${ramUsage.first}" +
                        ", used percent=$percent"
            )
            return percent
        } catch (t: Throwable) {
            PhoneManagerLog.error(TAG, "getRamUsagePercent error:$t, try to get from AMS")
            return 0f
        }
    }

    /**
     * Asks a content provider, through an unstable client, for its pinned byte count. A missing
     * provider, a null bundle or any throwable yields 0, and use releases a non-null client on
     * every path.
     */
    private fun getRom2RamBytes(context: Context): Long {
        try {
            val uri = Uri.parse("content://0@com.oplus.athena.database")
            context.contentResolver.acquireUnstableContentProviderClient(uri).use { client ->
                if (client != null) {
                    val ret = client.call("get_rom2ram_pinned_bytes", null, null)
                    val result = ret?.getLong("pinned_bytes") ?: 0L
                    PhoneManagerLog.debug(
                        TAG,
                        "getRom2RamBytesSize result=$result, rom2ram=${ret != null}" +
                            ", bytes=${ret?.getLong("pinned_bytes")}"
                    )
                    return result
                }
            }
        } catch (t: Throwable) {
            PhoneManagerLog.error(TAG, "getRom2RamBytesSize failure:$t")
        }
        PhoneManagerLog.info(TAG, "getRom2RamBytesSize query provider failed, return default")
        return 0
    }

    @JvmStatic
    fun getShortcutStatus(context: Context): Int {
        // Maps the added state to 1, otherwise 0.
        return if (isShortcutAdded(context)) 1 else 0
    }

    @JvmStatic
    fun isPinShortcutSupported(context: Context): Boolean {
        // Same support check that requestShortcut uses, exposed for callers.
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
        return shortcutManager?.isRequestPinShortcutSupported ?: false
    }

    @JvmStatic
    fun isShortcutAdded(context: Context): Boolean {
        // The added state comes entirely from CardFeatureGate.hasShortcut for the shared ID.
        return CardFeatureGate.hasShortcut(context, SHORTCUTID_SYSTEM_ACCELERATION)
    }

    @Suppress("CyclomaticComplexMethod")
    private fun logShortcutShow(from: Int, context: Context) {
        // Maps the caller's from code to a statistics event; any value other than 0, 1 or 2
        // reports nothing.
        when (from) {
            0 -> {
                ClearStatistics.report(context, "system_acceleration_guide_show");
            }

            1 -> {
                ClearStatistics.report(context, "system_acc_setting_show");
            }

            2 -> {
                ClearStatistics.report(context, "system_acc_system_opt_show");
            }
        }
    }
}
