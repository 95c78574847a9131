/*
 * Loads battery-level history from a power-manager content provider into a caller-supplied map
 * keyed by "yyyy-MM-dd HH:mm", with the minutes rounded down to :00 or :30. The plain table gives
 * stored timestamps filtered to the last 25 hours. The "_v" table gives rows whose times are
 * rebuilt from saved_id, counting back 30 minutes per id from now. loadBatteryLevelsV uses the
 * "_v" table and falls back to the plain loader when no last id can be read. Both loaders return
 * the map size, or 0 on an exception; rows in the same half-hour slot overwrite each other.
 * getBatteryStatus reads the live level and status instead.
 */
package com.oplus.phonemanager.idleoptimize.battery

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.BatteryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryLevelRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.text.SimpleDateFormat

object BatteryDatabaseUtil {
    private val baseUri = Uri.parse("content://com.oplus.powermanager")
    private val batteryStatsUri = Uri.withAppendedPath(baseUri, "battery_stats_list")
    private val batteryStatsVUri = Uri.withAppendedPath(baseUri, "battery_stats_list_v")

    /**
     * The last two characters of this pattern are the minutes, which the half-hour rounding below
     * replaces.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    @JvmStatic
    @SuppressLint("Range")
    fun loadBatteryLevels(
        context: Context,
        levelMap: LinkedHashMap<String, BatteryLevelRecord>
    ): Int {
        val savedTime: StringBuilder = StringBuilder()
        // Cutoff 25 hours before now in epoch millis (25 * 3600000 = 90,000,000 ms), passed as a
        // string argument to the saved_time_millis filter.
        val BATTERY_FULL_TIME: String = (System.currentTimeMillis() - 25 * 3600000).toString()
        PhoneManagerLog.debug("BatteryDatabaseUtil", "BATTERY_FULL_TIME:" + BATTERY_FULL_TIME)
        val selection = "saved_time_millis>=?"
        val selectionArgs = arrayOf(BATTERY_FULL_TIME)
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                batteryStatsUri,
                null,
                selection,
                selectionArgs,
                null
            )

            if (cursor != null && cursor.getCount() !== 0) {
                while (cursor.moveToNext()) {
                    // One builder is reused for every row and overwritten with that row's
                    // saved_time text.
                    savedTime.replace(
                        0,
                        savedTime.length,
                        cursor.getString(cursor.getColumnIndex("saved_time"))
                    )
                    // round down to the half hour
                    var minutes = savedTime.substring(savedTime.length - 2)
                    // Rounds the minutes down to the slot start: "14:47" becomes "14:30" and
                    // "09:12" becomes "09:00". A non-numeric ending throws and lands in the catch.
                    minutes = if (minutes.toInt() >= 30) "30" else "00"
                    savedTime.replace(savedTime.length - 2, savedTime.length, minutes)
                    var mTime = savedTime.toString()
                    // A later row in the same slot replaces the earlier record, while the
                    // LinkedHashMap keeps the key's first insertion position.
                    levelMap[mTime] = BatteryLevelRecord(
                        cursor.getInt(cursor.getColumnIndex("battery_level")),
                        cursor.getInt(cursor.getColumnIndex("battery_status")),
                        -1.0f
                    )
                }
            } else {
                PhoneManagerLog.error(
                    "BatteryDatabaseUtil",
                    "Fail to getBatteryLevelStats cursor is null"
                )
            }
            cursor?.close()
        } catch (e: Exception) {
            cursor?.close()
            PhoneManagerLog.error("BatteryDatabaseUtil", e.toString())
            // Returns 0 even if some rows were already put into levelMap before the failure.
            return 0
        }
        // The count includes any entries the caller put in the map before this call.
        return levelMap.size
    }

    @JvmStatic
    @SuppressLint("Range")
    private fun getLastBatteryStatsId(context: Context): Int {
        PhoneManagerLog.debug("BatteryDatabaseUtil", "getBatteryLevelStatsLast")
        var cursor: Cursor? = null
        var lastId = 0
        try {
            // Reads the whole view and takes saved_id from its last row; lastId stays 0 when the
            // view is empty, null or the query throws.
            cursor = context.contentResolver.query(batteryStatsVUri, null, null, null, null)
            if (cursor != null && cursor.getCount() !== 0) {
                cursor.moveToLast()
                lastId = cursor.getInt(cursor.getColumnIndex("saved_id"))
                PhoneManagerLog.debug("BatteryDatabaseUtil", "[getBatteryLevelStatsLast]:lastId=" + lastId)
            } else PhoneManagerLog.error(
                "BatteryDatabaseUtil",
                "Fail to getBatteryLevelStatsV cursor is null"
            )

            cursor?.close()
        } catch (e: Exception) {
            cursor?.close()
            PhoneManagerLog.error("BatteryDatabaseUtil", e.toString())
        }
        return lastId
    }


    @JvmStatic
    @SuppressLint("Range")
    fun loadBatteryLevelsV(
        context: Context,
        levelMap: LinkedHashMap<String, BatteryLevelRecord>
    ): Int {
        // A lastId of 0 is the signal to fall back to the timestamped table.
        val lastId = getLastBatteryStatsId(context)
        return if (lastId == 0) {
            loadBatteryLevels(context, levelMap)
        } else {
            // Keeps a window of up to 50 ids: lastId 120 gives minId 71, so ids 71 through 120 are
            // read; the result is clamped at 0.
            var minId = lastId - 49
            if (minId < 0) {
                minId = 0
            }
            val selection = "saved_id>=? group by (saved_id)"
            val selectionArgs =
                arrayOf(minId.toString())

            // Sampled once, so every row's time is measured from the same reference.
            var now = System.currentTimeMillis()

            PhoneManagerLog.debug("BatteryDatabaseUtil", "getBatteryLevelStatsV:" + timeFormat.format(now))
            val mStringBuilder = StringBuilder()
            var cursor: Cursor? = null
            try {
                val per = 1000 * 60 * 30 //30 min
                cursor = context.contentResolver.query(
                    batteryStatsVUri,
                    null,
                    selection,
                    selectionArgs,
                    null
                )
                if (cursor != null && cursor.getCount() !== 0) {
                    while (cursor.moveToNext()) {
                        // Each id step back is one 30-minute slot. With lastId 120, a row with
                        // saved_id 118 gets 2 * 1,800,000 = 3,600,000 ms, placing it one hour
                        // before now.
                        val offset = (lastId - cursor.getInt(cursor.getColumnIndex("saved_id"))) * per
                        mStringBuilder.replace(
                            0,
                            mStringBuilder.length,
                            timeFormat.format(now - offset)
                        )
                        // round down to the half hour
                        var minutes = mStringBuilder.substring(mStringBuilder.length - 2)
                        minutes = if (minutes.toInt() >= 30) "30" else "00"
                        mStringBuilder.replace(
                            mStringBuilder.length - 2,
                            mStringBuilder.length,
                            minutes
                        )
                        var time = mStringBuilder.toString()
                        // Only the level is read from this table; status is not taken from it.
                        levelMap[time] = BatteryLevelRecord(
                            cursor.getInt(cursor.getColumnIndex("battery_level"))
                        )
                    }
                } else  PhoneManagerLog.error(
                    "BatteryDatabaseUtil",
                    "Fail to getBatteryLevelStatsV cursor is null"
                )

                cursor?.close()
            } catch (e: Exception) {
                cursor?.close()
                PhoneManagerLog.error("BatteryDatabaseUtil", e.toString())
                return 0
            }
            // Size of the whole map, including entries that existed before the call.
            levelMap.size
        }
    }

    /**
     * 获取电池状态
     */
    @JvmStatic
    fun getBatteryStatus(context: Context): PowerDataPacker.PowerInfo {
        // CAPACITY gives the charge percentage and STATUS gives one of the
        // BatteryManager.BATTERY_STATUS_* codes.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
        return PowerDataPacker.PowerInfo(level, status)
    }
}
