/*
 * A ContentProvider that answers only through call(), while the CRUD methods stay inert. call()
 * checks platform availability and extras, then routes storage requests to StorageCardTask. All
 * other requests need a date and read touch-response or disk-fragment rows through DAOs from
 * IdleOptimizeDBProvider. Each result goes back in a Bundle under "result". Data queries cancel
 * any pending self-kill, and on some OS versions they schedule a new one, so the process stays
 * alive while it is being queried.
 */
package com.oplus.phonemanager.idleoptimize

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process

import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskFragmentDao
import com.avast.android.sdk.antivirus.partner.obfuscated.IdleOptimizeDb
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardTask
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TouchDataDao
import com.oplus.os.OplusBuild
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider

class IdleOptimizeProvider : ContentProvider() {

    companion object {
        private const val TAG = "IdleOptimizeProvider"
        private const val MSG_KILL_SELF = 0
        private const val KILL_SELF_TIME = 5000L
        private const val KEY_DATE = "date"
        private const val KEY_RESULT = "result"
        private const val KEY_DAYS = "days"
        private const val KEY_STORAGE = "storage"
        private const val METHOD_UPDATE_STORAGE = "update_storage_data"
        /**
         * One main-looper handler in the companion object, shared by all instances; MSG_KILL_SELF
         * ends this process, and returning true marks every message as handled.
         */
        private val mHandler = Handler(
            Looper.getMainLooper()
        ) { inputMessage ->
            when (inputMessage.what) {
                MSG_KILL_SELF -> {
                    PhoneManagerLog.info(
                        TAG,
                        "handleMessage() what=KILL_SELF." +
                            "  killProcess--kill self(${StringUtils.toLogString(AppManagerUtils.getProcessName())})"
                    )
                    Process.killProcess(Process.myPid())
                }
            }
            true
        }
    }

    override fun onCreate(): Boolean {
        return false
    }

    /**
     * query, getType, insert, delete and update return null or 0, so data moves only through
     * call().
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // This availability check runs first, so nothing else happens, not even the extras check,
        // when the platform is missing.
        if (!PackageUtils.isAppPlatformAvailable(BaseApplication.appContext.applicationContext)) {
            PhoneManagerLog.info(TAG, "return because of app-platform unavailability")
            return null
        }
        val s = "call: "
        if (extras == null) {
            PhoneManagerLog.info(
                TAG,
                "$s$method etras is null")
            return null
        }
        val queryDate = extras.getString(KEY_DATE)
        // Bundle.getInt gives 0 for a missing key, so without "days" the summing loops below run
        // zero times and report 0.
        val queryDays = extras.getInt(KEY_DAYS)
        val isStoragePackage = extras.getString(KEY_STORAGE)
        // The storage branch needs the "storage" extra to equal "storage". update_storage_data
        // returns null after forwarding, and get_advice_size returns a Long. Any other method
        // falls through to the date check.
        if (isStoragePackage == KEY_STORAGE) {
            if (method == METHOD_UPDATE_STORAGE) {
                updateStorageData(extras)
                return null
            } else if (method == "get_advice_size") {
                val storageCardSize = StorageCardTask.storageCardAdviceSize
                val storageCardBundle = Bundle()
                storageCardBundle.putLong(KEY_RESULT, storageCardSize)
                return storageCardBundle
            }
        }
        // The date is checked only after the storage branch, so storage calls work without it, but
        // all four query methods need it.
        if (queryDate.isNullOrEmpty()) {
            PhoneManagerLog.info(
                TAG,
                "$s$method queryData is null")
            return null
        }
        PhoneManagerLog.info(
            TAG,
            "call: method=" + method + ", queryDate=" + queryDate + ", queryDays=" + queryDays
        )
        // Cancelling first keeps a kill scheduled by an earlier call from ending the process
        // during this query; it may be posted again at the end.
        mHandler.removeMessages(MSG_KILL_SELF)
        val touchResponseDao: TouchDataDao = IdleOptimizeDBProvider.selectDatabase().touchDataDao()
        val diskFragmentDao: DiskFragmentDao = IdleOptimizeDBProvider.selectDatabase().diskFragmentDao()
        val resultValue = Bundle()
        // The by-day queries report -1 when no row exists for the date, which tells it apart from
        // a stored 0.
        val defaultValue = -1
        when (method) {
            "getAllTouchResponse" -> {
                // markTime records the task name before reading; both touch methods use the same
                // name.
                IdleOptimizeDb.markTime("touch_response_task")
                val allTouch = touchResponseDao.getAll()
                // A parsed timestamp of 0 counts as a failed parse and leaves the sum at 0.
                // Otherwise each pass formats the day as yyyy-MM-dd, strips the dashes to match
                // the stored compact key and adds the matching rows. With queryDays = 3, this
                // covers the query date and the two days before it.
                var timestamp = TimeUtils.dateToTimestamp(queryDate, "yyyyMMdd")
                var allResponseResult = 0
                if (timestamp != 0L) {
                    for (i in 0 until queryDays) {
                        val queryDateTemp =
                            TimeUtils.formatTimestampChina(timestamp, "yyyy-MM-dd").replace("-", "")
                        for (touchResponseEntity in allTouch) {
                            if (queryDateTemp == touchResponseEntity.touchTime) {
                                allResponseResult += touchResponseEntity.responseTime
                            }
                        }
                        // One day in milliseconds, so the next pass looks at the previous day.
                        timestamp -= 86400000L
                    }
                }
                PhoneManagerLog.info(
                    TAG,
                    "GET_ALL_TOUCH_RESPONSE = " + allResponseResult
                )
                resultValue.putInt(KEY_RESULT, allResponseResult)
            }
            "getTouchResultByDay" -> {
                IdleOptimizeDb.markTime("touch_response_task")
                val dayTask = touchResponseDao.getByDay(queryDate)
                // A missing row gives defaultValue, so the caller gets -1 rather than 0.
                val resultDay = dayTask?.responseTime ?: defaultValue
                PhoneManagerLog.info(TAG, "GET_TOUCH_RESULT_BY_DAY = " + resultDay)
                resultValue.putInt(KEY_RESULT, resultDay)
            }
            "getAllFragment" -> {
                IdleOptimizeDb.markTime("disk_fragments_task")
                val allData = diskFragmentDao.getAll()
                // This is the same backward walk over days as the touch sum, but it adds each
                // matching fragment row's size.
                var localtime = TimeUtils.dateToTimestamp(queryDate, "yyyyMMdd")
                var allFragment = 0
                if (localtime != 0L) {
                    for (i in 0 until queryDays) {
                        val queryFragDate =
                            TimeUtils.formatTimestampChina(localtime, "yyyy-MM-dd").replace("-", "")
                        for (diskFragmentTask in allData) {
                            if (queryFragDate == diskFragmentTask.time) {
                                allFragment += diskFragmentTask.size
                            }
                        }
                        localtime -= 86400000L
                    }
                }
                PhoneManagerLog.info(
                    TAG,
                    "GET_ALL_FRAGMENT = " + allFragment
                )
                resultValue.putInt(KEY_RESULT, allFragment)
            }
            "getFragmentResultByDay" -> {
                IdleOptimizeDb.markTime("disk_fragments_task")

                // This lookup uses the raw query date as given, without the reformatting that the
                // summing branches apply.
                val diskFragmentDay = diskFragmentDao.findByTimeKey(queryDate)
                val valueDay = diskFragmentDay?.size ?: defaultValue
                PhoneManagerLog.info(
                    TAG,
                    "GET_FRAGMENTS_BY_DAY = " + valueDay
                )
                resultValue.putInt(KEY_RESULT, valueDay)
            }
        }
        // 低版本系统上延时结束本进程
        if (OplusBuild.getOplusOSVERSION() < 23) {
            // A new call within five seconds removes this message and posts it again, so the
            // process ends five seconds after the last data query.
            mHandler.sendEmptyMessageDelayed(MSG_KILL_SELF, KILL_SELF_TIME)
        }
        // An unrecognised method still passes the checks above and gets an empty Bundle, not null.
        return resultValue
    }

    /**
     * Copies four fixed string keys into a map for StorageCardTask; a key absent from extras is
     * stored with a null value.
     */
    private fun updateStorageData(extras: Bundle) {
        PhoneManagerLog.info(TAG, "[updateStorageData] function invoke")
        val resultData = mutableMapOf<String, String?>()
        resultData["storage_common_clear_size"] = extras.getString("storage_common_clear_size")
        resultData["show_storage_card_animation"] =
            extras.getString("show_storage_card_animation")
        resultData["storage_clear_size_finish"] = extras.getString("storage_clear_size_finish")
        resultData["data_1"] = extras.getString("data_1")
        StorageCardTask.updateStorageCardData(resultData)
    }
}
