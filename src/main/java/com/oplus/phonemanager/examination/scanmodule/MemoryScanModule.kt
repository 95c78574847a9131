/*
 * Supplies one memory-optimisation item to the examination scan. scan returns a single
 * AutoOptimizeResult whose title is built from a freed size of 0. The item's createClient does the
 * work: it samples MemAvailable from /proc/meminfo through getAvailableMemory, starts ClearUtil's
 * memory cleanup, waits, samples again and rewrites the title with the difference.
 * describeMemorySize turns a byte count into that title and omits amounts below its threshold.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitMultiplier
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoOptimizedItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader

/**
 * 内存自动加速体检项。
 */
class MemoryScanModule : ScanModule() {

    override fun addModule(module: ScanModule) {
    }

    override fun getItemGroup(): Int = 7

    override fun initInfo(info: RetryConfig) {
        info.priority = 2131887307
        info.timeout = 0
    }

    override fun offLoad(context: Context) {
    }

    override fun onLoad(context: Context) {
    }

    override fun scan(context: Context): MutableList<ItemModel> {
        val uiItems = mutableListOf<ItemModel>()
        val autoOptimize = AutoOptimizeResult().apply {
            // Starts from a freed size of 0; createClient later replaces the title with the
            // measured amount.
            setTitle(describeMemorySize(0L, context))
            setDescription(context.getString(2131887304))
            // The label makes this call the module's getItemGroup(), which returns 7, rather than
            // a member of the item receiver.
            setCategory(this@MemoryScanModule.getItemGroup())
        }
        uiItems.add(autoOptimize)
        return uiItems
    }

    inner class AutoOptimizeResult : AutoOptimizedItem() {
        /**
         * Bytes freed in the last createClient run, clamped so it is never negative.
         */
        private var freedBytes: Long = 0L
        /**
         * Pause after cleanup starts. A value of 0 selects the 2,000 ms default, and the shown
         * code never changes it from 0.
         */
        private var delayMs: Long = 0L

        override fun getCategory() = 7

        /**
         * Reads MemAvailable before and after ClearUtil.startCleanUpMemory and reports the difference as the freed size
         * in the title.
         */
        override fun createClient(context: Context): ItemState {
            val before = getAvailableMemory()
            ClearUtil.startCleanUpMemory(context, ArrayList())
            try {
                // Gives the cleanup time to act before the second sample. An interrupt shortens
                // the wait and is only logged.
                Thread.sleep(if (delayMs == 0L) 2_000L else delayMs)
            } catch (e: InterruptedException) {
                PhoneManagerLog.error("MemoryScanModule", "autoOptimization exception : $e")
            }
            val after = getAvailableMemory()
            // Example: 900 MB available before and 850 MB after gives freedBytes 0 instead of −50
            // MB.
            freedBytes = (after - before).coerceAtLeast(0L)
            setTitle(describeMemorySize(freedBytes, context))
            PhoneManagerLog.debug("MemoryScanModule", "autoOptimization() delta=$freedBytes, title=${getTitle()}")
            return ItemState().apply {
                width = 1
                position = 0
                height = 0
                // Carries the title just set from freedBytes.
                name = this@AutoOptimizeResult.getTitle()
                selected = true
                level = 7
            }
        }

        override fun getPriority() = 4

        override fun scan(context: Context) {
        }
    }

    /**
     * Returns MemAvailable in bytes. Returns 0 when the line is not found, a blank line comes
     * first, or the file is missing.
     */
    fun getAvailableMemory(): Long {
        var memAvailable: String? = null
        try {
            FileReader("/proc/meminfo").use { fileReader ->
                BufferedReader(fileReader).use { bufferedReader ->
                    while (true) {
                        val readLine = bufferedReader.readLine() ?: break
                        if (readLine.isNullOrEmpty()) break
                        val split = readLine.split(":")
                        // split[0] is the field name before the first colon, so only the
                        // MemAvailable line matches.
                        if (split.isNotEmpty() && split[0] == "MemAvailable") {
                            val builder = StringBuilder()
                            // Keeps every digit in the line: "MemAvailable:  3456789 kB" gives
                            // "3456789", which the return turns into 3,539,751,936 bytes.
                            readLine.forEach { char ->
                                if (char.isDigit()) {
                                    builder.append(char)
                                }
                            }
                            memAvailable = builder.toString()
                            PhoneManagerLog.debug("MemoryScanModule", "getMemAvailable break size=$memAvailable")
                            break
                        }
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            // Only FileNotFoundException is caught; any other exception propagates to the caller.
            PhoneManagerLog.error("MemoryScanModule", "getMemAvailable $e")
        }
        // /proc/meminfo reports the value in kB
        return memAvailable?.toLong()?.times(1024L) ?: 0L
    }

    /**
     * Sizes below the UnitMultiplier.times(20, 1024 * 1024L) threshold get the generic text with no amount.
     */
    private fun describeMemorySize(size: Long, context: Context): String {
        return if (size >= UnitMultiplier.times(20, 1024 * 1024L)) {
            // Larger sizes are formatted by SizeFormatter.formatSize and wrapped by unicodeWrap
            // before going into the template.
            context.getString(
                2131887306,
                SizeFormatter.unicodeWrap(SizeFormatter.formatSize(context, size))
            )
        } else {
            context.getString(2131887305)
        }
    }

    companion object
}
