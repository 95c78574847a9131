/*
 * Tracks up to five red points as bit flags packed into one int in the "main_settings"
 * preferences. Alongside the mask it keeps a last-show timestamp per bit and the notification id
 * behind the clear, VR and system-opt points. Most public entry points do nothing unless
 * FeatureOption.isAllExpRegionNonOnePlusStatic() holds. They map an entry type or notification id
 * to a bit and funnel writes through saveResultByType, which rewrites the mask, recounts the set
 * bits into pointCount and calls updateBadgeCount. updateBadgeCount pushes that count to the
 * launcher unless it equals the last pushed value. The hasResetBadge flag forces the pushed count
 * to zero until reShowBadgeCount clears it.
 */
package com.oplus.phonemanager.common.redpoint

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * Keeps one persisted bitmask of red points, one bit per entry, in the "main_settings"
 * preferences, and drives the launcher badge with the number of set bits. updateThreshold takes a
 * lock, and mask writes are synchronized on this object; the other cached fields are read and
 * written without one.
 */
object RedPointManager {

    /**
     * Always returns the whole stored mask, not just the bit for type. The type only becomes the
     * log tag for the recount, and the default type 0 gives an empty tag, which makes the recount
     * silent. An unset mask reads as 0.
     */
    private fun getResultByType(type: Int = 0, updateCount: Boolean = true): Int {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val result = sharedPreferences.getInt(SP_KEY_RED_POINT, POINT_NO_RED)
        val typeStr = if (type == POINT_NO_RED) "" else type.toString()
        if (updateCount) {
            updateCountFromResult(result, typeStr)
        }
        return result
    }

    /**
     * Recomputes pointCount from the stored mask before returning it, so the value reflects
     * preferences rather than the last cached count. The check of hasResetBadge and badgeOpen is
     * not applied here.
     */
    fun getBadgeCount(): Int {
        updateCountFromResult(getResultByType())
        return pointCount
    }

    /**
     * Loads the thresholds first, then tests one bit. Entry types that toResultBit does not know
     * map to 0, and hasRedPoint answers false for them.
     */
    fun hasRedPointByType(entryType: Int): Boolean {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return false
        }
        updateThreshold()
        val type = toResultBit(entryType)
        return hasRedPoint(type)
    }

    /**
     * Masks the full stored value with the bit, e.g. stored 0x03 with type 0x02 gives 0x02, which
     * is true. Zero or negative types are rejected before any preference read.
     */
    private fun hasRedPoint(type: Int): Boolean {
        if (type <= POINT_NO_RED) {
            return false
        }
        return getResultByType(type) and type > 0
    }

    // Maps an entry type (2 clean, 3 vr, 4 app manager, 12 battery, 13 system opt) to its red point bit
    private fun toResultBit(entryType: Int): Int {
        return when (entryType) {
            2 -> POINT_IN_CLEAR
            3 -> POINT_IN_VR
            4 -> POINT_IN_APP_MANAGER
            12 -> POINT_IN_BATTERY
            13 -> POINT_IN_SYSTEM_OPT
            else -> POINT_NO_RED
        }
    }

    /**
     * Groups notification ids into the bit they drive: the trash ids and no_clear_days go to
     * clear, two virus ids go to VR, two ids go to system opt. Unknown ids give 0, which callers
     * reject.
     */
    private fun getTypeByNotificationId(notificationId: String): Int {
        PhoneManagerLog.debug(TAG, "getTypeByNotificationId, notificationId=$notificationId")
        return when (notificationId) {
            "trash_facebook",
            "trash_large_file",
            "trash_duplicate_photo",
            "no_clear_days",
            "trash_whatsapp",
            "trash_duplicate_file",
            "trash_alarm",
            "trash_video",
            "trash_instagram",
            "trash_apk",
            "trash_gallery",
            "trash_advice" ->
                POINT_IN_CLEAR

            "virus_found" -> POINT_IN_VR
            "no_virus_scan_days" -> POINT_IN_VR
            "device_boost" -> POINT_IN_SYSTEM_OPT
            "trash_system_opt" -> POINT_IN_SYSTEM_OPT
            else -> POINT_NO_RED
        }
    }

    /**
     * Synchronized so that the read-modify-write of the mask cannot interleave with
     * saveAndShowBadge on another thread.
     */
    @Synchronized
    private fun saveResultByType(
        type: Int,
        result: Boolean,
        updateTime: Boolean = true,
        fromCard: Boolean = false
    ): Boolean {
        if (type <= POINT_NO_RED) {
            return false
        }
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        // The mask is read with the default type, so the recount inside getResultByType runs
        // without logging.
        val lastResult = getResultByType()
        var currentResult: Int
        // Setting ORs the bit in and clearing ANDs with its complement. For example, last 0x03
        // cleared with 0x02 gives 0x01.
        if (result) {
            currentResult = lastResult or type
        } else {
            currentResult = lastResult and type.inv()
        }
        PhoneManagerLog.debug(TAG, "saveResultByType type=$type, result=$result, lastResult=$lastResult, current=$currentResult")
        // When nothing changes, no timestamp, write or badge push happens. The caller gets back
        // its own requested state: true for a set that was already set, false for a clear that was
        // already clear.
        if (lastResult == currentResult) {
            return result
        }
        // The timestamp is stored only when the mask really changes, under the key for this bit.
        if (updateTime) {
            saveLastShowTime(type)
        }
        val editor = sharedPreferences.edit()
        editor.putInt(SP_KEY_RED_POINT, currentResult)
        editor.apply()
        // The count is refreshed from the new value in memory, not reread, because apply() writes
        // asynchronously.
        updateCountFromResult(currentResult, "saveResultByType")
        updateBadgeCount()
        return true
    }

    /**
     * Counts the set bits among the five known flags. For example, 0x13 (clear, VR, system opt)
     * gives 3. Bits outside these five are ignored. The count is logged only when a tag is given.
     */
    private fun updateCountFromResult(result: Int, tag: String = "") {
        val lastCount = pointCount
        pointCount = POINT_NO_RED
        if (result and POINT_IN_CLEAR > 0) {
            pointCount += 1
        }
        if (result and POINT_IN_VR > 0) {
            pointCount += 1
        }
        if (result and POINT_IN_APP_MANAGER > 0) {
            pointCount += 1
        }
        if (result and POINT_IN_BATTERY > 0) {
            pointCount += 1
        }
        if (result and POINT_IN_SYSTEM_OPT > 0) {
            pointCount += 1
        }
        if (tag.isEmpty()) {
            return
        }
        PhoneManagerLog.debug(TAG, "$tag: result=$result, lastCount = $lastCount, count=$pointCount")
    }

    /**
     * Clears the reset flag so updateBadgeCount stops zeroing the count. The mask is reread only
     * when updateCount is true. Otherwise the last cached pointCount is pushed, or nothing is
     * pushed if it equals the last pushed value.
     */
    fun reShowBadgeCount(updateCount: Boolean = false) {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        PhoneManagerLog.debug(TAG, "reShowBadgeCount")
        if (updateCount) {
            updateCountFromResult(getResultByType(), "reShowBadgeCount")
        }
        hasResetBadge = false
        updateBadgeCount()
    }

    /**
     * Entry types that toResultBit does not map become 0, which saveResultByType rejects without
     * writing.
     */
    fun saveResult(entryType: Int, result: Boolean, updateTime: Boolean = true) {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            PhoneManagerLog.warn(TAG, "saveResult return not support!")
            return
        }
        PhoneManagerLog.debug(TAG, "saveResult: entryType=$entryType, result = $result, updateTime=$updateTime")
        val type = toResultBit(entryType)
        saveResultByType(type, result, updateTime)
    }

    /**
     * Only clears the clear point when it was raised by this same notification id. The last-show
     * time is left unchanged.
     */
    private fun removeClearRedPoint(notificationId: String) {
        if (hasRedPoint(POINT_IN_CLEAR) && getClearType().first == notificationId) {
            saveResultByType(POINT_IN_CLEAR, false, false)
        }
    }

    private fun saveLastShowTime(type: Int) {
        PhoneManagerLog.debug(TAG, "saveLastShowTime, type=$type")
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Each bit has its own timestamp key, e.g. the VR bit uses "red_point_last_time_2".
        editor.putLong("${SP_KEY_LAST_GLOBAL_TIME}_${type}", System.currentTimeMillis())
        editor.apply()
    }

    private fun getLastShowTime(type: Int): Long {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        return sharedPreferences.getLong("${SP_KEY_LAST_GLOBAL_TIME}_${type}", 0)
    }

    /**
     * The size is stored under a key equal to the notification id itself, and only when it is
     * positive. Otherwise the previously stored size for that id remains.
     */
    private fun saveClearType(notificationId: String, size: Long) {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(SP_KEY_CLEAR_TYPE, notificationId)
        if (size > 0) {
            editor.putLong(notificationId, size)
        }
        editor.apply()
    }

    private fun saveVrType(notificationId: String) {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(SP_KEY_VR_TYPE, notificationId)
        editor.apply()
    }

    /**
     * Returns 0 both when the feature is off and when no time was ever stored.
     */
    fun getLastShowTimeByEntry(entryType: Int): Long {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return 0L
        }
        val type = toResultBit(entryType)
        return getLastShowTime(type)
    }

    /**
     * The size is looked up with the stored type as the key. An empty or missing type yields 0
     * without that lookup.
     */
    fun getClearType(): Pair<String?, Long> {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val type = sharedPreferences.getString(SP_KEY_CLEAR_TYPE, "")
        val size = if (type.isNullOrEmpty()) {
            0L
        } else {
            sharedPreferences.getLong(type, 0L)
        }
        PhoneManagerLog.debug(TAG, "getClearType, type=$type, size=$size")
        return Pair(type, size)
    }

    fun getVrType(): String? {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val type = sharedPreferences.getString(SP_KEY_VR_TYPE, "")
        PhoneManagerLog.debug(TAG, "getVrType, type=$type")
        return type
    }

    private fun saveSystemOptType(notificationId: String) {
        PhoneManagerLog.debug(TAG, "saveSystemOptType, notificationId=$notificationId")
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(SP_KEY_SYSTEM_OPT_TYPE, notificationId)
        editor.apply()
    }

    private fun getSystemOptType(): String? {
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val type = sharedPreferences.getString(SP_KEY_SYSTEM_OPT_TYPE, "")
        PhoneManagerLog.debug(TAG, "getSystemOptType, type=$type")
        return type
    }

    /**
     * Rejects ids outside the clear group. Because the type is saved before the bit, a cleared
     * result still records this id as the clear type. The bit is written without touching its
     * timestamp.
     */
    fun saveClearNotificationIdResult(notificationId: String, size: Long, result: Boolean): Boolean {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            PhoneManagerLog.debug(TAG, "saveClearNotificationIdResult not support!")
            return false
        }
        val type = getTypeByNotificationId(notificationId)
        if (type != POINT_IN_CLEAR) {
            PhoneManagerLog.debug(TAG, "saveClearNotificationIdResult return type error!")
            return false
        }
        // While a clear point is shown for another clear type, no_clear_days may neither replace
        // nor clear it. Any other clear id proceeds and takes over the stored type.
        if (notificationId == "no_clear_days" && hasRedPoint(POINT_IN_CLEAR)) {
            val clearType = getClearType().first
            if (!clearType.isNullOrEmpty()) {
                if (getClearType().first != notificationId) {
                    PhoneManagerLog.debug(TAG, "saveClearNotificationIdResult return by no days")
                    return false
                }
            }
        }
        PhoneManagerLog.debug(TAG, "saveClearNotificationIdResult, notificationId=$notificationId, result=$result")
        saveClearType(notificationId, size)
        return saveResultByType(type, result, false)
    }

    fun saveSystemOptNotificationIdResult(notificationId: String, result: Boolean): Boolean {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return false
        }
        val type = getTypeByNotificationId(notificationId)
        if (type != POINT_IN_SYSTEM_OPT) {
            PhoneManagerLog.debug(TAG, "saveSystemOptNotificationIdResult return type error!")
            return false
        }
        // Clearing is refused while the point belongs to a different system-opt id. Setting always
        // proceeds, and this path does stamp the last-show time.
        if (!result && hasRedPoint(POINT_IN_SYSTEM_OPT) && getSystemOptType() != notificationId) {
            PhoneManagerLog.debug(TAG, "saveSystemOptNotificationIdResult return by not notificationId")
            return false
        }
        PhoneManagerLog.debug(TAG, "saveSystemOptNotificationIdResult, notificationId=$notificationId, result=$result")
        saveSystemOptType(notificationId)
        return saveResultByType(type, result)
    }

    fun saveVrNotificationIdResult(notificationId: String, result: Boolean): Boolean {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return false
        }
        val type = getTypeByNotificationId(notificationId)
        if (type != POINT_IN_VR) {
            PhoneManagerLog.debug(TAG, "saveVrNotificationIdResult return type error!")
            return false
        }
        // When the VR point is shown for a different stored id, a set from no_virus_scan_days is
        // refused, so it cannot overwrite a virus_found point. A clear from any other id is
        // refused too. A set from virus_found over no_virus_scan_days passes.
        if (hasRedPoint(POINT_IN_VR)) {
            val vrType = getVrType()
            if (!vrType.isNullOrEmpty()) {
                if (getVrType() != notificationId) {
                    if (result) {
                        if (notificationId == "no_virus_scan_days") {
                            PhoneManagerLog.debug(TAG, "saveVrNotificationIdResult return by has vr found!")
                            return false
                        }
                    } else {
                        PhoneManagerLog.debug(TAG, "saveVrNotificationIdResult return by has point!")
                        return false
                    }
                }
            }
        }
        PhoneManagerLog.debug(TAG, "saveVrNotificationIdResult, notificationId=$notificationId, result=$result")
        saveVrType(notificationId)
        return saveResultByType(type, result, false)
    }

    /**
     * Converts the gap from days to milliseconds. With gap 3 the limit is 259,200,000 ms. A
     * missing timestamp reads as 0, so the gap always counts as exceeded.
     */
    private fun isGapExceeded(type: Int, gap: Int): Boolean {
        return System.currentTimeMillis() - getLastShowTime(type) > gap * 86400000L
    }

    fun setBadgeReset(reset: Boolean) {
        hasResetBadge = reset
    }

    /**
     * The force flag bypasses the feature and high-end checks and the equality check.
     * resetBadgeCount relies on this to push a zero.
     */
    private fun updateBadgeCount(force: Boolean = false) {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic() && !force) {
            PhoneManagerLog.debug(TAG, "updateBadgeCount return not support!")
            return
        }
        if (FeatureOption.isHighEndMachine() && !force) {
            PhoneManagerLog.debug(TAG, "updateBadgeCount return isHighEndMachine not support!")
            return
        }
        // This zeroes the cached pointCount itself, not only the pushed value. The count stays 0
        // until the next recount from the mask.
        if (badgeOpen < 1 || hasResetBadge) {
            pointCount = 0
        }
        PhoneManagerLog.debug(
            TAG,
            "updateBadgeCount: hasResetBadge=$hasResetBadge, currentCacheCount=$currentCacheCount currentSaveCount=$pointCount"
        )
        // currentCacheCount starts at -1, so the first call always pushes a value.
        if (currentCacheCount == pointCount && !force) {
            return
        }
        currentCacheCount = pointCount
        setLauncherBadgeCount(pointCount)
    }

    @Synchronized
    private fun saveAndShowBadge() {
        PhoneManagerLog.debug(TAG, "saveAndShowBadge, hasResetBadge=$hasResetBadge")
        // In reset mode the VR bit is written straight to preferences. This skips
        // saveResultByType, so pointCount, currentCacheCount and the timestamp are not updated,
        // and the launcher is sent 1 unless the device is high-end.
        if (hasResetBadge) {
            val sharedPreferences =
                BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
            val lastResult = getResultByType(POINT_IN_VR, false)
            val currentResult = lastResult or POINT_IN_VR
            val editor = sharedPreferences.edit()
            editor.putInt(SP_KEY_RED_POINT, currentResult)
            editor.apply()
            saveVrType("virus_found")
            if (FeatureOption.isHighEndMachine()) {
                return
            }
            setLauncherBadgeCount(1)
        } else {
            // The type is stored first, so readers of getVrType see virus_found once the bit is
            // set.
            saveVrType("virus_found")
            saveResultByType(POINT_IN_VR, true, false)
        }
    }

    /**
     * Entry type 2 always meets its gap. Other entry types that are not listed give false.
     */
    fun isMeetGapByType(entryType: Int): Boolean {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return false
        }
        updateThreshold()
        var result = false
        when (entryType) {
            2 -> result = true

            3 -> result = isGapExceeded(POINT_IN_VR, vrTimeGap)

            12 -> result = isGapExceeded(POINT_IN_BATTERY, batteryTimeGap)

            4 -> result = isGapExceeded(POINT_IN_APP_MANAGER, appManagerTimeGap)

            13 -> result = isGapExceeded(POINT_IN_SYSTEM_OPT, systemOptTimeGap)
        }
        PhoneManagerLog.debug(TAG, "isMeetGapByType, entryType=$entryType, result=$result")
        return result
    }

    /**
     * Builds one report entry per bit. An unset bit gives "0". A set bit gives the stored
     * notification id (or "-1" when none), or "1" where no id is tracked. The size counter is only
     * logged.
     */
    private fun reportRedPointReason(context: Context) {
        val result = getResultByType()
        var size = 0
        val extras: MutableMap<String, String> = HashMap()
        if (result and POINT_IN_CLEAR > 0) {
            extras["clear"] = getClearType().first ?: "-1"
            size += 1
        } else {
            extras["clear"] = "0"
        }
        if (result and POINT_IN_VR > 0) {
            extras["vr"] = getVrType() ?: "-1"
            size += 1
        } else {
            extras["vr"] = "0"
        }
        if (result and POINT_IN_APP_MANAGER > 0) {
            extras["app_manager"] = "1"
            size += 1
        } else {
            extras["app_manager"] = "0"
        }
        if (result and POINT_IN_BATTERY > 0) {
            extras["battery"] = "1"
            size += 1
        } else {
            extras["battery"] = "0"
        }
        if (result and POINT_IN_SYSTEM_OPT > 0) {
            extras["system_opt"] = getSystemOptType() ?: "-1"
            size += 1
        } else {
            extras["system_opt"] = "0"
        }
        PhoneManagerLog.debug(TAG, "updateStatic size=$size")
        StatisticsReporter.reportCustomEvent(context, EXCEPTION_ID, REPORT_EVENT_RED_POINT_REASON, extras)
    }

    fun updateStatic(context: Context) {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            PhoneManagerLog.debug(TAG, "updateStatic not support!")
            return
        }
        // The report is built off the caller's thread because it reads preferences.
        TaskExecutor.executeDeprecated { reportRedPointReason(context) }
    }

    fun resetResultAsync(entryType: Int, updateTime: Boolean = true) {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        TaskExecutor.executeDeprecated { resetResult(entryType, updateTime) }
    }

    /**
     * The clear passes updateTime = false and stamps the time separately. This way the timestamp
     * is refreshed even when the bit was already clear, since saveResultByType returns before
     * stamping in that case.
     */
    private fun resetResult(entryType: Int, updateTime: Boolean) {
        saveResult(entryType, false, false)
        if (updateTime) {
            saveLastShowTime(toResultBit(entryType))
        }
    }

    fun checkAndRemoveClearRedPoint(notificationId: String) {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        PhoneManagerLog.debug(TAG, "checkAndRemoveClearRedPoint notificationId=$notificationId")
        TaskExecutor.executeDeprecated { removeClearRedPoint(notificationId) }
    }

    fun saveAndShowBadgeAsync() {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        TaskExecutor.executeDeprecated { saveAndShowBadge() }
    }

    fun resetBadgeCount() {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        PhoneManagerLog.debug(TAG, "resetBadgeCount")
        // Setting the flag before the forced update makes updateBadgeCount zero pointCount and
        // push 0 even when the cache already holds 0.
        hasResetBadge = true
        updateBadgeCount(true)
    }

    fun updateThreshold() {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return
        }
        // After the first load in a process, thresholds are never reread, so later preference
        // changes to these keys are not picked up. The battery and system-opt gaps are not read
        // here and keep their field values.
        if (thresholdLoaded) {
            return
        }
        synchronized(lock) {
            val sharedPreferences =
                BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
            badgeOpen = sharedPreferences.getInt(SP_KEY_BADGE_OPEN, 1)
            vrTimeGap = sharedPreferences.getInt(SP_KEY_GAP_VR, 3)
            appManagerTimeGap = sharedPreferences.getInt(SP_KEY_GAP_APP_MANAGER, 10)
            // The stored value is in megabytes. For example, the default 50 becomes 52,428,800
            // bytes.
            clearSizeGap = sharedPreferences.getInt(SP_KEY_GAP_CLEAR, 50).toLong() * 1048576L
            thresholdLoaded = true
            PhoneManagerLog.debug(
                TAG,
                "updateThreshold open=$badgeOpen vr=$vrTimeGap app=$appManagerTimeGap clear=$clearSizeGap"
            )
        }
    }

    /**
     * The first call for an entry stamps the current time and returns false. Every later call
     * returns true. Entry type 2 is always true. Unmapped entry types all share the key suffix _0.
     */
    fun checkAndRecordFirstShow(entryType: Int): Boolean {
        if (!FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return false
        }
        if (entryType == 2) {
            return true
        }
        val type = toResultBit(entryType)
        val sharedPreferences =
            BaseApplication.appContext.getSharedPreferences(SPF_MAIN_SETTINGS, Context.MODE_PRIVATE)
        val time = sharedPreferences.getLong("${SP_KEY_LAST_GLOBAL_TIME}_${type}", 0)
        if (time <= 0) {
            val editor = sharedPreferences.edit()
            editor.putLong("${SP_KEY_LAST_GLOBAL_TIME}_${type}", System.currentTimeMillis())
            editor.apply()
            return false
        }
        return true
    }

    private const val TAG = "RedPointManager"

    /**
     * Each flag is a distinct power of two, so all five fit in one int and can be ORed together.
     * Adding a flag requires updating updateCountFromResult and reportRedPointReason as well.
     */
    private const val POINT_NO_RED = 0x0000
    private const val POINT_IN_CLEAR = 0x0001
    private const val POINT_IN_VR = 0x0002
    private const val POINT_IN_APP_MANAGER = 0x0004
    private const val POINT_IN_BATTERY = 0x0008
    private const val POINT_IN_SYSTEM_OPT = 0x0010

    private const val SPF_MAIN_SETTINGS = "main_settings"
    private const val SP_KEY_LAST_GLOBAL_TIME = "red_point_last_time"
    private const val SP_KEY_RED_POINT = "red_point_state"
    private const val SP_KEY_CLEAR_TYPE = "red_point_clear_type"
    private const val SP_KEY_VR_TYPE = "red_point_vr_type"
    private const val SP_KEY_SYSTEM_OPT_TYPE = "red_point_system_opt_type"
    private const val SP_KEY_BADGE_OPEN = "red_point_badge_open"
    private const val SP_KEY_GAP_VR = "red_point_time_gap_vr"
    private const val SP_KEY_GAP_APP_MANAGER = "red_point_time_gap_app_manager"
    private const val SP_KEY_GAP_CLEAR = "red_point_size_gap_clear"

    private const val EXCEPTION_ID = "20092"
    private const val REPORT_EVENT_RED_POINT_REASON = "event_red_point_reason"

    /**
     * Set once updateThreshold has loaded values. It is checked outside the lock.
     */
    private var thresholdLoaded = false

    /**
     * A value below 1 makes updateBadgeCount push 0.
     */
    private var badgeOpen = 1
    private var vrTimeGap = 3
    private var appManagerTimeGap = 10
    /**
     * In bytes. These defaults apply until updateThreshold overrides them.
     */
    private var clearSizeGap = 50 * 1048576L
    private var batteryTimeGap = 1
    private var systemOptTimeGap = 1

    /**
     * While true, updateBadgeCount pushes 0 and saveAndShowBadge takes its direct-write path.
     */
    private var hasResetBadge = false

    private val lock = Object()

    /**
     * The last count sent to the launcher. -1 means nothing has been sent yet.
     */
    private var currentCacheCount = -1
    /**
     * The number of set bits from the most recent recount. updateBadgeCount may force it to 0.
     */
    private var pointCount = 0

    @JvmStatic
    fun setLauncherBadgeCount(count: Int) {
        PhoneManagerLog.debug(TAG, "setLauncherBadgeCount count=$count")
        // Any exception from the provider call is caught and logged, so callers never see a
        // failure.
        kotlin.runCatching {
            val extras = Bundle()
            extras.putInt("app_badge_count", count)
            // On a null result a warning is logged
            BaseApplication.appContext.contentResolver?.call(
                Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount",
                null,
                extras
            ) ?: PhoneManagerLog.warn(TAG, "setLauncherBadgeCount fail! context is null!")
        }.onFailure {
            PhoneManagerLog.warn(TAG, "setLauncherBadgeCount fail! it=${it.message}")
        }
    }
}
