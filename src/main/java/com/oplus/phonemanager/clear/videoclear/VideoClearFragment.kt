/*
 * Shows the results of a video scan as a preference screen of per-app rows, plus a short carousel
 * of up to three suggested apps and a summary title. On view creation, initViews looks up the
 * preferences and sets up the ad loader, and initData3 builds the lists. Each later resume calls
 * resumeRefresh, which rebuilds them through updateSort. Both build paths sort the scan entries by
 * size, then filterAdviceList moves qualifying entries into the advice list before the remaining
 * entries become app rows. Clicks on rows or advice items all go through jumpToVideoCategory,
 * which records the clicked app so the next resume can refresh that row.
 */
package com.oplus.phonemanager.clear.videoclear

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanAdLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AdLoadListener
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VideoAppSorter
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.PhotoScanManager
import com.oplus.phonemanager.clear.videoclear.widget.VideoAppPreference
import com.oplus.phonemanager.clear.videoclear.widget.VideoClearAdvicePreference
import com.oplus.phonemanager.clear.videoclear.widget.VideoTitlePreference
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.ad.TemplateAdPreference
import com.oplus.phonemanager.common.ad.entity.AdvertPlatform
import com.oplus.phonemanager.common.feature.FeatureOption
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoClearFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {
    companion object {
        private const val TAG = "VideoClearFragment"
        private const val INVALIDATE_ID = -1
    }

    private var appCategory: PreferenceCategory? = null
    private var titlePreference: VideoTitlePreference? = null
    private var adPreference: TemplateAdPreference? = null
    private var adLoader: ScanAdLoader? = null
    private var adviceCategory: PreferenceCategory? = null
    private var advicePreference: VideoClearAdvicePreference? = null
    /**
     * Id of the last app opened from this screen, or INVALIDATE_ID (-1) when none is pending;
     * resumeRefresh uses it to find the row and scan data to refresh.
     */
    private var clickAppId = INVALIDATE_ID
    /**
     * Entries currently shown in the advice carousel; rebuilt by each filterAdviceList pass and
     * capped at three by canAddAdvice.
     */
    private var adviceList: MutableList<VideoAppPreference.CategoryEntry> = ArrayList()
    /**
     * Maps categoryId to the video count recorded when that app last qualified for advice;
     * isCountWithinLimit compares against it on later passes.
     */
    private var appTotalCounts: HashMap<Int, Int> = HashMap()
    /**
     * Ids of apps that once failed the advice checks; nothing in this class clears it, so those
     * apps are skipped by canAddAdvice on every later pass.
     */
    private var filteredAppIds: HashSet<Int> = HashSet()
    /**
     * Key of the last clicked app row; an empty string means no click yet, and only then is it
     * left off a newly built advice preference.
     */
    private var clickKey = ""
    /**
     * True until the first onResume finishes, so that resume skips updateSort because initData3
     * has just built the lists.
     */
    private var firstLoad: Boolean = true
    /**
     * Handed to VideoClearAdvicePreference so tapping an advice item opens the same screen as
     * tapping the matching app row.
     */
    private val clickListener: KeyClickListener = object :
        KeyClickListener {
        override fun onKeyClick(key: String) {
            jumpToVideoCategory(key)
        }
    }

    /**
     * Kept as a field so onActivityResult can launch the last built intent again after a matching
     * successful result.
     */
    private var intent: Intent = Intent()

    /**
     * Returns false only when an earlier pass recorded a larger count for this app. For example,
     * with 10 recorded, a current count of 8 fails, while 10 or 12 passes. Apps with no recorded
     * count always pass.
     */
    private fun isCountWithinLimit(
        data: VideoAppPreference.CategoryEntry,
        videoCount: Int
    ): Boolean
    {
        if (appTotalCounts.containsKey(data.categoryId)) {
            val existingTotalCount = appTotalCounts[data.categoryId]
            if (existingTotalCount!! > videoCount) {
                return false
            }
        }
        return true
    }

    /**
     * Allows another suggestion only while fewer than three are listed and the app has not been
     * filtered out before.
     */
    private fun canAddAdvice(data: VideoAppPreference.CategoryEntry): Boolean {
        return adviceList.size < 3 && !filteredAppIds.contains(data.categoryId)
    }

    /**
     * Builds a fresh intent on every call, so the launch and onActivityResult both use the latest
     * click.
     */
    private fun jumpToVideoCategory(key: String) {
        intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Only keys with this prefix set a target activity and update clickKey and clickAppId. The
        // app id is everything after the 14-character prefix, so "key_video_app_7" gives 7, and a
        // non-numeric tail throws NumberFormatException.
        if (key.startsWith("key_video_app_")) {
            clickKey = key
            val appId = Integer.parseInt(key.substring(14))
            val category =
                VideoScanManager.getInstance(activity as Context)
                    .getCategory(appId)
            val appName = category?.mName ?: ""
            intent.putExtra("extra_video_app_id", appId)
            intent.putExtra("extra_video_app_name", appName)
            intent.setClass(requireActivity(), SingleAppVideoActivity::class.java)
            clickAppId = appId
        }
        // Built on every call but launched only for the 2147483646 entry when the stored flag
        // allows it.
        val galleryIntent = Intent("oplus.intent.action.view.gallery_recycle_bin")
        galleryIntent.setPackage("com.oneplus.gallery")
        PhoneManagerLog.debug(TAG, "onPreferenceClick() clickAppId = $clickAppId")
        try {
            // the gallery recycle bin entry
            if (clickAppId == 2147483646) {
                val isSupportGoAlbumRecentDelete: Boolean = SharedPreferencesUtil.getValue(
                    context,
                    "isSupportGoAlbumRecentDelete",
                    false
                )
                // When the stored flag is off, the 2147483646 entry opens the single-app screen
                // like any other app.
                if (isSupportGoAlbumRecentDelete) {
                    if (FeatureOption.isSdk32AndAbove()) {
                        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // If the gallery cannot be started, the failure is logged and the single-app
                    // screen is opened instead. An ActivityNotFoundException from that fallback
                    // reaches the outer catch.
                    runCatching {
                        startActivity(galleryIntent)
                    }.onFailure {
                        PhoneManagerLog.error(
                            TAG,
                            "jumpToVideoCategory go  gallery error $it"
                        )
                        startActivity(intent)
                    }
                } else {
                    startActivity(intent)
                }
            } else startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(
                TAG,
                "[onPreferenceClick] ActivityNotFoundException : " + StringUtils.sanitize(e.toString())
            )
        }
    }

    /**
     * Creates a new advice preference from the current adviceList on each call, initially hidden.
     * When the list is empty, the whole advice category is taken off the screen, and updateSort
     * later adds it back if needed.
     */
    private fun updateAdvicePreference() {
        if (adviceList.isNotEmpty()) {
            advicePreference = VideoClearAdvicePreference(activity as Context, adviceList, clickListener)
            advicePreference?.isVisible = false
            // Hands the last clicked key to the new preference so it does not start from a blank
            // state after a rebuild.
            if (clickKey != "") {
                advicePreference?.setResumeKey(clickKey)
            }
            adviceCategory?.let { advicePreference?.let { it1 -> it.addPreference(it1) } }
            advicePreference?.refreshPreference()
        } else {
            advicePreference?.refreshPreference()
            adviceCategory?.let { preferenceScreen.removePreference(it) }
        }
    }

    /**
     * Adds a clickable row only for entries whose category still reports video data. If none
     * qualify, the app category is removed from the screen rather than left empty.
     */
    private fun showVideoAppPreferences(videoList: List<VideoAppPreference.CategoryEntry>) {
        PhoneManagerLog.debug(
            TAG,
            "VideoClear showVideoClearData() videoList isNotEmpty:" + videoList.isNotEmpty()
        )
        var appNum = 0
        if (videoList.isNotEmpty()) {
            for (data in videoList) {
                val category =
                    VideoScanManager.getInstance(activity as Context)
                        .getCategory(data.categoryId)
                val galleryEntry = VideoScanManager.hasVideoData(category)
                if (galleryEntry) {
                    val appPreference = VideoAppPreference(activity)
                    appPreference.onPreferenceClickListener = this
                    appPreference.setCategory(data)
                    appCategory?.addPreference(appPreference)
                    appNum++
                }
            }
        }
        appCategory?.apply {
            if (appNum == 0) {
                PhoneManagerLog.debug(TAG, "appNum is empty, remove appPreferenceCategory")
                preferenceScreen.removePreference(this)
            }
        }
    }

    /**
     * Rebuild path used on later resumes. An empty scan result returns early and leaves the
     * current preferences untouched, unlike initData3, which clears the screen. Both categories
     * are emptied, and any of the three top-level preferences removed by an earlier pass are added
     * back before rebuilding.
     */
    private fun updateSort() {
        val videoAppInfoList =
            VideoScanManager.getInstance(activity as Context).allPreferences
        PhoneManagerLog.debug(
            TAG,
            "VideoClear [updateSort] videoAppInfoList isEmpty: " + videoAppInfoList.isEmpty()
        )
        if (videoAppInfoList.isEmpty()) {
            return
        }
        appCategory?.removeAll()
        adviceCategory?.removeAll()
        titlePreference?.let { if (it.parent == null) preferenceScreen.addPreference(it) }
        appCategory?.let { if (it.parent == null) preferenceScreen.addPreference(it) }
        adviceCategory?.let { if (it.parent == null) preferenceScreen.addPreference(it) }
        val sortList = videoAppInfoList.toMutableList()
        VideoAppSorter.sortBySizeDescending(sortList)
        // Must run before showVideoAppPreferences, because it removes the advised entries from
        // sortList so they are not listed twice.
        filterAdviceList(sortList)
        updateAdvicePreference()
        showVideoAppPreferences(sortList)
    }

    /**
     * Picks advice candidates only when more than three apps have at least one video. An app
     * qualifies with more than four videos, a count not lower than the recorded one, and a free
     * slot. For example, with three apps, nothing is suggested and all stay in the app list.
     */
    private fun filterAdviceList(videoList: MutableList<VideoAppPreference.CategoryEntry>): List<VideoAppPreference.CategoryEntry> {
        adviceList.clear()
        PhoneManagerLog.debug(
            TAG,
            "[filterVideoClearAdviceList] videoAppInfoList.size: " + videoList.size
        )
        if (countVideoApps(videoList) > 3) {
            for (data in videoList) {
                val category =
                    VideoScanManager.getInstance(activity as Context)
                        .getCategory(data.categoryId)
                if (category != null) {
                    if (category.mTotalCount > 4 &&
                        isCountWithinLimit(data, category.mTotalCount) &&
                        canAddAdvice(data)
                    ) {
                        // Fills the entry's summary with its count and formatted size; when the
                        // fragment has no context, the summary is left unchanged.
                        context?.let {
                            data.summary = it.resources.getQuantityString(
                                R.plurals.clear_video_app_summary_v4,
                                category.mTotalCount,
                                category.mTotalCount,
                                TrashClearUtils.formatFileSize(it, category.mTotalSize)
                            )
                        }
                        // The 2147483646 entry can qualify and have its count recorded, but it
                        // never enters the advice list, so it also never uses up one of the three
                        // slots.
                        if (data.key != "key_video_app_2147483646") {
                            adviceList.add(data)
                        }
                        appTotalCounts[data.categoryId] = category.mTotalCount
                    } else {
                        // Only entries with a known category reach here, so entries whose category
                        // lookup returns null are neither advised nor filtered.
                        filteredAppIds.add(data.categoryId)
                    }
                }
            }
            for (data in adviceList) {
                val adviceItem = videoList.find { it.key == data.key }
                adviceItem?.let { videoList.remove(it) }
            }
        }
        // The alternative title is used when no advice is shown now but some app qualified in an
        // earlier or current pass.
        val titleResId = if (adviceList.isEmpty() && appTotalCounts.isNotEmpty()) {
            R.string.clear_photo_stage_further_deep_clean
        } else {
            R.string.clear_special_stage_title
        }
        val totalSize =
            VideoScanManager.getInstance(activity as Context).getTotalSize()
        val totalCount =
            VideoScanManager.getInstance(activity as Context).getTotalCount()

        titlePreference?.setData(totalSize, totalCount, titleResId)
        return videoList
    }

    /**
     * Counts only entries whose category exists and holds at least one video.
     */
    private fun countVideoApps(videoList: List<VideoAppPreference.CategoryEntry>): Int {
        return videoList.count { data ->
            val category =
                VideoScanManager.getInstance(activity as Context).getCategory(data.categoryId)
            category != null && category.mTotalCount > 0
        }
    }

    private fun removeAllPreferences() {
        appCategory?.let { preferenceScreen.removePreference(it) }
        titlePreference?.let { preferenceScreen.removePreference(it) }
        adviceCategory?.let { preferenceScreen.removePreference(it) }
    }

    /**
     * Called on every resume. It refreshes the last clicked row, and when that row's category has
     * no video data left, it removes the row and then its group if the group is now empty. The
     * early return also skips restarting the carousel and the rescan below.
     */
    fun resumeRefresh() {
        PhoneManagerLog.debug(TAG, "VideoClear resumeRefresh")
        val findPreference =
            findPreference<Preference>("key_video_app_" + clickAppId)
        val videoAppPreference =
            if (findPreference is VideoAppPreference) findPreference as VideoAppPreference else null
        val appEntry = VideoScanManager.getInstance(activity as Context)
            .getPreference(clickAppId)
        val videoCategory = VideoScanManager.getInstance(activity as Context)
            .getCategory(clickAppId)
        if (!firstLoad) {
            updateSort()
        }
        if (videoAppPreference != null) {
            val group = videoAppPreference.parent
            if (group != null && !VideoScanManager.hasVideoData(videoCategory)) {
                PhoneManagerLog.debug(TAG, "resumeRefresh() clickAppId = $clickAppId")
                group.removePreference(videoAppPreference)
                if (group.preferenceCount == 0) {
                    preferenceScreen.removePreference(group)
                }
                return
            }
            if (appEntry != null) {
                videoAppPreference.setCategory(appEntry)
            }
        }
        advicePreference?.startAutoScroll()
        // After returning from the 2147483646 entry with the flag set, both the video and the
        // gallery scans are rerun. A one-shot listener then refreshes this screen and the activity
        // on the main dispatcher.
        if (clickAppId == 2147483646 &&
            SharedPreferencesUtil.getValue(
                context,
                "isSupportGoAlbumRecentDelete",
                false
            )
        ) {
            val scanManager = VideoScanManager.getInstance(activity as Context)
            scanManager
                .addVideoScanListener(object : VideoScanManager.VideoScanListener {
                    override fun onScanFinished() {
                        PhoneManagerLog.debug(TAG, "onVideoScanFinish")
                        scanManager.removeVideoScanListener(this)
                        lifecycleScope.launch(DispatcherProvider.main()) {
                            resumeRefresh()
                            (activity as? VideoClearActivity)?.refreshUI()
                        }
                        // Resetting the id stops later resumes from matching the 2147483646 check
                        // and starting another rescan.
                        clickAppId = INVALIDATE_ID
                    }
                })
            VideoScanManager.getInstance(activity as Context).rescanRecentDeleted()
            PhotoScanManager.getInstance(FeatureOption.appContextValue).scanGallery(
                false,
                false
            )
        }
    }

    /**
     * A preference without a key throws here. Returning false leaves the click reported as not
     * handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.key!!
        jumpToVideoCategory(key)
        return false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.clear_video_preferences)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PhoneManagerLog.debug(
            TAG,
            "onFragmentResult requestCode $requestCode; resultCode $resultCode"
        )
        // Only a successful result whose request code equals TrashClearUtils.IMAGE_TYPE relaunches
        // the stored intent; null IMAGE_TYPE skips it.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        TrashClearUtils.IMAGE_TYPE?.let {
            if (requestCode == it.toInt()) {
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // 停止走马灯滚动
        advicePreference?.stopAutoScroll()
    }

    /**
     * The flag is cleared only after the first resumeRefresh, so that call skips updateSort.
     */
    override fun onResume() {
        super.onResume()
        // 恢复走马灯滚动
        resumeRefresh()
        firstLoad = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PhoneManagerLog.debug(TAG, "VideoClear onViewCreated()")
        initViews()
        initData3()
    }

    /**
     * First build of the lists, run from onViewCreated after initViews has looked up the
     * preferences. An empty scan result removes the title, app and advice sections entirely.
     */
    fun initData3() {
        val videoAppInfoList =
            VideoScanManager.getInstance(activity as Context).allPreferences
        PhoneManagerLog.debug(
            TAG,
            "VideoClear initData() videoAppInfoList isEmpty: " + videoAppInfoList.isEmpty()
        )
        if (videoAppInfoList.isEmpty()) {
            removeAllPreferences()
            return
        }
        val sortList = videoAppInfoList.toMutableList()
        VideoAppSorter.sortBySizeDescending(sortList)
        filterAdviceList(sortList)
        updateAdvicePreference()
        showVideoAppPreferences(sortList)
    }

    /**
     * Looks up the preferences by the keys used in the XML resource. The ad preference is always
     * removed from the screen here. An ad loader is created only when ads are supported, except in
     * the Realme-with-MAX case where the special flag is off.
     */
    fun initViews() {
        appCategory = findPreference("video_app_cate")
        titlePreference =
            findPreference("pref_title_key")
        adPreference = findPreference("pref_key_ad")
        adviceCategory =
            findPreference("video_clear_advice")
        adPreference?.let { preferenceScreen?.removePreference(it) }
        context?.let {
            if (AdUtils.isAdSupported(it.applicationContext)) {
                if (!(FeatureOption.isRealme() && AdPlatformHelper.platform == AdvertPlatform.MAX &&
                        !AdHelper.isRmMaxSpecialEnable(it.applicationContext))
                ) {
                    adLoader = ScanAdLoader(
                        it.applicationContext,
                        AdSlotIds.getDecimalAdId(),
                        "special_clean_placement"
                    )
                }
                adLoader?.bindActivity(requireActivity())
                adLoader?.setAdListener(object : AdLoadListener {
                })
                adPreference?.apply {
                    adLoader?.prepare()
                    setAdRenderer(null)
                }
                // Loads the ad on a background dispatcher through a scope that is not tied to this
                // fragment's lifecycle.
                CoroutineScope(DispatcherProvider.background()).launch {
                    adLoader?.loadAd()
                }
            }
        }

        // Switches off item animations so rebuilding the lists does not animate every row.
        listView.itemAnimator = null
    }

    /**
     * Callback the advice preference uses to report which entry key was tapped.
     */
    interface KeyClickListener {
        fun onKeyClick(key: String)
    }

}
