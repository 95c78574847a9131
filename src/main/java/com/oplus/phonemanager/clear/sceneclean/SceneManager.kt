/*
 * Keeps one shared set of scene cleaning cards, scans them and publishes the ones to show, largest
 * first. getOrCreate builds the single instance, whose init registers every card in mCardInfoMap
 * by key, and stores the application context that later scans use. scanAllCards and
 * refreshCardDelayed post delayed scans to TaskExecutor and pass this manager to each card's
 * scanCard as its KeyRemover. removeKey checks one card's state against mFinallyShowCardInfoList,
 * then re-sorts and posts the list. hideCard and notifyDelete change or refresh a card first and
 * then go through the same removeKey path.
 */
package com.oplus.phonemanager.clear.sceneclean

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudGalleryCard
import com.avast.android.sdk.antivirus.partner.obfuscated.ContinuousShotPhotoCard
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyRemover
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.MoveSdCard
import com.avast.android.sdk.antivirus.partner.obfuscated.RecentDeleteCard
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCard
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenShotPhotoCardInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.WeChatCard
import com.avast.android.sdk.antivirus.partner.obfuscated.WhatsAppCard
import com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory
import com.oplus.phonemanager.clear.specialclear.widget.CleanerCategoryListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so instances come only from getOrCreate. Category changes and
 * refresh events have no effect here, because both listener methods are empty.
 */
class SceneManager private constructor(context: Context) : CleanerCategoryListener,
    KeyRemover {

    companion object {

        private const val TAG = "SceneManager"

        //card scan start delay time
        private const val SCAN_CARD_DELAY_TIME_MS: Long = 200
        /**
         * getOrCreate creates this on first use and destroy sets it back to null, so the next
         * getOrCreate builds a new manager and runs initShowCard again.
         */
        private var sInstance: SceneManager? = null

        @JvmStatic
        fun getOrCreate(context: Context): SceneManager {
            if (sInstance == null) sInstance = SceneManager(context)
            // Each call replaces mContext with the caller's application context rather than the
            // context passed in.
            return sInstance!!.apply { setAppContext(context.applicationContext) }
        }
    }

    private var mContext: Context? = null

    //是最终显示的卡片的信息列表
    val mFinallyShowCardInfoList by lazy {
        // Starts as an empty CopyOnWriteArrayList. removeKey changes this same list in place and
        // then posts it, so value can show a change before observers are notified.
        MutableLiveData(CopyOnWriteArrayList<SceneCard>())
    }

    /**
     * Fixed set of cards. initShowCard keys each one by getKey, and scanAllCards posts one scan
     * per entry.
     */
    private val mCardList = arrayListOf(
        ContinuousShotPhotoCard(),
        ScreenShotPhotoCardInfo(),
        RecentDeleteCard(),
        MoveSdCard(),
        CloudGalleryCard(),
        WeChatCard(),
        WhatsAppCard()
    )

    //卡片信息的映射关系， key是卡片id
    val mCardInfoMap by lazy {
        // initShowCard clears and refills this map.
        hashMapOf<String, SceneCard>()
    }

    init {
        initShowCard(context)
    }

    //卡片由大到小进行降序排序
    private fun sortCardList() {
        // sortWith sorts the CopyOnWriteArrayList in place. A null value or a list of 0 or 1 cards
        // is left alone. Example: sizes 10, 300 and 50 become 300, 50, 10.
        mFinallyShowCardInfoList.value?.run {
            if (this.size <= 1) return@run
            this.sortWith(CardSizeComparator())
        }
    }

    fun reportCardScan(context: Context, cardInfo: SceneCard?) {
        // Null cards, cards already marked scanned and cards that are not enabled for showing are
        // not reported.
        if (cardInfo == null || cardInfo.isScanned() || !cardInfo.isEnableShow()) {
            return
        }

        val extra = HashMap<String, String>()
        extra["card_id"] = cardInfo.getKey()
        extra["scene_card_size"] = cardInfo.getSize().toString()
        StatisticsReporter.reportCustomEvent(
            context,
            "SafeCenter_QL",
            "scene_card_scan_event",
            extra,
        )
        // Marked only after the event is sent, so later removeKey calls for this card skip the
        // report.
        cardInfo.setScanned(true)
    }

    override fun onCategoryChanged(info: CleanerCategory.CategoryState) {
    }

    override fun onRefresh() {
    }

    /**
     * A card that can show is updated if it is already listed and appended if not. A listed card
     * that can't show is removed. An unknown key changes nothing, but the list is still sorted and
     * posted.
     */
    override fun removeKey(context: Context, key: String) {
        PhoneManagerLog.debug(TAG, "onScanFinish() mKey = $key")
        val cardInfo = mCardInfoMap[key]
        val finallyShowCardInfos = mFinallyShowCardInfoList.value

        when {
            // 情况1：卡片需要显示（可见且未硬藏）
            cardInfo != null && cardInfo.isEnableShow() && !cardInfo.shouldHide() -> {
                when {
                    // 子情况1.1：已在列表中 → 更新数量
                    finallyShowCardInfos != null && finallyShowCardInfos.contains(cardInfo) -> {
                        // getOrNull returns null if the card is gone by the time indexOf runs,
                        // which gives -1, so the update is skipped rather than failing.
                        finallyShowCardInfos.getOrNull(finallyShowCardInfos.indexOf(cardInfo))
                            ?.apply {
                                updateCount(cardInfo.getCount())
                            }
                    }

                    // 子情况1.2：未在列表中 → 添加到列表
                    else -> {
                        // If the LiveData value is null, the card is not added and only the log
                        // line runs.
                        finallyShowCardInfos?.add(cardInfo)
                        PhoneManagerLog.debug(TAG, "onScanFinish() add mKey = $key")
                    }
                }
            }

            // 情况2：卡片需要隐藏（不可见或硬藏）
            cardInfo != null &&
                    finallyShowCardInfos?.contains(cardInfo) == true -> {
                        finallyShowCardInfos.remove(cardInfo)
                        PhoneManagerLog.debug(TAG, "onScanFinish() remove mKey = $key")
                    }
        }

        // Sorting comes before postValue so observers get the list already ordered by size.
        // postValue can be called from TaskExecutor threads.
        sortCardList()
        mFinallyShowCardInfoList.postValue(finallyShowCardInfos)
        reportCardScan(context, cardInfo)
    }

    /**
     * 销毁单例，并清空卡片信息
     */
    fun destroy() {
        // Works on the stored instance, not on this. It clears that instance's map and card list,
        // then drops it.
        if (sInstance == null) {
            PhoneManagerLog.debug(TAG, "destroy, sInstance = null")
            return
        }
        sInstance?.apply {
            mCardInfoMap.clear()
            mCardList.clear()
        }
        sInstance = null
        PhoneManagerLog.debug(TAG, "destroy")
    }

    /**
     * 将每个卡片的信息汇总成一个数据列表返回去
     */
    fun getAllAdviceCleanCardInfoList(): MutableLiveData<CopyOnWriteArrayList<SceneCard>> {
        // Returns the LiveData itself, not a copy. The logged count is 0 when the value is null.
        val list = mFinallyShowCardInfoList.value
        PhoneManagerLog.debug(TAG, "getAllAdviceCleanCardInfoList count ${list?.size ?: 0}")
        return mFinallyShowCardInfoList
    }

    /**
     * 隐藏卡片，并更新最终显示的卡片列表
     */
    fun hideCard(context: Context, key: String) {
        PhoneManagerLog.debug(TAG, "hideCard() key = $key")
        // hide runs before removeKey so removeKey judges the card's new state. For an unknown key,
        // hide is skipped but removeKey still runs.
        mCardInfoMap[key]?.apply {
            hide()
        }
        removeKey(context, key)
    }

    /**
     * 初始化需要显示的卡片。
     */
    fun initShowCard(context: Context) {
        PhoneManagerLog.debug(TAG, "initShowCard")
        // Both collections are cleared first, so running this again leaves no stale entries. The
        // shown list is not refilled here; scan results refill it.
        mCardInfoMap.clear()
        mFinallyShowCardInfoList.value?.clear()

        for (cardInfo in mCardList) {
            cardInfo.initCard(context)
            // If two cards had the same key, the one later in mCardList would replace the earlier
            // one in the map.
            mCardInfoMap[cardInfo.getKey()] = cardInfo
        }
    }

    fun prepareCard(context: Context, key: String) {
        // For a registered key, prepareCard and rebuildCard both call onCardClick. Unknown keys
        // are ignored.
        mCardInfoMap[key]?.onCardClick(context)
    }

    fun rebuildCard(context: Context, key: String) {
        mCardInfoMap[key]?.onCardClick(context)
    }

    /**
     * 通知某个卡片需要删除，有可能是硬藏，也有可能只是扫一下
     */
    fun notifyDelete(key: String, isHardHidden: Boolean) {
        PhoneManagerLog.debug(TAG, " notifyDelete key = $key")
        if (!containsCard(key)) {
            PhoneManagerLog.debug(TAG, " notifyDelete return key = $key")
            return
        }
        // Hard hiding goes through hideCard even if the card is not listed. mContext must already
        // have been set by getOrCreate.
        if (isHardHidden) {
            hideCard(mContext!!, key)
            return
        }

        // Without hard hiding, a card that is not currently shown is left alone.
        if (!isCardInList(key)) {
            return
        }

        // Only these three keys reload their card info before removeKey. Other listed cards are
        // checked again with the info they already hold.
        when (key) {
            "screenshotphoto", "continuousshotphoto", "recentdelete" -> {
                mCardInfoMap[key]?.refreshCardInfo(mContext!!)
            }
        }

        removeKey(mContext!!, key)
    }

    /**
     * 重新识别某个卡片
     */
    fun refreshCardByKey(context: Context, key: String) {
        refreshCardDelayed(context, key, false)
    }

    /**
     * 延迟重新识别某个卡片，clickAfter 为 true 时不管卡片是否显示都重新识别
     */
    fun refreshCardDelayed(context: Context, key: String, clickAfter: Boolean) {
        TaskExecutor.postDelayed(
            {
                // The card is looked up when the task runs, 200 ms after posting. If the map was
                // cleared in the meantime, the lookup finds nothing and the task does nothing.
                val cardInfo = mCardInfoMap[key]
                if (cardInfo != null) {
                    PhoneManagerLog.debug(
                        TAG,
                        "refreshCard() key = $key, mEnableShow=" + cardInfo.isEnableShow() + ", mShouldHide=" + cardInfo.shouldHide() + ", force=" + clickAfter
                    )
                    // Scans only cards enabled and not hidden, unless clickAfter forces it. For
                    // example, a hidden card with clickAfter true is still scanned.
                    if ((cardInfo.isEnableShow() && !cardInfo.shouldHide()) || clickAfter) {
                        cardInfo.scanCard(context, this)
                    }
                }
            },
            SCAN_CARD_DELAY_TIME_MS
        )
    }

    fun refreshGalleryAndSdCard(context: Context) {
        // Both cards are scanned regardless of their show state, because clickAfter is true.
        refreshCardDelayed(context, "cloudgallery", true)
        refreshCardDelayed(context, "movesdcard", true)
    }

    /**
     * 扫描所有的卡片的信息
     */
    fun scanAllCards() {
        PhoneManagerLog.debug(TAG, "SceneManager start scan()")
        for (subItem in mCardList) {
            // Each card gets its own task with the same 200 ms delay. mContext is read when the
            // task runs, not when it is posted.
            TaskExecutor.postDelayed(
                {
                    subItem.scanCard(mContext!!, this@SceneManager)
                },
                SCAN_CARD_DELAY_TIME_MS
            )
        }
    }

    fun setAppContext(context: Context) {
        mContext = context
    }

    private fun containsCard(key: String): Boolean {
        val sceneCard = mCardInfoMap[key]
        return sceneCard != null
    }

    private fun isCardInList(key: String): Boolean {
        val list = mFinallyShowCardInfoList.value
        val sceneCard = mCardInfoMap[key]
        // True only if the key is registered and the shown list holds that card. A null list value
        // counts as not listed.
        return sceneCard != null && list?.contains(sceneCard) == true
    }

    //  按卡片大小比较，空卡片按大小 0 处理
    class CardSizeComparator : Comparator<SceneCard> {

        /**
         * The arguments to Long.compare are swapped so the largest card sorts first. For example,
         * size1 100 and size2 400 give a positive result, so the 400 card goes first. Null cards
         * are logged and counted as size 0, so they sort to the end.
         */
        override fun compare(sceneCardInfo1: SceneCard?, sceneCardInfo2: SceneCard?): Int {
            if (sceneCardInfo1 == null) {
                PhoneManagerLog.error(TAG, "card info item is null, use default !")
            }

            val size1: Long = sceneCardInfo1?.getSize() ?: 0

            if (sceneCardInfo2 == null) {
                PhoneManagerLog.error(TAG, "card info item is null, use default !")
            }
            val size2: Long = sceneCardInfo2?.getSize() ?: 0

            //从大到小降序排序
            return java.lang.Long.compare(size2, size1)
        }
    }
}
