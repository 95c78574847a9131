/*
 * Caches scan results per file in an MMKV store, keyed by absolute path and stored as Gson JSON of
 * ScanSaveBean. saveScannedResult records the file's modification time and length along with the
 * scan time, matched rules and APK info. findScannedResult returns a cached result only while the
 * modification time and length still match and the scan lies within seven days of now. It deletes
 * records that have aged out.
 */
package com.oplus.phonemanager.library.oplusscan.cache

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerSuccessfulResult
import com.oplus.phonemanager.library.oplusscan.rule.Rule
import com.tencent.mmkv.MMKV
import java.io.File
import kotlin.math.abs

object OPlusScannedCacheHelper {

    private const val TAG = "ScannedRecords"

    private const val SAVE_FILE_NAME = "oplus_scan_records"

    private const val KEY_MODIFY_TIME = "m"

    private const val KEY_LENGTH = "l"

    private const val KEY_SCAN_TIME = "t"

    private const val KEY_RULES = "r"

    private const val KEY_APK_INFO = "i"

    /**
     * 604,800,000 ms, which still fits in an Int.
     */
    private const val MAX_EFFECTIVE_TIME_RANGE = 7 * 24 * 60 * 60 * 1000 // 7 days

    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Opens the store on each call. Any thrown failure is logged and gives null, so callers skip
     * the cache.
     */
    private fun getKV(): MMKV? {
        return runCatching {
            MMKV.mmkvWithID(SAVE_FILE_NAME)
        }.onFailure {
            PhoneManagerLog.error(TAG, "[getKV] onFailure:$it")
        }.getOrNull()
    }

    /**
     * Uses the absolute difference, so a scan time up to seven days in the future also counts. A
     * gap of 8 days is out of range.
     */
    private fun timeIn(now: Long, scanTime: Long): Boolean {
        return abs(now - scanTime) < MAX_EFFECTIVE_TIME_RANGE
    }

    fun findScannedResult(file: File): OScannerSuccessfulResult? {
        // Directories and unreadable files are never looked up and give null.
        if (file.isDirectory.not() && file.canRead()) {
            val modifyTime = file.lastModified()
            val length = file.length()
            val now = System.currentTimeMillis()
            getKV()?.getString(file.absolutePath, "")
                ?.also {
                    if (it.isEmpty().not()) {
                        runCatching {
                            // A changed modification time or length means the file is not the one
                            // scanned. The record is then ignored but not removed, and null
                            // follows.
                            gson.fromJson(it, ScanSaveBean::class.java)
                                ?.takeIf { bean ->
                                    modifyTime == bean.modifyTime && length == bean.length
                                }
                                ?.let { bean ->
                                    val isScanInTime = timeIn(now, bean.scanTime)
                                    // Expired records are dropped from the cache
                                    if (isScanInTime.not()) {
                                        getKV()?.remove(file.absolutePath)?.apply()
                                        return@let null
                                    }
                                    // This non-local return leaves findScannedResult directly with
                                    // the cached rules and APK info.
                                    return OScannerSuccessfulResult(bean.matchedRules, bean.apkInfo)
                                }
                        }.onFailure {
                            // Malformed JSON is logged and treated as a miss.
                            PhoneManagerLog.error(TAG, "findScannedResult", it)
                        }
                    }
                }
        } else {
            PhoneManagerLog.debug(TAG)
        }
        return null
    }

    fun saveScannedResult(
        scanTime: Long,
        file: File,
        matchedRules: List<Rule>,
        apkInfo: ApkInfo
    ): Boolean {
        if (file.isDirectory || file.canRead().not()) {
            return false
        }
        val modifyTime = file.lastModified()
        val length = file.length()
        // If serialisation fails, an empty string is stored, which findScannedResult treats as no
        // record.
        val scanInfo = runCatching {
            gson.toJson(
                ScanSaveBean(
                    modifyTime,
                    length,
                    scanTime,
                    matchedRules,
                    apkInfo
                )
            )
        }.onFailure {
            PhoneManagerLog.error(TAG, "saveScannedResult", it)
        }.getOrElse {
            ""
        }
        getKV()?.putString(file.absolutePath, scanInfo)?.apply()
        // True only means the file passed the guard. It is returned even when the store could not
        // be opened.
        return true
    }


    /**
     * The short JSON keys come from the KEY_ constants. Renaming them stops records already stored
     * from mapping onto these fields.
     */
    data class ScanSaveBean(
        @SerializedName(KEY_MODIFY_TIME)
        val modifyTime: Long,
        @SerializedName(KEY_LENGTH)
        val length: Long,
        @SerializedName(KEY_SCAN_TIME)
        val scanTime: Long,
        @SerializedName(KEY_RULES)
        val matchedRules: List<Rule>,
        @SerializedName(KEY_APK_INFO)
        val apkInfo: ApkInfo
    )
}
