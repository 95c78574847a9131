/*
 * Builds one list from three sources: photo categories (type 0), per-app video categories (type 1)
 * and a single duplicate-video row (type 2). Each source has its own refresh method, which builds
 * CategoryData rows and sorts them by size. Each then hands the rows to a top-level update
 * function on the main thread and checks whether the empty view should show. The companion's
 * accessors give those functions the activity's private state. Through addCategoryItem or
 * loadDuplicateItem they record each row's id and add the row to the adapter. Row shimmer starts
 * when a row appears and is rechecked after a delay, and it stops only for rows that hold real
 * data.
 */
package com.oplus.phonemanager.clear.galleryclear

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.CategoryData
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.GalleryCategoryAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.galleryclear.duplicate.DuplicateVideoFragment
import com.oplus.phonemanager.clear.galleryclear.duplicate.DuplicateVideoViewModel
import com.oplus.phonemanager.clear.photoclear.PhotoDetailListActivity
import com.oplus.phonemanager.clear.photoclear.PhotoScanManager
import com.oplus.phonemanager.clear.videoclear.SingleAppVideoActivity
import com.oplus.phonemanager.clear.videoclear.VideoScanManager
import com.oplus.phonemanager.common.ad.BaseAppDistActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The gallery cleanup page: photo categories, video categories and the duplicate videos in one list,
 * each row added as its scan reports it (a placeholder row that shimmers, then the row itself), under
 * a header with the totals. A photo row opens its photos, a video row the app's videos, the duplicate
 * videos row their page (DuplicateVideoFragment, which hands its finished deletes to this activity).
 */
class GalleryClearActivity : BaseAppDistActivity(), GalleryCategoryAdapter.ItemClickListener {
    /**
     * The list and the empty view are always shown as opposites by showEmptyIfDone.
     */
    private var recyclerView: COUIRecyclerView? = null
    private var emptyView: View? = null
    private var categoryAdapter: GalleryCategoryAdapter? = null
    /**
     * Ids of the photo and video rows added so far; with loadedDuplicateIds it decides whether the
     * page is empty. A repeated id counts once.
     */
    private val addedCategoryIds = HashSet<Int>()
    private val loadedDuplicateIds = HashSet<Int>()
    private var photoUpdateFinished = false
    private var videoUpdateFinished = false
    /**
     * The third condition for showing the empty view, set once a duplicate refresh has reached the
     * adapter.
     */
    private var lastDuplicateLoaded = false

    /**
     * Each photo scan report rebuilds all photo rows; onDestroy removes the listener.
     */
    private val photoListener = PhotoScanManager.ScanListener { refreshPhotos() }

    private val videoListener = object : VideoScanManager.VideoScanListener {
        override fun onScanFinished() {
            refreshVideos()
        }
    }

    /**
     * Created on first read, which happens through getVideoCallback.
     */
    private val videoCallback: ClearEngineWrapper? by lazy { ClearEngineFactory.create(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_clear_main_layout)
        emptyView = findViewById(R.id.empty_view)
        // The layout must contain this id, because !! throws when it is missing.
        recyclerView = findViewById<COUIRecyclerView>(R.id.clear_gallery_category_recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            DarkModeUtils.setForceDark(this, false)
            // The animator gets start and stop callbacks bound to this activity, so rows entering
            // and leaving can turn their shimmer on and off.
            itemAnimator = PhotoClearItemAnimator(
                context,
                StartShadowScanningFunctionAlt(this@GalleryClearActivity),
                StopShadowScanningFunction(this@GalleryClearActivity)
            )
        }
        // The adapter starts with no rows; rows arrive later through the companion's add
        // functions.
        categoryAdapter = GalleryCategoryAdapter(this, ArrayList(), 0, 0, 0, this, StartShadowScanningFunction(this))
        recyclerView?.adapter = categoryAdapter

        // The photo listener is registered before the scans are requested below.
        PhotoScanManager.getInstance(this).addScanListener(photoListener)
        DuplicateVideoViewModel.duplicateFiles.observe(this, FunctionObserverAdapter { refreshDuplicates() })
        // The scans read and write their stores, which Room keeps off the main thread.
        lifecycleScope.launch(DispatcherProvider.background()) {
            // Both requests run one after the other in the same background coroutine, video first.
            requestVideoData(this@GalleryClearActivity, this@GalleryClearActivity)
            requestPhotoData(applicationContext, this@GalleryClearActivity)
        }
        // The duplicate-file observer above rebuilds the duplicate row whenever this refresh
        // changes the data.
        DuplicateVideoViewModel.refresh()
    }

    private fun refreshPhotos() {
        val list = ArrayList<CategoryData>()
        val categories = PhotoCategoryManager.getInstance().primaryCategoriesCopy
        for (i in 0 until categories.size()) {
            val info = categories.valueAt(i) ?: continue
            // Categories missing from PHOTO_TITLES are skipped, and so are empty ones; for
            // example, id 15 with 3 items becomes row "photo_15" of type 0.
            val titleId = PHOTO_TITLES[info.mCategoryId] ?: continue
            if (info.mCount <= 0) continue
            // The count selects the plural form and is also the first format argument; the
            // formatted size is the second.
            val summary = resources.getQuantityString(
                R.plurals.clear_photo_scan_result_count_size_v2, info.mCount, info.mCount,
                TrashClearUtils.formatFileSize(this, info.totalSize)
            )
            list.add(CategoryData("photo_${info.mCategoryId}", getString(titleId), summary, info.totalSize, info.mCount, info.mCategoryId, type = 0))
        }
        // Larger totals come first.
        list.sortWith(DescendingSizeComparator())
        lifecycleScope.launch(DispatcherProvider.main()) {
            // The current video total and the visible duplicate count go along with the photo
            // rows, so the header can sum all three sources.
            updatePhotoItems(this@GalleryClearActivity, list, VideoScanManager.getInstance(applicationContext).getTotalCount(), DuplicateVideoViewModel.countVisibleFiles())
            showEmptyIfDone()
        }
    }

    private fun refreshVideos() {
        val manager = VideoScanManager.getInstance(applicationContext)
        val list = ArrayList<CategoryData>()
        for (entry in manager.allPreferences) {
            val category = manager.getCategory(entry.categoryId) ?: continue
            if (category.mTotalCount <= 0) continue
            // The video id is offset by VIDEO_ID_BASE to keep it apart from photo ids and from
            // DUPLICATE_VIDEO_ID; app id 7 becomes 100007, and onItemClick subtracts the offset
            // again.
            list.add(CategoryData(entry.key, entry.title ?: "", entry.summary ?: "", category.mTotalSize, 0, VIDEO_ID_BASE + entry.categoryId, mediaList = category.mVideoInfoList, type = 1))
        }
        list.sortWith(DescendingSizeComparator())
        lifecycleScope.launch(DispatcherProvider.main()) {
            updateVideoItems(this@GalleryClearActivity, list, manager.getTotalCount())
            showEmptyIfDone()
        }
    }

    private fun refreshDuplicates() {
        val count = DuplicateVideoViewModel.countVisibleFiles()
        val list = ArrayList<CategoryData?>()
        // With no visible duplicates the list stays empty, but the update still runs with count 0.
        if (count > 0) {
            val size = DuplicateVideoViewModel.totalSize
            val summary = resources.getQuantityString(R.plurals.clear_video_app_summary_v4, count, count, TrashClearUtils.formatFileSize(this, size))
            list.add(CategoryData("duplicate_video", getString(R.string.clear_gallery_duplicate_video_title), summary, size, 0, DUPLICATE_VIDEO_ID, type = 2))
        }
        lifecycleScope.launch(DispatcherProvider.main()) {
            updateDuplicateDataView(list, this@GalleryClearActivity, count)
            // This flag is set before showEmptyIfDone reads it, so the finished duplicate load
            // counts in the same pass.
            lastDuplicateLoaded = true
            showEmptyIfDone()
        }
    }

    private fun showEmptyIfDone() {
        // The page counts as empty only when no row of any kind has been recorded.
        val empty = addedCategoryIds.isEmpty() && loadedDuplicateIds.isEmpty()
        val done = PhotoScanManager.getInstance(this).isScanFinished && VideoScanManager.getInstance(this).isScanFinished() && lastDuplicateLoaded
        // The empty view appears only when there are no rows and all three sources have finished;
        // in every other case the list stays visible, placeholders included.
        emptyView?.visibility = if (empty && done) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (empty && done) View.GONE else View.VISIBLE
    }

    override fun onItemClick(data: CategoryData) {
        PhoneManagerLog.debug(TAG, "onItemClick categoryId=${data.categoryId}, type=${data.type}")
        // Every click is dropped while ClearUtil.isCalledRecently() returns true.
        if (ClearUtil.isCalledRecently()) return
        when (data.type) {
            0 -> AppControlIntents.startActivity(
                this,
                Intent(this, PhotoDetailListActivity::class.java).putExtra("category", data.categoryId)
            )
            1 -> {
                // Removes the offset added in refreshVideos to recover the app id that
                // SingleAppVideoActivity needs.
                val appId = data.categoryId - VIDEO_ID_BASE
                AppControlIntents.startActivity(
                    this,
                    Intent(this, SingleAppVideoActivity::class.java)
                        .putExtra("extra_video_app_id", appId)
                        .putExtra("extra_video_app_name", VideoScanManager.getInstance(this).getCategory(appId)?.mName ?: "")
                )
            }
            // The duplicate page replaces the fragment container and goes on the back stack, so
            // Back returns to the list.
            2 -> supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, DuplicateVideoFragment())
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Holders of any other type are ignored.
     */
    fun startShadowScanning(holder: RecyclerView.ViewHolder) {
        val row = holder as? GalleryCategoryAdapter.CategoryViewHolder ?: return
        row.scanning = true
        row.titleShadowScanning.startScanning()
        row.summaryShadowScanning.startScanning()
        row.imageViewShadowScanning.startScanning()
        row.jumpShadowScanning.startScanning()
        // Once the row's data has come, its shimmer stops.
        recyclerView?.postDelayed({ ShadowScanningLambda(this, row).invoke(WeakReference(this)) }, SHADOW_CHECK_DELAY)
    }

    fun stopShadowScanning(holder: RecyclerView.ViewHolder) {
        val row = holder as? GalleryCategoryAdapter.CategoryViewHolder ?: return
        // Clearing the flag makes shadowScanCategory leave this row alone later.
        row.scanning = false
        row.titleShadowScanning.stopScanning()
        row.summaryShadowScanning.stopScanning()
        row.imageViewShadowScanning.stopScanning()
        row.jumpShadowScanning.stopScanning()
        // The real views become visible and fully opaque, and their shadow copies become
        // transparent.
        listOf(row.imageView, row.titleView, row.summaryView, row.jumpView).forEach {
            it.visibility = View.VISIBLE
            it.alpha = 1f
        }
        listOf(row.titleShadow, row.summaryShadow, row.imageViewShadow, row.jumpShadow).forEach { it.alpha = 0f }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button acts like Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both listeners are removed and the video manager is destroyed with this instance's
        // identity hash code.
        PhotoScanManager.getInstance(this).removeScanListener(photoListener)
        VideoScanManager.getInstance(this).removeVideoScanListener(videoListener)
        VideoScanManager.getInstance(this).destroy(System.identityHashCode(this), false)
    }

    companion object {
        private const val TAG = "GalleryClearActivity"
        /**
         * Id of the single duplicate-video row, below VIDEO_ID_BASE.
         */
        private const val DUPLICATE_VIDEO_ID = 3001
        private const val VIDEO_ID_BASE = 100000
        /**
         * How long startShadowScanning waits before checking whether the row's data has arrived.
         */
        private const val SHADOW_CHECK_DELAY = 500L

        /** The photo categories the page lists, with their titles. */
        private val PHOTO_TITLES = mapOf(
            4 to R.string.clear_photo_screenshot_category_title,
            1 to R.string.clear_photo_continuous_category_title,
            15 to R.string.clear_photo_duplicate_category_title,
            14 to R.string.clear_photo_similar_category_title,
            2 to R.string.clear_photo_blur_category_title,
        )

        /**
         * These accessors let the top-level update functions read and write the activity's private
         * state.
         */
        fun setPhotoUpdateFinished(activity: GalleryClearActivity, finished: Boolean) {
            activity.photoUpdateFinished = finished
        }

        fun setVideoUpdateFinished(activity: GalleryClearActivity, finished: Boolean) {
            activity.videoUpdateFinished = finished
        }

        fun setLastDuplicateLoaded(activity: GalleryClearActivity, loaded: Boolean) {
            activity.lastDuplicateLoaded = loaded
        }

        fun getAddedCategoryIds(activity: GalleryClearActivity): Set<Int> = activity.addedCategoryIds

        fun getLoadedDuplicateIds(activity: GalleryClearActivity): Set<Int> = activity.loadedDuplicateIds

        fun getCategoryAdapter(activity: GalleryClearActivity): GalleryCategoryAdapter? = activity.categoryAdapter

        fun isActivityFinishing(activity: GalleryClearActivity): Boolean = activity.isFinishing

        fun getVideoListener(activity: GalleryClearActivity): VideoScanManager.VideoScanListener = activity.videoListener

        fun getVideoCallback(activity: GalleryClearActivity): ClearEngineWrapper? = activity.videoCallback

        /** A new row: a placeholder slides in, then the row's data takes its place and adds to the totals. */
        fun addCategoryItem(activity: GalleryClearActivity, size: Long, photoCount: Int, videoCount: Int, duplicateVideoCount: Int, data: CategoryData) {
            // The id is recorded before the row is added, so the next showEmptyIfDone sees a
            // non-empty page.
            activity.addedCategoryIds.add(data.categoryId)
            activity.categoryAdapter?.addTransitionItem(data.type)
            activity.categoryAdapter?.updateFooter(size, photoCount, videoCount, duplicateVideoCount, data)
        }

        fun loadDuplicateItem(activity: GalleryClearActivity, size: Long, photoCount: Int, videoCount: Int, duplicateVideoCount: Int, data: CategoryData) {
            // Duplicate rows are tracked in their own set, which showEmptyIfDone also checks.
            activity.loadedDuplicateIds.add(data.categoryId)
            activity.categoryAdapter?.addTransitionItem(data.type)
            activity.categoryAdapter?.updateFooter(size, photoCount, videoCount, duplicateVideoCount, data)
        }

        /** Stops a row's shimmer once the row shows its data (a placeholder row keeps it). */
        fun shadowScanCategory(activity: GalleryClearActivity, holder: GalleryCategoryAdapter.CategoryViewHolder) {
            val item = activity.categoryAdapter?.getItem(holder.bindingAdapterPosition)
            // The row must still be marked as scanning, so a shimmer that has already stopped is
            // not stopped twice.
            if (holder.scanning && item != null && item.type != 3) {
                activity.stopShadowScanning(holder)
            }
        }
    }
}
