package com.oplus.phonemanager.clear

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanTarget
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCard
import com.avast.android.sdk.antivirus.partner.obfuscated.ServiceController
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.oplus.phonemanager.clear.apk.ClearApkViewModel
import com.oplus.phonemanager.clear.category.data.AppScanViewModule
import com.oplus.phonemanager.clear.category.data.DocFileViewModel
import com.oplus.phonemanager.clear.category.data.LargeFileViewModel
import com.oplus.phonemanager.clear.sceneclean.SceneManager
import com.oplus.phonemanager.clear.systemresource.SystemResourceScanManager
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.clear.widget.clear.ClearAdvicePreference
import com.oplus.phonemanager.clear.widget.clear.ClearBannerPreference
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The storage cleanup page hosted by [ClearMainActivity]: the advice card with the trash the clean
 * engine finds (its size, the storage bar, one-tap clean and the way to the advice list), then the
 * entries of the other cleanups. The trash scan starts when the page is shown; the engine reports
 * through [scanListener] from its own threads, and the page updates on the main thread.
 */
class ClearPreferenceFragment(private val callerPackage: String = "") : BasePreferenceFragment(),
    Preference.OnPreferenceClickListener {

    interface Callback {
        fun onComplete()
    }

    private var callback: Callback? = null

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The clean engine, shared with the other cleanup pages of the process.
     */
    var cleanManager: ClearEngineWrapper? = null
        private set

    /**
     * True from the tap on clean until the engine reports the clean finished.
     */
    var isClearing = false
        private set

    private var scanState = SCAN_STATE_IDLE

    /**
     * The figures of this visit, reported when the page goes away.
     */
    val storageState = ClearEventStatistics.MainScanStatistics()

    var adviceItemPreference: ClearAdvicePreference? = null
        private set

    private var deepCleanCategory: PreferenceCategory? = null

    /**
     * The scene cards (photos to clean, duplicate files...), shown in a banner at the top of the
     * page while there are any.
     */
    var sceneManager: SceneManager? = null
        private set

    private var bannerPreference: ClearBannerPreference? = null

    private var summary: ScanTarget? = null

    val appScanViewModule: AppScanViewModule by activityViewModels()

    /**
     * The installation packages found on the phone; the APK page and the advice list read the
     * same scan.
     */
    val apkViewModel: ClearApkViewModel by activityViewModels()

    /**
     * The view model that size texts on this page are formatted for.
     */
    val storageViewModel: ViewModel
        get() = appScanViewModule

    private val selfRef = WeakReference(this)

    /**
     * The engine calls back on its worker threads; each call is handed to the main thread with
     * only a weak reference to the page.
     */
    private val scanListener = object : ServiceController {
        override fun dispatchEvent(id: Int, payload: ScanTarget?, type: Int) {
            if (id == 1 && payload != null) {
                postToPage { it.onSummary(payload, it.scanState == SCAN_STATE_FINISHED) }
            }
        }

        override fun setEnabled(id: Int, isActive: Boolean) {
            if (id == 1) {
                postToPage { it.onScanFinished() }
            } else if (id == 2) {
                postToPage { it.onCacheScanFinished() }
            }
        }

        override fun stop(id: Int) {
            PhoneManagerLog.info(TAG, "clean start mode=$id")
        }

        override fun setTimestamp(id: Int, timestamp: Long, isOnline: Boolean) {
            if (id == 1) {
                postToPage { it.onCleanFinished() }
            }
        }

        override fun setActive(id: Int, isActive: Boolean) {
            if (id == 1) {
                postToPage { it.onCleanFinished() }
            }
        }

        override fun setVisible(id: Int, isActive: Boolean) {
        }

        override fun reset(id: Int) {
        }

        override fun start(id: Int) {
            PhoneManagerLog.info(TAG, "scan already running mode=$id")
            // A scan that ended before this visit sends no finish again: the page takes the
            // results of each stage that ended (the common one, and the deep one of the caches).
            for (stage in intArrayOf(1, 2)) {
                if (cleanManager?.isCleaning(stage) == true) setEnabled(stage, false)
            }
        }

        /**
         * The page's scan runs in the foreground, on several threads.
         */
        override fun isReady(): Boolean = true

        override fun isRunning(): Boolean = false
    }

    private fun postToPage(action: (ClearPreferenceFragment) -> Unit) {
        mainHandler.post {
            selfRef.get()?.takeIf { it.isAdded && !it.isDetached }?.let(action)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val activity = requireActivity()
        val screen = preferenceManager.createPreferenceScreen(activity)
        val advice = ClearAdvicePreference(activity).apply {
            key = KEY_ADVICE
            layoutResource = R.layout.clear_stage_advice_layout
            setCleanClickListener { startClean() }
            setDetailsClickListener { openPage(ACTIVITY_CLEAR_ADVICE, REQUEST_CLEAR_ADVICE) }
            setStorageClickListener { openPage(ACTIVITY_SYSTEM_RESOURCE) }
        }
        screen.addPreference(advice)
        adviceItemPreference = advice

        val category = PreferenceCategory(activity).apply {
            key = KEY_DEEP_CLEAN_CATEGORY
            title = getString(R.string.clear_deep_clean_category_title)
        }
        screen.addPreference(category)
        deepCleanCategory = category
        addEntry(category, KEY_APP_CACHE, R.string.app_cache_files, 0)
        addEntry(category, KEY_APK, R.string.file_apk, R.drawable.clear_preference_apk_file)
        addEntry(category, KEY_LARGE_FILE, R.string.clear_large_files, R.drawable.clear_preference_large_file)
        addEntry(category, KEY_DOC, R.string.clear_large_file_doc, R.drawable.clear_preference_doc)
        addEntry(category, KEY_SYSTEM_RESOURCE, R.string.clear_system_resource, R.drawable.clear_preference_system_file)
        preferenceScreen = screen
        setHasOptionsMenu(true)
    }

    private fun addEntry(category: PreferenceCategory, key: String, titleId: Int, iconId: Int) {
        val info = ClearNormalPreference.ClearPreferenceInfo(key, getString(titleId), iconId)
        info.state = 1
        val preference = ClearNormalPreference(requireActivity())
        category.addPreference(preference)
        preference.setPreferenceInfo(info)
        preference.onPreferenceClickListener = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storageState.scanFrom = callerPackage
        updatePhoneStorage()
        startScan()
        startApkScan()
        startSystemResourceScan()
        startSceneScan()
        startFileScans()
    }

    /**
     * Loads the large files and the documents of the phone's storage; their entries show the
     * size of each list as it is loaded (and again when their pages delete some).
     */
    private fun startFileScans() {
        storageState.largeFileScanStart = System.currentTimeMillis()
        LargeFileViewModel.getFileListData().observe(viewLifecycleOwner) { files ->
            files?.let { LargeFileInitLambda(this, it)(selfRef) }
        }
        LargeFileViewModel.reloadFiles()
        storageState.docScanStart = System.currentTimeMillis()
        DocFileViewModel.getFileListData().observe(viewLifecycleOwner) { files ->
            files?.let { ClearPreferenceFragmentInitDocFile(this, it)(selfRef) }
        }
        DocFileViewModel.reloadFiles()
    }

    /**
     * Shows [summary] as the size on the entry of the file type [fileType] (3 documents, 5 large
     * files), keyed "file" and the type as their view models key them. Callable from any thread.
     */
    fun triggerFileSummary(fileType: Int, summary: String) {
        mainHandler.post {
            val preference = findPreference<ClearNormalPreference>("file$fileType") ?: return@post
            val info = preference.info ?: return@post
            info.jumpSummary = summary
            preference.setPreferenceInfo(info)
            preference.setState(1)
        }
    }

    /**
     * Scans the scene cards; [SceneListCallback] shows the ones to show.
     */
    private fun startSceneScan() {
        val manager = SceneManager.getOrCreate(requireContext())
        sceneManager = manager
        val callback = SceneListCallback(this)
        manager.getAllAdviceCleanCardInfoList().observe(viewLifecycleOwner) { callback(it) }
        manager.scanAllCards()
    }

    /**
     * Shows the cards in the banner, adding it for the first card and removing it after the last.
     */
    fun applyCardList(list: List<SceneCard>) {
        val cards = list.toList()
        val banner = bannerPreference
        if (banner == null) {
            if (cards.isEmpty()) return
            bannerPreference = ClearBannerPreference(requireActivity(), cards).apply {
                key = KEY_BANNER
                order = -1
                preferenceScreen.addPreference(this)
            }
        } else if (cards.isEmpty()) {
            banner.stopAutoPlay()
            preferenceScreen.removePreference(banner)
            bannerPreference = null
        } else {
            banner.updateCardList(cards)
        }
    }

    /**
     * Scans the system resources (from their cache while it is valid), which their page lists, and
     * shows their total size on the system resource entry.
     */
    private fun startSystemResourceScan() {
        lifecycleScope.launch(Dispatchers.IO) {
            SystemResourceScanManager.getInstance().scan()
            updateSystemResource(selfRef)
        }
    }

    /**
     * Scans the installation packages and shows their total size on the APK entry.
     */
    private fun startApkScan() {
        DataInjectorUtils.setSharedVm(APK_VIEW_MODEL, apkViewModel)
        val preference = findPreference<ClearNormalPreference>(KEY_APK) ?: return
        val info = preference.info ?: return
        apkViewModel.allSummary.observe(viewLifecycleOwner) { summary ->
            ApkFileWeakHandler(this, summary, info, preference)(selfRef)
        }
        storageState.apkScanStart = System.currentTimeMillis()
        apkViewModel.scanAllApkFiles(requireContext().applicationContext)
    }

    /**
     * Starts the trash scan of the advice card, unless one is running or done for this page.
     */
    private fun startScan() {
        if (scanState != SCAN_STATE_IDLE) {
            return
        }
        val context = requireContext().applicationContext
        val engine = ShareDataHolder.getInstance(context).getClearEngine(context)
        cleanManager = engine
        scanState = SCAN_STATE_SCANNING
        storageState.commonScanStart = System.currentTimeMillis()
        storageState.cacheScanStart = storageState.commonScanStart
        adviceItemPreference?.setAdviceSize(SizeFormatter.formatSize(context, 0L), false, 0L)
        engine.scan2(1, scanListener, false, false)
    }

    private fun onSummary(target: ScanTarget, scanFinished: Boolean) {
        summary = target
        val size = target.selectedSize
        adviceItemPreference?.setAdviceSize(
            SizeFormatter.formatSize(requireContext(), size),
            scanFinished,
            size
        )
    }

    private fun onScanFinished() {
        if (scanState == SCAN_STATE_FINISHED) {
            return
        }
        scanState = SCAN_STATE_FINISHED
        storageState.commonScanEnd = System.currentTimeMillis()
        val target = cleanManager?.getClearInfo()?.getSummary(1) ?: summary
        storageState.scanCommonSize = target?.totalSize ?: 0L
        if (target != null) {
            onSummary(target, true)
        } else {
            adviceItemPreference?.setAdviceSize(SizeFormatter.formatSize(requireContext(), 0L), true, 0L)
        }
        adviceItemPreference?.setDetailsEnabled((target?.selectedSize ?: 0L) > 0L)
        callback?.onComplete()
    }

    /**
     * The scan's deep stage (the apps' caches that the app cache page lists) is done, or a clean
     * took some of them: the app cache entry shows the size of those left.
     */
    private fun onCacheScanFinished() {
        val target = cleanManager?.getClearInfo()?.getSummary(2)
        if (storageState.cacheScanEnd == 0L) storageState.cacheScanEnd = System.currentTimeMillis()
        storageState.scanCacheSize = target?.totalSize ?: 0L
        storageState.scanCacheSelectSize = target?.selectedSize ?: 0L
        val preference = findPreference<ClearNormalPreference>(KEY_APP_CACHE) ?: return
        UpdateAppCacheCallback(this, preference)(selfRef)
    }

    /**
     * One-tap clean of the selected trash of the advice card.
     */
    private fun startClean() {
        val engine = cleanManager ?: return
        if (isClearing || scanState != SCAN_STATE_FINISHED) {
            return
        }
        PhoneManagerLog.info(TAG, "startClean selected=${summary?.selectedSize}")
        isClearing = true
        adviceItemPreference?.markCleaning()
        adviceItemPreference?.setDetailsEnabled(false)
        engine.cleanUp2(requireContext(), 1, 1, 1)
    }

    private fun onCleanFinished() {
        if (!isClearing) {
            return
        }
        isClearing = false
        val target = cleanManager?.getClearInfo()?.getSummary(1)
        val remaining = target?.selectedSize ?: 0L
        adviceItemPreference?.setCleanZero(remaining <= 0L)
        if (target != null) {
            onSummary(target, true)
        }
        adviceItemPreference?.setDetailsEnabled(remaining > 0L)
        updatePhoneStorage()
        onCacheScanFinished()
    }

    /**
     * Reads the data partition's total and free space off the main thread and shows them on the
     * advice card.
     */
    private fun updatePhoneStorage() {
        val weak = selfRef
        lifecycleScope.launch(Dispatchers.IO) {
            val context = weak.get()?.context?.applicationContext ?: return@launch
            val availableDiskSize = StorageUtil.getSdAvailableSize(context)
            val totalDiskSize = StorageUtil.getTotalDataSize(context)
            weak.get()?.mainHandler?.post {
                weak.get()?.let {
                    it.storageState.totalDiskSize = totalDiskSize
                    it.storageState.availableDiskSize = availableDiskSize
                    it.updateClearSize(totalDiskSize - availableDiskSize, totalDiskSize)
                }
            }
        }
    }

    fun updateClearSize(usedSize: Long, totalSize: Long) {
        adviceItemPreference?.setStorageSize(totalSize, usedSize)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            KEY_APP_CACHE -> openPage(ACTIVITY_CLEAR_CACHE, REQUEST_CLEAR_CACHE)
            KEY_APK -> openPage(ACTIVITY_APK)
            KEY_LARGE_FILE -> openPage(ACTIVITY_LARGE_FILE)
            KEY_DOC -> openPage(ACTIVITY_DOC)
            KEY_SYSTEM_RESOURCE -> openPage(ACTIVITY_SYSTEM_RESOURCE)
            else -> return false
        }
        return true
    }

    private fun openPage(className: String, requestCode: Int = -1) {
        val context = context ?: return
        try {
            startActivityForResult(Intent().setClassName(context, className), requestCode)
        } catch (e: RuntimeException) {
            PhoneManagerLog.error(TAG, "openPage $className failed: ${e.message}")
        }
    }

    /**
     * The advice list is back with the size that it cleaned ("clearSize"): the card shows that
     * clean as its own. Back from the app cache list, the card (once its scan is done) and the app
     * cache entry show what is left, as after a clean.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CLEAR_CACHE) {
            isClearing = scanState == SCAN_STATE_FINISHED
            if (isClearing) onCleanFinished() else onCacheScanFinished()
        }
        val cleaned = data?.getLongExtra("clearSize", 0L) ?: 0L
        if (requestCode == REQUEST_CLEAR_ADVICE && resultCode == Activity.RESULT_OK && cleaned > 0L) {
            adviceItemPreference?.setCleanSizeFromDetail(cleaned)
            isClearing = true
            onCleanFinished()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.clear_main_tool_bar_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.clear_statistics_function -> openPage(ACTIVITY_STATISTICS)
            R.id.clear_app_allowlist -> openPage(ACTIVITY_ALLOWED_APP)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        adviceItemPreference?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        adviceItemPreference?.onDestroy()
        bannerPreference?.stopAutoPlay()
        cleanManager?.unregisterListener(scanListener)
        if (DataInjectorUtils.getSharedVm(APK_VIEW_MODEL) === apkViewModel) {
            DataInjectorUtils.setSharedVm(APK_VIEW_MODEL, null)
        }
        context?.applicationContext?.let { storageState.reportMainScanAsync(it) }
    }

    fun getRecyclerView(): RecyclerView? = listView

    /**
     * The scan state of the advice card: idle, scanning, or finished ([SCAN_STATE_FINISHED]).
     */
    fun getPendingCount(): Int = scanState

    /**
     * True when the advice card holds trash that one tap would clean.
     */
    fun hasCleanableContent(): Boolean = (summary?.selectedSize ?: 0L) > 0L

    /**
     * The shortcut check; back leaves the page (isFinish), the permission-check path stays on it.
     */
    fun checkAndAddShortCut(activity: AppCompatActivity, isFinish: Boolean = true) {
        finishHostIfNeeded(this, activity, isFinish)
    }

    fun finishHostActivity(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun getDeepCleanCategory(): PreferenceCategory? = deepCleanCategory

    fun launchInFragment(block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(Dispatchers.IO, block = block)
    }

    /**
     * As [launchInFragment], logging what [block] throws instead of ending the page.
     */
    fun launchSafely(block: suspend () -> Unit) {
        launchInFragment { safeLaunchTask(block) }
    }

    companion object {
        private const val TAG = "ClearPreferenceFragment"

        const val SCAN_STATE_IDLE = 0
        const val SCAN_STATE_SCANNING = 1
        const val SCAN_STATE_FINISHED = 3

        private const val REQUEST_CLEAR_ADVICE = 1
        private const val REQUEST_CLEAR_CACHE = 2
        private const val KEY_ADVICE = "clear_advice"
        private const val KEY_BANNER = "clear_banner"
        private const val APK_VIEW_MODEL = "apk_vm"
        private const val KEY_DEEP_CLEAN_CATEGORY = "clear_deep_clean_category"
        const val KEY_APP_CACHE = "clear_app_cache"
        const val KEY_APK = "clear_apk"
        const val KEY_LARGE_FILE = "file5"
        const val KEY_DOC = "file3"
        const val KEY_SYSTEM_RESOURCE = "clear_system_resource"

        private const val ACTIVITY_CLEAR_ADVICE = "com.oplus.phonemanager.clear.advice.ClearAdviceActivity"
        private const val ACTIVITY_STATISTICS = "com.oplus.phonemanager.clear.advice.ClearStatisticsActivity"
        private const val ACTIVITY_CLEAR_CACHE = "com.oplus.phonemanager.clear.ClearCacheActivity"
        private const val ACTIVITY_ALLOWED_APP = "com.oplus.phonemanager.clear.appcache.AllowedAppActivity"
        private const val ACTIVITY_APK = "com.oplus.phonemanager.clear.apk.ApkActivity"
        private const val ACTIVITY_LARGE_FILE = "com.oplus.phonemanager.clear.category.CategoryLargeFileActivity"
        private const val ACTIVITY_DOC = "com.oplus.phonemanager.clear.category.CategoryDocActivity"
        private const val ACTIVITY_SYSTEM_RESOURCE = "com.oplus.phonemanager.clear.systemresource.SystemResourceActivity"

        /**
         * Whether the storage bar of the advice card leads to the storage details; where storage
         * is hidden the card shows a plain storage summary instead.
         */
        @JvmStatic
        fun isFeatureEnabled(context: Context): Boolean = !FeatureOption.isHideStorage
    }
}
