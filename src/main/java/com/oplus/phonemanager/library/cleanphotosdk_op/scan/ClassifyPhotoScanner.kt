/*
 * Runs each photo through a label-recognition client and keeps the scores of eleven fixed labels.
 * It then gives the photo one category: among the labels whose score reaches their threshold, the
 * one with the lowest priority number wins. Results come from a fresh computation in
 * addBitmapAndCompute or from a cached BitmapInfo in addCache. Both append a PhotoItemInfo to a
 * synchronized list and bump per-label hit counters. scan reports those counters and groups the
 * list by day with each item's own category kept, and the one client is shared by all instances.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.scan

import android.graphics.Bitmap
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.aiunit.vision.client.LabelCompatClient
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * 图像分类分析
 */
class ClassifyPhotoScanner : PhotoScanner() {

    /**
     * The four parallel lists below share one index: position i gives a label's event name, model
     * label id, score threshold and priority, so a change must be made to all four together.
     */
    companion object {
        private const val TAG = "ClassifyPhotoScanner"

        private const val TYPE_CHAT_PHOTO = "chat_photo"
        private const val TYPE_PIC_ART_PHOTO = "pic_art_photo"
        private const val TYPE_VIDEO_PHOTO = "video_photo"
        private const val TYPE_GOODS_PHOTO = "goods_photo"
        private const val TYPE_QRCODE_PHOTO = "qrcode_photo"
        private const val TYPE_BARCODE_PHOTO = "barcode_photo"
        private const val TYPE_EMO_PHOTO = "emo_photo"
        private const val TYPE_GAME_PHOTO = "game_photo"
        private const val TYPE_TRADE_PHOTO = "trade_photo"
        private const val TYPE_INVOICE_PHOTO = "invoice_photo"
        private const val TYPE_RECEIPT_PHOTO = "receipt_photo"

        //图片相应类型优先级
        private const val CHAT_PHOTO_PRIORITY = 0
        /**
         * Lower values take precedence: a photo passing both the goods (1) and QR code (5)
         * thresholds is classified as goods.
         */
        private const val TRADE_PHOTO_PRIORITY = 2
        private const val GOODS_PHOTO_PRIORITY = 1
        private const val RECEIPT_PHOTO_PRIORITY = 3
        private const val INVOICE_PHOTO_PRIORITY = 4
        private const val QRCODE_PHOTO_PRIORITY = 5
        private const val BARCODE_PHOTO_PRIORITY = 6
        private const val VIDEO_PHOTO_PRIORITY = 7
        private const val GAME_PHOTO_PRIORITY = 8
        private const val EMO_PHOTO_PRIORITY = 9
        private const val PIC_ART_PHOTO_PRIORITY = 10
        /**
         * This is also the starting best value, and selection needs a strictly smaller number, so
         * a label whose priority equals NONE_PRIORITY can never be chosen.
         */
        private const val NONE_PRIORITY = 100

        //分类序号不小于该值时，categoryId 从另一段编号开始
        private const val SKIP_INDEX = 4

        //模型分类类型
        private val CLASSIFY_EVENT_ID_LIST = listOf(
            TYPE_CHAT_PHOTO,
            TYPE_PIC_ART_PHOTO,
            TYPE_VIDEO_PHOTO,
            TYPE_GOODS_PHOTO,
            TYPE_QRCODE_PHOTO,
            TYPE_BARCODE_PHOTO,
            TYPE_EMO_PHOTO,
            TYPE_GAME_PHOTO,
            TYPE_TRADE_PHOTO,
            TYPE_INVOICE_PHOTO,
            TYPE_RECEIPT_PHOTO
        )

        // 模型对应的 labelId
        private val CLASSIFY_LABEL_ID_LIST = listOf(
            221,
            600,
            553,
            430,
            145,
            576,
            225,
            114,
            456,
            158,
            187
        )

        /**
         * Minimum score for a label to count as a hit, by index; the first label, for example,
         * needs at least 0.99.
         */
        private val CLASSIFY_LABEL_THRESHOLD = listOf(
            0.99f,
            0.8f,
            0.8f,
            0.91f,
            0.92f,
            0.8f,
            0.5f,
            0.9f,
            0.8f,
            0.8f,
            0.5f
        )

        private val CLASSIFY_LABEL_PRIORITY = listOf(
            CHAT_PHOTO_PRIORITY,
            PIC_ART_PHOTO_PRIORITY,
            VIDEO_PHOTO_PRIORITY,
            GOODS_PHOTO_PRIORITY,
            QRCODE_PHOTO_PRIORITY,
            BARCODE_PHOTO_PRIORITY,
            EMO_PHOTO_PRIORITY,
            NONE_PRIORITY,
            NONE_PRIORITY,
            INVOICE_PHOTO_PRIORITY,
            RECEIPT_PHOTO_PRIORITY
        )


        /**
         * Event key under which scan reports the per-label hit counts.
         */
        private const val CLASSITY_EVENT_ID = "classify_num_id"

        /**
         * Held in the companion object, so every instance shares one client; createClient builds
         * it lazily and destroy closes and clears it.
         */
        private var client: LabelCompatClient? = null
    }

    /**
     * 模型分类中各个类型得分达到该类型阈值的图片计数
     */
    private val statisticsClassifyInfo = initZeroIntArrayList(
        ArrayList(CLASSIFY_LABEL_ID_LIST.size)
    )
    /**
     * Synchronized because items may be added from several threads; distributePhoto locks on this
     * same list while iterating it.
     */
    private val classifyImageInfoList = Collections.synchronizedList(ArrayList<PhotoItemInfo>())

    /**
     * Also the category given to photos with no qualifying label, through getCategoryId(-1).
     */
    override fun getCategoryId(): Int {
        return 4
    }

    override fun scan(): PhotoCategoryInfo {
        val eventInfo = HashMap<String, String>()
        // Each label's event name maps to its hit count as a string, e.g. chat_photo to "3" after
        // three hits.
        for (i in statisticsClassifyInfo.indices) {
            eventInfo[CLASSIFY_EVENT_ID_LIST[i]] = statisticsClassifyInfo[i].toString()
        }
        StatisticsReporter.reportCustomEvent(
            BaseApplication.getAppContext(),
            "20092",
            CLASSITY_EVENT_ID,
            eventInfo
        )
        // true keeps each item's own mCategoryId instead of overwriting it with 4.
        return super.distributePhoto(classifyImageInfoList, true)
    }

    /**
     * 输入图片，计算各分类标签的得分；缓存中已有结果时直接返回缓存的得分
     */
    fun addBitmapAndCompute(path: String, bitmap: Bitmap?, client: LabelCompatClient?): List<Float> {
        // A path already loaded by addCache returns the cached scores without appending a second
        // item, since addCache already appended one.
        if (addToCacheMap.containsKey(path)) {
            addToCacheMap[path]?.let {
                return it.labelScoreList
            }
        }
        // Missing input still records the photo with category -1 so it appears in the results; the
        // empty list signals that no scores exist.
        if (client == null || bitmap == null) {
            addDefaultImageInfo(path)
            return ArrayList<Float>(0)
        }
        try {
            // Uses the client passed in, which shadows the shared companion client.
            val list = client.recognizeLabels(bitmap, false, false)
            if (!list.isNullOrEmpty()) {
                // Scores are stored in label-index order, not the recognizer's order; labels it
                // does not report stay at 0.
                val scoreList = ArrayList<Float>(CLASSIFY_LABEL_ID_LIST.size)
                initZeroFloatArrayList(scoreList)
                val photoItemInfo = PhotoItemInfo()
                photoItemInfo.mImagePath = path
                var maxPriority = NONE_PRIORITY
                var maxPriorityIndex = -1
                list.forEach {
                    // Labels outside the eleven tracked ids are ignored.
                    val index = CLASSIFY_LABEL_ID_LIST.indexOf(it.labelId())
                    if (index != -1) {
                        scoreList[index] = it.score()
                        // Example: index 3 scoring 0.95 passes its 0.91 threshold, is counted, and
                        // becomes the pick if its priority 1 beats the current best.
                        if (it.score() >= CLASSIFY_LABEL_THRESHOLD[index]) {
                            statisticsClassifyInfo[index].incrementAndGet()
                            if (CLASSIFY_LABEL_PRIORITY[index] < maxPriority) {
                                maxPriority = CLASSIFY_LABEL_PRIORITY[index]
                                maxPriorityIndex = index
                            }
                        }
                    }
                }
                // maxPriorityIndex stays -1 when no label passed, which maps to category 4.
                photoItemInfo.mCategoryId = getCategoryId(maxPriorityIndex)
                classifyImageInfoList.add(photoItemInfo)
                return scoreList
            } else {
                addDefaultImageInfo(path)
            }
        } catch (e: Exception) {
            // Any recognizer failure is logged with the path masked, and the photo is recorded
            // with category -1.
            PhoneManagerLog.warn(TAG, "addBitmapAndCompute() use classify sdk with ${StringUtils.maskPath(path)} throw ${e.message}")
            addDefaultImageInfo(path)
        }
        return ArrayList<Float>(0)
    }

    /**
     * 添加模型默认结果
     */
    private fun addDefaultImageInfo(path: String) {
        val photoItemInfo = PhotoItemInfo()
        photoItemInfo.mImagePath = path
        photoItemInfo.mCategoryId = -1
        classifyImageInfoList.add(photoItemInfo)
    }

    /**
     * 从缓存中添加
     */
    fun addCache(bitmapInfo: BitmapInfo): Boolean {
        val path = bitmapInfo.path
        val labelScoreList = bitmapInfo.labelScoreList
        // An empty list, which is what addBitmapAndCompute returns on every failure, cannot be
        // replayed, so the caller gets false.
        if (labelScoreList.isEmpty()) {
            PhoneManagerLog.debug(TAG, "addCache() labelScoreList empty")
            return false
        }
        val photoItemInfo = PhotoItemInfo()
        photoItemInfo.mImagePath = path
        var maxPriority = NONE_PRIORITY
        var maxPriorityIndex = -1
        // Expects the same index order as CLASSIFY_LABEL_ID_LIST and at most eleven entries,
        // because the threshold and priority lists are read at the same index.
        labelScoreList.forEachIndexed { index, cnt ->
            if (cnt >= CLASSIFY_LABEL_THRESHOLD[index]) {
                statisticsClassifyInfo[index].incrementAndGet()
                if (CLASSIFY_LABEL_PRIORITY[index] < maxPriority) {
                    maxPriority = CLASSIFY_LABEL_PRIORITY[index]
                    maxPriorityIndex = index
                }

            }
        }
        photoItemInfo.mCategoryId = getCategoryId(maxPriorityIndex)
        classifyImageInfoList.add(photoItemInfo)
        // Registering the path lets a later addBitmapAndCompute for it return these scores without
        // adding a duplicate item.
        addToCacheMap[path] = bitmapInfo
        return true
    }

    /**
     * 构造分类分析模型
     */
    fun createClient(): LabelCompatClient? {
        if (client == null) {
            client = LabelCompatClient(BaseApplication.getAppContext())
        }
        val isSupport = client?.isAvailable() ?: false
        // The comparison is true only when info is non-null and isValid() returns false. A null info is
        // not treated as expired.
        val isExpired = client?.info?.isValid() == false
        if (!isSupport || isExpired) {
            PhoneManagerLog.warn(TAG, "createClient() not support")
            // The outcome is saved under label_detector_enable on both branches.
            SharedPreferencesUtil.put(
                BaseApplication.getAppContext(),
                "label_detector_enable",
                false
            )
            return null
        } else {
            SharedPreferencesUtil.put(
                BaseApplication.getAppContext(),
                "label_detector_enable",
                true
            )
            return client
        }
    }

    /**
     * 销毁分类分析模型
     */
    fun destroy() {
        // Closing the companion client affects every instance; the next createClient builds a
        // fresh one.
        client?.close()
        client = null
    }

    /**
     * 初始化零浮点数列表
     */
    private fun initZeroFloatArrayList(arrayList: ArrayList<Float>): ArrayList<Float> {
        for (index in 0 until CLASSIFY_LABEL_ID_LIST.size) {
            arrayList.add(0F)
        }
        return arrayList
    }

    /**
     * 初始化零整数列表
     */
    private fun initZeroIntArrayList(arrayList: ArrayList<AtomicInteger>): ArrayList<AtomicInteger> {
        // One AtomicInteger per label so hit counts can be incremented concurrently.
        for (index in 0 until CLASSIFY_LABEL_ID_LIST.size) {
            arrayList.add(AtomicInteger(0))
        }
        return arrayList
    }

    /**
     * 根据分类序号返回对应的CategoryId
     */
    fun getCategoryId(maxPriorityIndex: Int): Int {
        // Mapping: indices 0 to 3 give 10 to 13, indices 4 to 8 give 2001 to 2005, invoice (9) and
        // receipt (10) both give 2006, and -1 gives 4.
        return when (maxPriorityIndex) {
            CLASSIFY_EVENT_ID_LIST.indexOf(TYPE_INVOICE_PHOTO) -> {
                2006
            }
            CLASSIFY_EVENT_ID_LIST.indexOf(TYPE_RECEIPT_PHOTO) -> {
                2006
            }
            -1 -> {
                4
            }
            else -> {
                if (maxPriorityIndex >= SKIP_INDEX) {
                    maxPriorityIndex + 1997
                } else {
                    maxPriorityIndex + 10
                }
            }
        }
    }
}
