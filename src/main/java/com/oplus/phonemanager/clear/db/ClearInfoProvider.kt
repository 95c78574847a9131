/*
 * Serves cross-process queries only through call(): query, insert, update, delete and getType
 * return null or 0. "get_clear_size" sums the cleaned bytes stored in clear records over a
 * caller-given number of days. "get_multi_app_size_list" resolves 8-character package-name hash
 * prefixes against the multi-app package list. For each resolved entry it returns a four-slot
 * storage-size array, keyed by the entry's position in the request. Each call cancels any pending
 * MSG_KILL_SELF on the shared main-looper handler and posts a new one 5000 ms later.
 */
package com.oplus.phonemanager.clear.db

import android.app.usage.StorageStatsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.ListHashUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.JitterUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppList
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppUserHandle
import com.avast.android.sdk.antivirus.partner.obfuscated.isMultiAppSupport
import com.google.gson.Gson
import com.oplus.phonemanager.common.BaseApplication

@Keep
class ClearInfoProvider : ContentProvider() {
    companion object {
        private const val TAG = "ClearInfoProvider"

        /**
         * Method names matched by call(); any other name yields an empty Bundle.
         */
        private const val METHOD = "get_clear_size"
        private const val METHOD_MULTI_APP_SIZE_LIST = "get_multi_app_size_list"

        private const val KEY_CALLER_PACKAGE = "caller_package"
        private const val KEY_QUERY_SIZE = "clear_size"
        private const val KEY_CLEAR_TYPE = "caller_clear_type"

        private const val KEY_CALLER_QUERY_DAYS = "caller_query_days"
        private const val KEY_MULTI_APP_LIST = "multi_app_list"

        /**
         * Slot positions in the LongArray that getMultiAppSizeArray returns for each package.
         */
        private const val INDEX_APP_BYTES = 0
        private const val INDEX_CACHE_BYTES = 1
        private const val INDEX_DATA_BYTES = 2
        private const val INDEX_EXTERNAL_BYTES = 3

        private const val MSG_KILL_SELF = 0

        /**
         * Only this many leading characters of a package-name hash are compared with the caller's
         * entries.
         */
        private const val HASH_LENGTH = 8

        /**
         * Lives in the companion, so every provider instance shares one handler and one pending
         * message queue; the callback returns true, marking each message handled.
         */
        private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            when (msg.what) {
                MSG_KILL_SELF -> {
                    // No action is taken for MSG_KILL_SELF
                }
            }
            true
        })
    }

    private val gson: Gson by lazy {
        Gson()
    }

    override fun onCreate(): Boolean {
        return false
    }

    /**
     * Asks the record repository for records covering callerDays up to today's zero time, then
     * adds every value in each record's trashInfo map. For example, {1:100, 2:50} and {1:30} give
     * 180. No records give 0.
     */
    private fun calculateClearSize(callerDays: Int): Long {
        val currentTimestamp = JitterUtils.getTodayZeroTime(1000L)
        val clearRecords = ClearDatabaseAccessor.getClearRecordRepository().getRecordsForDays(currentTimestamp, callerDays)
        var clearSize = 0L
        for (clearRecord in clearRecords) {
            for (value in clearRecord.trashInfo.values) {
                clearSize += value
            }
        }
        PhoneManagerLog.info(TAG, "calculateClearSize , clearSize = $clearSize")
        return clearSize
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Returns one name per input hash, in input order. The result is empty when the input is
     * empty, multi-app is unsupported or INTERACT_ACROSS_USERS is not granted. Every installed
     * package is rehashed for each requested hash.
     */
    private fun getAppPkgNameList(pkgHashList: List<String>): ArrayList<String> {
        val pkgNameList = ArrayList<String>()
        if (pkgHashList.isNotEmpty()) {
            if (isMultiAppSupport()) {
                val permission = BaseApplication.appContext.checkSelfPermission("android.permission.INTERACT_ACROSS_USERS")
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (permission == 0) { //permission granted
                    val packageNames = getMultiAppList()
                    for (pkg in pkgHashList) {
                        // Match the hash prefix against every installed package name
                        val iterator = packageNames.iterator()
                        var pkgName: String? = null
                        while (iterator.hasNext()) {
                            val appPkgName = iterator.next()
                            val appPkgHash = ListHashUtils.hash(appPkgName)
                            val subHash = appPkgHash.substring(0, HASH_LENGTH)
                            // The first package whose hash prefix matches wins; later matches are
                            // ignored.
                            if (pkg == subHash) {
                                pkgName = appPkgName
                                break
                            }
                        }
                        if (pkgName == null) {
                            // The empty name keeps the output aligned with the input positions, so
                            // index i still answers request i.
                            pkgName = ""
                        }
                        pkgNameList.add(pkgName)
                    }
                }
            }
        }
        PhoneManagerLog.info(TAG, "getAppPkgNameList, pkg name list size: ${pkgNameList.size}")
        return pkgNameList
    }

    /**
     * A value of -1 in all four slots marks sizes that are unknown. It stays if
     * StorageStatsManager is missing or the lookup throws, which an empty placeholder name would
     * cause. Sizes come from the default internal volume for the multi-app user.
     */
    private fun getMultiAppSizeArray(pkgName: String): LongArray {
        val sizeArray = longArrayOf(-1, -1, -1, -1)
        val context = BaseApplication.appContext
        val statsManager = context.getSystemService(StorageStatsManager::class.java)
        if (statsManager != null) {
            val user = getMultiAppUserHandle()
            try {
                val stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkgName, user)
                sizeArray[INDEX_APP_BYTES] = stats.appBytes
                sizeArray[INDEX_CACHE_BYTES] = stats.cacheBytes
                sizeArray[INDEX_DATA_BYTES] = stats.dataBytes
                sizeArray[INDEX_EXTERNAL_BYTES] = stats.externalCacheBytes
            } catch (e: Throwable) {
                PhoneManagerLog.error(TAG, "getMultiAppSizeArray failure: $e")
            }
        }
        return sizeArray
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        PhoneManagerLog.info(TAG, "method = $method , extras = $extras")
        mHandler.removeMessages(MSG_KILL_SELF)
        val result = Bundle()
        when (method) {
            // A null extras skips the work, and the empty result Bundle is still returned.
            METHOD -> extras?.let {
                val callerPkg = it.getString(KEY_CALLER_PACKAGE)
                val callerClearType = it.getInt(KEY_CLEAR_TYPE)
                val callerDays = it.getInt(KEY_CALLER_QUERY_DAYS)
                PhoneManagerLog.debugFormat(TAG, "callerPackage = %s , callerClearType = $callerClearType , callerDays = $callerDays", callerPkg, 1)
                // Bundle.getInt gives 0 for a missing key, so an absent or non-positive day count
                // leaves clear_size out of the result.
                if (callerDays >= 1) {
                    val clearSize = calculateClearSize(callerDays)
                    result.putLong(KEY_QUERY_SIZE, clearSize)
                }
            }
            METHOD_MULTI_APP_SIZE_LIST -> extras?.let {
                val multiAppList = it.getStringArrayList(KEY_MULTI_APP_LIST)
                if (multiAppList != null) {
                    PhoneManagerLog.info(TAG, "call, multi app list size: ${multiAppList.size}")
                    val appPkgNameList = getAppPkgNameList(multiAppList)
                    val appList = appPkgNameList
                    // Keys are "0", "1", … in request order. For example, hashes [a, b] with b
                    // unmatched map "1" to [-1,-1,-1,-1].
                    for (i in appList.indices) {
                        val k = i.toString()
                        val v = getMultiAppSizeArray(appList[i])
                        result.putLongArray(k, v)
                    }
                }
            }
        }
        // Together with the removeMessages above, at most one MSG_KILL_SELF is pending: the one
        // posted by the latest call.
        mHandler.sendEmptyMessageDelayed(MSG_KILL_SELF, 5000)
        return result
    }

}
