package com.oplus.phonemanager.library.cleanphotosdk_op.cache

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * A cache helper for saving extracted features for images.
 */
object PhotoScanCacheHelper {
    private const val TAG = "PhotoScanCacheHelper"
    private var bitmapInfoDao: BitmapInfoDaoInterface? = null

    // Save the feature for image.
    private var bitmapInfoMap: ConcurrentHashMap<String, BitmapInfo> = ConcurrentHashMap()

    /**
     * Delete saved features from database.
     */
    private fun deleteBitmapInfo(bitmapInfoList: MutableList<BitmapInfo>): Boolean {
        PhoneManagerLog.info(TAG, "deleteBitmapInfo() old cache deleted from database size: ${bitmapInfoList.size}")
        // Succeeds only if the count deleted reaches the list size; with no DAO injected, only an
        // empty list succeeds.
        return (bitmapInfoDao?.deleteList(bitmapInfoList) ?:0) >= bitmapInfoList.size
    }

    /**
     * Add extracted image feature if it is valid.
     */
    fun addBitmapInfo(bitmapInfo: BitmapInfo) {
        // Rejected only when all three hold together: score exactly 100 and both lists empty.
        if (bitmapInfo.let { it.score == 100f && it.featureList.isEmpty() && it.labelScoreList.isEmpty() } ) {
            PhoneManagerLog.warn(TAG, " addBitmapInfo() get abnormal bitmapInfo file: ${StringUtils.maskPath(bitmapInfo.path)}," +
                    " score: ${bitmapInfo.score}, featureList size: ${bitmapInfo.featureList.size}," +
                    " labelList size: ${bitmapInfo.labelScoreList.size}")
            return
        }
        // Keyed by path, so a later entry for the same image replaces the earlier one.
        bitmapInfoMap[bitmapInfo.path] = bitmapInfo
    }

    /**
     * Clear the features stored in memory.
     */
    fun clearBitmapInfo() {
        bitmapInfoMap.clear()
    }

    /**
     * Initialize image feature cache database by injecting Dao interface.
     */
    fun initBitmapInfoDao(bitmapInfoDaoInterface: BitmapInfoDaoInterface) {
        this@PhotoScanCacheHelper.bitmapInfoDao = bitmapInfoDaoInterface
    }

    /**
     * Get saved features from database.
     */
    fun loadBitmapInfo(): HashMap<String, BitmapInfo> {
        val map = HashMap<String, BitmapInfo>()
        // With no DAO injected this yields an empty map; rows sharing a path keep the last one
        // read.
        val fromDatebase = bitmapInfoDao?.loadAll() ?: emptyArray()
        PhoneManagerLog.info(TAG, "loadBitmapInfo() read cache in database size: ${fromDatebase.size}")
        for (bitmapInfo in fromDatebase) {
            map[bitmapInfo.path] = bitmapInfo
        }
        return map
    }

    /**
     * Submit in-memory data to database. After that the in-memory data will be cleared.
     */
    fun submitBitmapInfo() {
        PhoneManagerLog.info(TAG, "submitBitmapInfo() new cache submitted to database size: ${bitmapInfoMap.size}")
        val list = ArrayList<BitmapInfo>()
        for (entry in bitmapInfoMap.entries) {
            list.add(entry.value)
        }
        // Without a DAO the entries are still cleared below, so they are lost.
        bitmapInfoDao?.insertList(list)
        clearBitmapInfo()
    }

    /**
     * Delete features of image if it is deleted from phone.
     */
    fun updateBitmapInfo() : Boolean {
        val fromDatabase = bitmapInfoDao?.loadAll() ?: emptyArray()
        val list = ArrayList<BitmapInfo>()
        for (bitmapInfo in fromDatabase) {
            // Only entries whose file no longer exists are removed.
            if (!File(bitmapInfo.path).exists()) {
                list.add(bitmapInfo)
            }
        }
        return deleteBitmapInfo(list)
    }
}
