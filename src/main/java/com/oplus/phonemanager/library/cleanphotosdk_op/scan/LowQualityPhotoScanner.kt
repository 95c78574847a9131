/*
 * Scores photo sharpness with a quality client and keeps the photos scoring below 1.9 for the
 * low-quality category. Scores come from addBitmapAndCompute or are replayed from a cached
 * BitmapInfo by addCache. Both feed a synchronized list that scan groups by day, with each item's
 * category set to 2. All instances share one client through the companion object.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.scan

import android.graphics.Bitmap
import com.avast.android.sdk.antivirus.partner.obfuscated.QualityCompatClient
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import java.util.Collections

/**
 * 低质量照片分析
 */
class LowQualityPhotoScanner : PhotoScanner() {

    companion object {
        private const val TAG = "LowQualityPhotoScanner"
        const val MAX_SCORE = 5.0F
        /**
         * Sentinel returned when no valid score exists; addCache rejects a cached score equal to
         * it.
         */
        const val WRONG_SCORE = 100f
        private const val IMAGE_SCORE_THRESHOLD = 1.9f

        private var client: QualityCompatClient? = null

        /**
         * Strictly below: 1.5 is low quality, 1.9 is not.
         */
        fun isLowQuality(score: Float): Boolean {
            return score < IMAGE_SCORE_THRESHOLD
        }
    }

    private val lowQuantityImageInfoList = Collections.synchronizedList(ArrayList<PhotoItemInfo>())

    override fun getCategoryId(): Int {
        return 2
    }

    override fun scan(): PhotoCategoryInfo {
        return super.distributePhoto(lowQuantityImageInfoList, false)
    }

    /**
     * 输入图片，计算清晰度质量打分；缓存中已有结果时直接返回缓存的打分
     */
    fun addBitmapAndCompute(path: String, bitmap: Bitmap, client: QualityCompatClient?): Float {
        // A cached path returns its stored score without adding another item.
        if (addToCacheMap.containsKey(path)) {
            addToCacheMap[path]?.let {
                return it.score
            }
        }

        if (client == null) {
            return WRONG_SCORE
        }
        try {
            val qualityScore: Float = client.evaluate(bitmap, false)
            // Zero or negative scores count as failures and return WRONG_SCORE without recording
            // the photo.
            if (qualityScore <= 0) {
                PhoneManagerLog.warn(TAG, "addBitmapAndCompute() ${StringUtils.maskPath(path)} get error score $qualityScore")
                return WRONG_SCORE
            }
            // Photos at or above the threshold are not listed, but their score is still returned;
            // 2.3, for example, comes back unchanged.
            if (isLowQuality(qualityScore)) {
                val photoItemInfo = PhotoItemInfo()
                photoItemInfo.mImagePath = path
                photoItemInfo.mScore = qualityScore
                lowQuantityImageInfoList.add(photoItemInfo)
            }
            return qualityScore
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "addBitmapAndCompute() use quality sdk with ${StringUtils.maskPath(path)} throw $e")
            return WRONG_SCORE
        }
    }

    /**
     * 从缓存中添加
     */
    fun addCache(bitmapInfo: BitmapInfo): Boolean {
        val path = bitmapInfo.path
        val score = bitmapInfo.score
        // A stored failure returns false and the path is not cached.
        if (score == WRONG_SCORE) {
            PhoneManagerLog.debug(TAG, "addCache() false")
            return false
        }
        if (score < IMAGE_SCORE_THRESHOLD) {
            val photoItemInfo = PhotoItemInfo()
            photoItemInfo.mImagePath = path
            photoItemInfo.mScore = score
            lowQuantityImageInfoList.add(photoItemInfo)
        }
        // Caching the path makes a later addBitmapAndCompute for it return this score.
        addToCacheMap[path] = bitmapInfo
        return true
    }

    /**
     * 构造质量分析模型
     */
    fun createClient(): QualityCompatClient? {
        if (client == null) {
            client = QualityCompatClient(BaseApplication.getAppContext())
        }
        val isSupport = client?.isAvailable() ?: false
        val isExpired = client?.info?.isValid() == false
        if (!isSupport || isExpired) {
            PhoneManagerLog.warn(TAG, "createClient() not support")
            return null
        }
        return client
    }

    /**
     * 销毁质量分析模型
     */
    fun destroy() {
        client?.close()
        client = null
    }
}
