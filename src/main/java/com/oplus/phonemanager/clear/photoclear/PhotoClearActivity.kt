/*
 * Builds and shows a list of photo-cleanup categories from PhotoScanManager results: a header card
 * (id 6) holding the summed count and size, scan categories sorted by size, a gallery entry, an
 * optional cloud-gallery card, and a carousel of up to three large categories. On creation it
 * either renders at once when the scan has finished, or shows a loading view, registers
 * scanFinishListener and starts a full rescan. Completion posts refreshUI onto mainHandler.
 * Category updates only recompute header totals and set needRefreshOnResume, which a later
 * onResume consumes. Taps are routed by category id to the gallery, cloud gallery, recycle bin or
 * PhotoDetailListActivity.
 */
package com.oplus.phonemanager.clear.photoclear

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInstallDialogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudGalleryUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoClearCategoryData
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanAdLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.scanner.gallery.GalleryScanner
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.clear.videoclear.VideoScanManager
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.ad.entity.AdvertPlatform
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements OnCategoryClickListener so the adapter, which gets this activity as its listener,
 * reports taps through onCategoryClick with the tapped card's category id.
 */
class PhotoClearActivity : BaseUserStatementActivity(), PhotoClearCategoryAdapter.OnCategoryClickListener {
    /**
     * Summed count and size of scan categories; refreshUI shows the empty state whenever
     * totalCount is zero or less.
     */
    private var totalCount: Int = 0
    private var totalSize: Long = 0
    /**
     * Set to this in onCreateStatementView before initView runs; until then it is null and the
     * context?.let calls do nothing.
     */
    private var context: Context? = null
    private var emptyView: View? = null
    private var commonEmptyStateView: COUIEmptyStateView? = null
    private var loadingDrawable: AnimatedVectorDrawable? = null
    private var galleryInstallHelper: AppInstallDialogHelper? = null
    private var recyclerView: RecyclerView? = null
    private var categoryAdapter: PhotoClearCategoryAdapter? = null
    private var adLoader: ScanAdLoader? = null
    /**
     * Set by scanUpdateListener and consumed only by an onResume that is not the first one and
     * that sees a finished scan.
     */
    private var needRefreshOnResume: Boolean = false
    private var loadingView: View? = null
    /**
     * Written by addCloudGalleryCategory and read by hasSpaceForCards. initCategories calls the
     * former before updateCategoryList, so the flag is current when the carousel is chosen.
     */
    private var hasCloudGalleryCard = false
    /**
     * Ordered rows for the list adapter. After initCategories, index 0 is always the id 6 header.
     * Categories moved into the carousel are removed from here.
     */
    private val categories: MutableList<PhotoClearCategoryData> = ArrayList<PhotoClearCategoryData>()
    /**
     * Carousel cards. shouldDisplayCategory caps this list at three. The adapter holds this same
     * list object, not a copy.
     */
    private val displayedCategories: MutableList<PhotoClearCategoryData> = ArrayList<PhotoClearCategoryData>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Unregisters itself on its first callback, so each registration yields one refresh. onResume
     * and onCreateStatementView register it again.
     */
    private val scanFinishListener: PhotoScanManager.ScanListener = object : PhotoScanManager.ScanListener {
        override fun onScanFinished(type: Int) {
            PhoneManagerLog.debug("PhotoClearActivity", "onScanFinish")
            //移除扫描结束监听
            PhotoScanManager.getInstance(this@PhotoClearActivity).removeScanListener(this)

            //类型为3时延时1秒后刷新UI
            val delayTime: Int = if (type == 3) 1000 else 0
            // Going through mainHandler runs refreshUI on the main thread. onDestroy's
            // removeCallbacksAndMessages drops the refresh if the activity ends during the delay.
            mainHandler.postDelayed({ refreshUI() }, delayTime.toLong())
        }
    }
    /**
     * Does not rebuild the list. It only recomputes the totals shown in the header and marks the
     * page for a rebuild on the next resume.
     */
    private val scanUpdateListener: PhotoScanManager.CategoryListener = object : PhotoScanManager.CategoryListener {
        override fun onCategoryChanged(info: PhotoCategoryInfo?) {
            PhoneManagerLog.debug("PhotoClearActivity", "onPhotoCategoryUpdate trigger id: " + info?.mCategoryId)
            if (info == null) return
            // Calls from other threads re-post themselves to the main looper, so both category
            // lists are only read on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { onCategoryChanged(info) }
                return
            }
            //判断该分类是否在当前数据中
            val data: PhotoClearCategoryData? =
                categories.firstOrNull { it.categoryId == info.mCategoryId }
                    ?: displayedCategories.firstOrNull { it.categoryId == info.mCategoryId }
            // Ignores updates for ids that neither list holds, such as categories filtered out for
            // having no size.
            if (data == null) {
                return
            }
            PhoneManagerLog.debug("PhotoClearActivity", "onPhotoCategoryUpdate update ui data")
            //更新头部
            var tempTotalCount = 0
            var tempTotalSize: Long = 0
            // Skips the header (6), gallery entry (7) and cloud card (8) so the header total sums
            // only scan categories. For example, screenshot count 10 here plus duplicate count 5
            // in the carousel gives 15.
            categories.forEach { category ->
                if (category.categoryId != 6 && category.categoryId != 7 && category.categoryId != 8) {
                    tempTotalCount += category.getCount()
                    tempTotalSize += category.getTotalSize(this@PhotoClearActivity)
                }
            }
            // Carousel entries were removed from categories, so summing both lists counts each
            // scan category exactly once.
            displayedCategories.forEach { category ->
                if (category.categoryId != 6 && category.categoryId != 7 && category.categoryId != 8) {
                    tempTotalCount += category.getCount()
                    tempTotalSize += category.getTotalSize(this@PhotoClearActivity)
                }
            }

            val finalTotalCount = tempTotalCount
            val finalTotalSize = tempTotalSize
            // The new values are written in a later main-thread message and the adapter is not
            // notified. The visible list changes only when onResume sees needRefreshOnResume.
            mainHandler.post {
                // Guards the header write when the list has not been built yet.
                if (!categories.isEmpty()) {
                    val headerData = categories[0]
                    headerData.setCount(finalTotalCount)
                    headerData.setTotalSize(finalTotalSize)
                }
                totalCount = finalTotalCount
                totalSize = finalTotalSize
                needRefreshOnResume = true
            }
        }
    }
    /**
     * The first onResume only starts the carousel autoplay. Later ones may trigger a refresh and a
     * rescan.
     */
    private var isFirstResume: Boolean = true
    /**
     * Created when the activity is constructed and handed to AppInstallDialogHelper for the
     * gallery install dialog.
     */
    private val permissionLauncher: ActivityResultLauncher<DialogLaunchData> = DialogLauncherFactory.create(this)
    private var loadingHelper = LoadingHelper()
    /**
     * Count each category had when it first entered the carousel. Only onDestroy clears it, so it
     * survives every initCategories rebuild.
     */
    private var categoryCounts = HashMap<Int, Int>()
    /**
     * Ids that failed the carousel check once. Nothing removes them, so such a category never
     * returns to the carousel while this activity lives.
     */
    private var hiddenCategoryIds = HashSet<Int>()
    /**
     * Last category opened in the detail list, or -1 if none. refreshUI hands it to the adapter.
     */
    private var lastCategoryId = -1
    /**
     * Value of the "from" intent extra. refreshActionBar and onResume compare it with
     * FROM_MAIN_PAGE.
     */
    private var fromSource: String? = ""
    /**
     * Single ad slot list used by getPageId and getPageName.
     */
    private val adPosIds = mutableListOf<String>(AdSlotIds.getOctonaryAdId())

    /**
     * Keeps the loading view and the list in opposite visibility, and starts or stops the
     * loadingHelper animation to match.
     */
    private fun showLoadingView(isShow: Boolean) {
        PhoneManagerLog.debug("PhotoClearActivity", "showLoadingView isShow = $isShow")
        if (loadingView != null) {
            loadingView!!.visibility = if (isShow) View.VISIBLE else View.GONE
        }
        if (recyclerView != null) {
            recyclerView!!.visibility = if (isShow) View.GONE else View.VISIBLE
        }

        if (isShow) {
            loadingHelper.show()
        } else {
            loadingHelper.hide()
        }
    }

    /**
     * Calls updateEmbeddedState before reading isEmbedded, so the up-button choice follows the
     * current layout. Runs from initView and on every configuration change.
     */
    private fun refreshActionBar() {
        updateEmbeddedState()
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            // 悬浮窗首页嵌入不展示返回按钮
            actionBar.setDisplayHomeAsUpEnabled(!(FROM_MAIN_PAGE == fromSource && isEmbedded))
            actionBar.setTitle(R.string.clear_photo_default_category_title)
        }
    }

    /**
     * A null intent leaves fromSource as it was. Called from onCreateStatementView and
     * onNewIntent.
     */
    private fun handleIntent(data: Intent?) {
        if (data == null) return
        fromSource = IntentExtras.getStringExtra(data, "from")
    }

    /**
     * Sets only the top padding, zeroing left, right and bottom. A null view is ignored.
     */
    private fun setTopPadding(view: View?, topPadding: Int) {
        if (view != null) {
            view.setPadding(0, topPadding, 0, 0)
        }
    }

    /**
     * Returns true when the category was never recorded or its count has not fallen below the
     * recorded one. For example, recorded 10 and now 8 gives false, so updateCategoryList hides
     * it. Now 12 gives true.
     */
    private fun isCountUnchanged(categoryData: PhotoClearCategoryData): Boolean {
        return !categoryCounts.containsKey(categoryData.categoryId) || categoryCounts.get(categoryData.categoryId)!! <= categoryData.getCount()
    }

    /**
     * All four must hold: room for cards, fewer than three already chosen, more than four items (5
     * passes, 4 does not), and not previously hidden.
     */
    private fun shouldDisplayCategory(categoryData: PhotoClearCategoryData): Boolean {
        return hasSpaceForCards() && displayedCategories.size < 3 && categoryData.getCount() > 4 && !hiddenCategoryIds.contains(
            categoryData.categoryId
        )
    }

    /**
     * && binds before ||, so this is (no cloud card and size > 5) or size > 6. The cloud card adds
     * a row, which raises the threshold by one. With header, four scan categories and gallery,
     * size 6 passes without a cloud card, and 7 passes with one.
     */
    private fun hasSpaceForCards(): Boolean {
        return !hasCloudGalleryCard && categories.size > 5 || categories.size > 6
    }

    /**
     * Decides in one pass and removes afterwards, because removing from categories inside its own
     * forEach would throw ConcurrentModificationException. categories.size therefore stays fixed
     * while hasSpaceForCards is evaluated.
     */
    private fun updateCategoryList() {
        displayedCategories.clear()
        categories.forEach { categoryData ->
            if (!(categoryData.categoryId == 7 || categoryData.categoryId == 6 || categoryData.categoryId == 8 || categoryData.categoryId == 5)) {
                if (shouldDisplayCategory(categoryData) && isCountUnchanged(categoryData)) {
                    categoryData.setSummeryId(R.plurals.clear_scene_picture_summary)
                    displayedCategories.add(categoryData)
                    // Records the count at first display, which isCountUnchanged later checks
                    // against.
                    categoryCounts.put(categoryData.categoryId, categoryData.getCount())
                } else {
                    // Once added here, the id stays hidden for the activity's lifetime.
                    hiddenCategoryIds.add(categoryData.categoryId)
                }
            }
        }
        displayedCategories.forEach { data ->
            val categoryData: PhotoClearCategoryData? =
                categories.firstOrNull { it.categoryId == data.categoryId }
            categoryData?.run { categories.remove(categoryData) }
        }
        // When any carousel card exists, a zero-filled card with id 1001 is inserted at index 1,
        // right after the header.
        if (displayedCategories.size > 0) {
            val recommendCard = PhotoClearCategoryData(1001, 0, 0, 0, 0, 0, 0)
            categories.add(1, recommendCard)
        } else if (categoryCounts.size > 0) {
            val categoryData: PhotoClearCategoryData? =
                categories.firstOrNull { it.categoryId == 6 }
            categoryData?.run { setTitleId(R.string.clear_photo_stage_further_deep_clean) }
        }
    }

    /**
     * Rebuilds categories from scratch in this order: header, scan categories, gallery entry,
     * optional cloud card, then carousel extraction. Totals are summed before
     * addCloudGalleryCategory, so the gallery and cloud cards are never part of them.
     */
    private fun initCategories() {
        PhoneManagerLog.debug("PhotoClearActivity", "initCategories start")
        categories.clear()
        val menuData = PhotoClearCategoryData(
            6, R.drawable.clear_preference_image,
            R.string.clear_special_stage_title, 1,
            R.plurals.clear_photo_stage_view_title_total, 2, 0
        )
        categories.add(menuData) // add menu
        addScanCategories()
        //更新总的图片数量+大小
        totalCount = 0
        categories.forEach { category ->
            totalCount += category.getCount()
        }
        totalSize = 0
        categories.forEach { category ->
            totalSize += category.getTotalSize(context)
        }
        PhoneManagerLog.debug("PhotoClearActivity", "initCategories totalCount=$totalCount, totalSize=$totalSize")
        //更新header信息
        categories[0].setCount(totalCount)
        categories[0].setTotalSize(totalSize)
        // Runs after the totals are computed so its cards stay out of them, and before
        // updateCategoryList because hasSpaceForCards depends on hasCloudGalleryCard.
        addCloudGalleryCategory()
        updateCategoryList()
        PhoneManagerLog.debug("PhotoClearActivity", "initCategories end")
    }

    /**
     * Always appends the gallery entry (id 7). Also appends the cloud card (id 8) when storage is
     * not low or full, cloud gallery is enabled, the gallery holds images, and the gallery app is
     * present. That app check applies only when isOnePlusGallery is set.
     */
    private fun addCloudGalleryCategory() {
        hasCloudGalleryCard = false
        val galleryData = PhotoClearCategoryData(
            7, 0,
            R.string.clear_photo_gallery_category_title, 0,
            R.plurals.clear_photo_jump_gallery_status_text, 2, 0
        )
        categories.add(galleryData)
        val sceneStatus: String? = StorageUtil.getStorageLevel()
        // 空间不足时不推荐云图库
        if ("scene_storage_low_threshold" != sceneStatus
            && "scene_storage_full_threshold" != sceneStatus
        ) {
            // A null context counts as disabled.
            val isCloudGalleryEnable = context?.let { CloudGalleryUtil.isCloudGalleryEnable(it) } ?: false
            // 设备图库照片数量
            val dbSize: Long = SceneUtil.getGalleryImageSize(context)
            // 判断图库应用是否存在
            val isGalleryExit =
                if (FeatureOption.isOnePlusGallery()) AppLabels.isAppInstalled(
                    context,
                    "com.oneplus.gallery"
                ) else true
            if ((isCloudGalleryEnable && dbSize > 0 && isGalleryExit)) {
                // 云图库推荐
                hasCloudGalleryCard = true
                val recommendCloudGalleryData = PhotoClearCategoryData(
                    8, 0,
                    R.string.scene_clean_card_title_cloudlgallery, 0,
                    R.string.clear_photo_cloud_gallery, 1, 0
                )
                categories.add(recommendCloudGalleryData)
            }
        }
    }

    /**
     * Builds four scan categories, plus similar and blur when isOnePlusGallery is set. Only those
     * with a positive size reach categories.
     */
    private fun addScanCategories() {
        val screenshotCategory = PhotoClearCategoryData(
            4, 0,
            R.string.clear_photo_screenshot_category_title, 0,
            R.plurals.clear_photo_scan_result_count_size_v2, 3, 0
        )
        val recentDeletedCategory = PhotoClearCategoryData(
            5, 0,
            R.string.clear_scene_recent_delete_image_title, 0,
            R.plurals.clear_photo_jump_gallery_status_text, 3, 0
        )
        val continuousCategory = PhotoClearCategoryData(
            1, 0,
            R.string.clear_photo_continuous_category_title, 0,
            R.plurals.clear_photo_scan_result_count_size_v2, 3, 0
        )
        val duplicateCategory = PhotoClearCategoryData(
            15, 0,
            R.string.clear_photo_duplicate_category_title, 0,
            R.plurals.clear_photo_scan_result_count_size_v2, 3, 0
        )

        // Insertion order matters only for ties: sortedByDescending is stable, so equal sizes keep
        // this order.
        val cardList: MutableList<PhotoClearCategoryData> = ArrayList<PhotoClearCategoryData>()
        cardList.add(screenshotCategory)
        cardList.add(recentDeletedCategory)
        cardList.add(continuousCategory)
        cardList.add(duplicateCategory)
        if (FeatureOption.isOnePlusGallery()) {
            val similarCategory = PhotoClearCategoryData(
                14, 0,
                R.string.clear_photo_similar_category_title, 0,
                R.plurals.clear_photo_scan_result_count_size_v2, 3, 0
            )
            val blurCategory = PhotoClearCategoryData(
                2, 0,
                R.string.clear_photo_blur_category_title, 0,
                R.plurals.clear_photo_scan_result_count_size_v2, 3, 0
            )
            cardList.add(similarCategory)
            cardList.add(blurCategory)
        }
        // 只保留有数据的分类，按大小降序排列
        val finalScanList = cardList
            .filter { data -> data.getTotalSize() > 0 }
            .sortedByDescending { data -> data.getTotalSize() }
        categories.addAll(finalScanList)
    }

    /**
     * initCategories must run before the adapter is built, because the adapter receives a copy of
     * categories. Later row changes reach it only through updateData, while displayedCategories is
     * shared by reference.
     */
    private fun initView() {
        initCategories()
        val categoryContainer = findViewById<View?>(R.id.photo_category_container)

        // The padding reported by AppBarUtil is applied as top padding on the category container,
        // so the list starts below the app bar.
        AppBarUtil.setupOnUiThread(this) { padding -> this.setTopPadding(categoryContainer, padding) }

        // The !! throws if the layout lacks this view, so the later null checks on these fields
        // never see null.
        emptyView = findViewById<View?>(R.id.empty_view)!!
        commonEmptyStateView = findViewById<COUIEmptyStateView?>(R.id.common_empty_state_view)!!
        commonEmptyStateView?.setTitleText(com.oplus.phonemanager.common.R.string.common_empty_content)
        loadingView = findViewById<View?>(com.oplus.phonemanager.common.R.id.loading_layout)!!
        if (loadingView != null) {
            loadingHelper.attachView(loadingView!!)
        }
        val categoryRecyclerView = findViewById<RecyclerView?>(R.id.clear_photo_category_recyclerView)
        if (categoryRecyclerView != null) {
            categoryRecyclerView.layoutManager =
                LinearLayoutManager(categoryRecyclerView.context, RecyclerView.VERTICAL, false)
            DarkModeUtils.setForceDark(categoryRecyclerView, false)
            categoryRecyclerView.addItemDecoration(COUIRecyclerView.b(this))
            ViewCompat.setNestedScrollingEnabled(categoryRecyclerView, true)
        }
        // Throws if the layout has no such RecyclerView, after the configuration above has been
        // skipped.
        recyclerView = categoryRecyclerView!!
        categoryAdapter =
            PhotoClearCategoryAdapter(
                this,
                ArrayList(this.categories),
                this.displayedCategories,
                this
            )
        recyclerView?.adapter = categoryAdapter

        // With ads enabled, adLoader stays null when the platform check is on, the platform is MAX
        // and the special flag is off. The ?. calls below then do nothing, and the adapter gets a
        // null listener.
        if (AdUtils.isAdEnabledLegacy(applicationContext)) {
            val skipAd =
                FeatureOption.isAdPlatformCheckEnabled() && AdPlatformHelper.platform == AdvertPlatform.MAX && !AdHelper.isRmMaxSpecialEnable(
                    applicationContext
                )
            if (!skipAd) {
                val adPositionId: String = AdSlotIds.getOctonaryAdId()
                adLoader =
                    ScanAdLoader(applicationContext, adPositionId, PLACEMENT)
            }
            adLoader?.bindActivity(this)
            adLoader?.prepare()
            categoryAdapter?.setAdListener(adLoader)
            // The ad load runs on the background dispatcher and is cancelled with the activity's
            // lifecycle scope.
            lifecycleScope.launch(DispatcherProvider.background()) {
                adLoader?.loadAd()
            }
        }
        refreshActionBar()
    }

    /**
     * Both page methods return AbTestUtil JSON built from the same adPosIds list.
     */
    override fun getPageId(): String {
        return AbTestUtil.getAdPayloadJson(adPosIds)
    }

    override fun getPageName(): String {
        return AbTestUtil.getAdExtraJson(adPosIds)
    }

    /**
     * Repeated taps are dropped through ClearUtil.isCalledRecently. The header (6) is neither
     * reported nor acted on. Recently deleted (5) opens the gallery recycle bin when the stored
     * flag allows it, and otherwise the detail list.
     */
    override fun onCategoryClick(categoryId: Int) {
        PhoneManagerLog.debug("PhotoClearActivity", "onItemClicked categoryId=$categoryId")
        if (ClearUtil.isCalledRecently()) {
            return
        }
        if (categoryId != 6) {
            StatisticsReporter.reportClick(this, "click_photo_clear_$categoryId")
        }
        if (categoryId == 7) {
            // When the OnePlus gallery is missing, an install dialog is shown, and the gallery
            // opens only if the install reports success.
            if (FeatureOption.isOnePlusGallery() && !AppLabels.isAppInstalled(context, "com.oneplus.gallery")) {
                galleryInstallHelper =
                    context?.let { AppInstallDialogHelper(it, permissionLauncher) }
                galleryInstallHelper?.showInstallDialog(
                    context!!.getString(R.string.app_gallery_install_dialog_title),
                    context!!.getString(R.string.app_install_gallery_succed_toast),
                    R.drawable.app_gallery_icon,
                    object : AppInstallDialogHelper.InstallResult {
                        override fun onResult(isSucceeded: Boolean) {
                            if (isSucceeded) {
                                GalleryScanner.openGallery(this@PhotoClearActivity)
                            }
                        }
                    })
            } else {
                GalleryScanner.openGallery(this)
            }
        } else if (categoryId == 8) {
            // Cloud-gallery availability is checked again at tap time. When it is off, the tap is
            // only logged.
            context?.let {
                if (CloudGalleryUtil.isCloudGalleryEnable(it)) {
                    CloudGalleryUtil.openCloudGallery(it)
                } else {
                    PhoneManagerLog.debug("PhotoClearActivity", "onItemClicked isCloudGalleryEnable false!")
                }
            }
        } else if (categoryId == 5) {
            // The stored value is read with a false default and cast to Boolean.
            val isSupportRecentDelete: Any =
                SharedPreferencesUtil.getValue(context, "isSupportGoAlbumRecentDelete", false)
            if (isSupportRecentDelete as Boolean) {
                val intent = Intent("oplus.intent.action.view.gallery_recycle_bin")
                intent.setPackage(GALLERY_PACKAGE)
                if (FeatureOption.isNewTaskRequired()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    startActivity(intent)
                } catch (ex: Throwable) {
                    PhoneManagerLog.error("PhotoClearActivity", "onItemClicked go gallery error $ex")
                    openCategoryDetail(categoryId)
                }
            } else {
                openCategoryDetail(categoryId)
            }
        } else if (categoryId != 6) {
            openCategoryDetail(categoryId)
        }
    }

    /**
     * A RESULT_OK whose request code equals TrashClearUtils.IMAGE_TYPE opens the recently-deleted
     * detail list. A null IMAGE_TYPE never matches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PhoneManagerLog.debug(
            "PhotoClearActivity",
            "onFragmentResult requestCode $requestCode; resultCode $resultCode"
        )
        if (resultCode == RESULT_OK) {
            if (TrashClearUtils.IMAGE_TYPE != null && requestCode == TrashClearUtils.IMAGE_TYPE) {
                openCategoryDetail(5)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshActionBar()
    }

    /**
     * Drops pending posts first so no refresh runs after destroy. It then removes both listeners
     * from PhotoScanManager so it cannot call back into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug("PhotoClearActivity", "onDestroy")
        mainHandler.removeCallbacksAndMessages(null)
        categoryCounts.clear()
        displayedCategories.clear()
        PhotoScanManager.getInstance(this)
            .removeScanListener(scanFinishListener)
        PhotoScanManager.getInstance(this).removeCategoryListener(scanUpdateListener)
        if (null != galleryInstallHelper) {
            galleryInstallHelper!!.release()
        }
        categoryAdapter?.setAdListener(null)
        // enterFrom comes from the base activity. Only when it equals the market package is the
        // finish listener also unregistered and the gallery-finished flag reset.
        if (enterFrom != null && enterFrom!!.length > 0 && MARKET_PACKAGE == enterFrom) {
            PhoneManagerLog.debug("PhotoClearActivity", "onDestroy setScanPhotoIsFinished false")
            PhotoScanManager.getInstance(this)
                .unregisterScanListener(scanFinishListener)
            PhotoScanManager.getInstance(this).setGalleryFinished(false)
        }
    }

    /**
     * Only updates fromSource. The list and action bar are not rebuilt here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stops the carousel autoplay while hidden. onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        if (loadingDrawable?.isRunning == true) {
            loadingDrawable?.stop()
        }
        categoryAdapter?.stopAutoPlay()
    }

    /**
     * Tells the scan manager the detail list was left. On later resumes after a finished scan, it
     * applies a pending refresh, registers the finish listener again (it removed itself after the
     * last callback) and starts a gallery rescan. That rescan's completion triggers the next
     * refreshUI.
     */
    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(
            "PhotoClearActivity",
            "onResume isFirstResume=" + isFirstResume + ", needRefreshOnResume=" + needRefreshOnResume
        )
        PhotoScanManager.getInstance(this).onDetailListExited()
        if (isFirstResume) {
            categoryAdapter?.startAutoPlay()
            isFirstResume = false
        } else if (PhotoScanManager.getInstance(this).isScanFinished) {
            if (needRefreshOnResume) {
                refreshUI()
                needRefreshOnResume = false
            }
            categoryAdapter?.startAutoPlay() //resume时启动轮播
            PhotoScanManager.getInstance(this).addScanListener(scanFinishListener)
            lifecycleScope.launch(DispatcherProvider.background()) {
                if (!isFirstResume && FeatureOption.isOnePlusGallery()) {
                    // runCatching swallows failures of the cache check, so the rescans below still
                    // run.
                    runCatching {
                        PhotoScanManager.getInstance(applicationContext)
                            .checkDataFromCache()
                    }
                }
                // The gallery rescan and the recently-deleted video rescan are started from the
                // main dispatcher after the cache check.
                withContext(DispatcherProvider.main()) {
                    PhotoScanManager.getInstance(applicationContext).scanGallery(
                        false,
                        false
                    )
                    VideoScanManager.getInstance(
                        applicationContext
                    ).rescanRecentDeleted()
                }
            }
        }
        // Marks this page as the selected entry in the shared main view model: 17 when opened from
        // the main page, otherwise 2. It clears the paused id only when it matches that entry.
        val entryInfoViewModel = DataInjectorUtils.getSharedVm("main_entry_summary")
        if (entryInfoViewModel is EntryInfoViewModel) {
            if (FROM_MAIN_PAGE == fromSource) {
                entryInfoViewModel.selectEntryUniqueId.postValue(17)
                if (entryInfoViewModel.pausedEntryUniqueId.value == 17) {
                    entryInfoViewModel.pausedEntryUniqueId.postValue(0)
                }
            } else {
                entryInfoViewModel.selectEntryUniqueId.postValue(2)
                if (entryInfoViewModel.pausedEntryUniqueId.value == 2) {
                    entryInfoViewModel.pausedEntryUniqueId.postValue(0)
                }
            }
        }
    }

    /**
     * Order matters here. handleIntent sets fromSource and context is assigned before initView,
     * because refreshActionBar reads fromSource and initCategories passes context to size and
     * cloud-gallery checks.
     */
    override fun onCreateStatementView() {
        setContentView(R.layout.clear_photo_main)

        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(NOTIFICATION_ID)

        handleIntent(getIntent())
        context = this
        PhoneManagerLog.debug(
            "PhotoClearActivity",
            "onCreate isScanPhotoFinished:" + PhotoScanManager.getInstance(
                this
            ).isScanFinished
        )
        initView()
        // If the scan has already finished, initView has built the rows, so refreshUI(false) only
        // switches the list and empty views.
        if (PhotoScanManager.getInstance(this).isScanFinished) {
            refreshUI(false)
        } else {
            showLoadingView(true)
            //结束扫描的时回调
            PhotoScanManager.getInstance(this).addScanListener(scanFinishListener)
            // Starts scanAll(false) on TaskExecutor. Completion comes back through
            // scanFinishListener.
            TaskExecutor.execute(ResetScanStateRunnable())
        }
        // Registered in both branches, so header totals track updates whether or not the scan had
        // finished.
        PhotoScanManager.getInstance(this).addCategoryListener(scanUpdateListener)
        RedPointManager.checkAndRemoveClearRedPoint("trash_gallery")
        RedPointManager.checkAndRemoveClearRedPoint("trash_duplicate_photo")
    }

    /**
     * Records the id so refreshUI can restore the last clicked position. SINGLE_TOP reuses an
     * existing detail activity at the top of the task.
     */
    fun openCategoryDetail(categoryId: Int) {
        lastCategoryId = categoryId

        val intent = Intent(context, PhotoDetailListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("category", categoryId)
        AppControlIntents.startActivity(this, intent)
    }

    /**
     * With refresh false it only hides the loading view and picks list or empty state. With true
     * it rebuilds categories and pushes them into the adapter, the page indicator and the pager.
     */
    private fun refreshUI(refresh: Boolean = true) {
        PhoneManagerLog.debug("PhotoClearActivity", "refreshUI refresh=$refresh")
        showLoadingView(false)
        if (refresh) {
            initCategories()
            // The carousel had been shown before but is now empty, so row 1, where the id 1001
            // card sat, is reported as removed before updateData.
            if ((displayedCategories.isEmpty() && categoryCounts.size != 0)) {
                categoryAdapter?.notifyItemRemoved(1)
            }
            if (lastCategoryId != -1) {
                //设置上次点击项位置
                categoryAdapter?.setLastClickCategory(lastCategoryId)
            }
            categoryAdapter?.updateData(this.categories) //更新item信息
            val pageIndicator = categoryAdapter?.pageIndicator
            // The indicator dot count follows the new carousel size, which ranges from zero to
            // three.
            pageIndicator?.setDotsCount(displayedCategories.size) //更新indicator
            categoryAdapter?.pagerAdapter?.notifyDataSetChanged() //更新adapter
        }

        // Zero or negative totals show the empty state in place of the list.
        if (0 >= totalCount) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            commonEmptyStateView?.l()
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * 重置扫描已完成扫描状态
     */
    private class ResetScanStateRunnable : Runnable {
        /**
         * Being a nested, non-inner class, it holds no activity reference and uses the application
         * context from FeatureOption.
         */
        override fun run() {
            PhotoScanManager.getInstance(FeatureOption.getAppContext()).scanAll(false)
        }
    }

    companion object {
        /**
         * Id of the notification cancelled when the page is created.
         */
        private const val NOTIFICATION_ID = 7
        private const val GALLERY_PACKAGE = "com.oneplus.gallery"
        /**
         * Compared with enterFrom in onDestroy.
         */
        private const val MARKET_PACKAGE = "com.heytap.market"

        /**
         * fromSource value meaning the page was opened from the main page. It hides the up button
         * when embedded and selects entry 17.
         */
        private const val FROM_MAIN_PAGE: String = "main_page"

        private const val PLACEMENT = "special_clean_placement"
    }
}
