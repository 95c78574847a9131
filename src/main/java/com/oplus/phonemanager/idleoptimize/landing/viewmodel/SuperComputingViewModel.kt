/*
 * Builds the data for a landing screen that shows optimization results. It collects optimize items
 * from OptimizeDataHelper, app compression and file dedup scan sizes, an app booster count and a
 * thermal setting, and publishes them as LandingInfo values through LiveData, counting each number
 * up from zero over a one-second animation. updateOptimizeData is the main entry point: it reloads
 * the shared optimizeItems list under optimizeDataLock. It then either splits that list into
 * storage, booster and scan cards (video mode) or publishes it as one content list.
 * getCertifiedAndTechnique separately loads a JSON config and a localized strings XML on the IO
 * dispatcher, then posts the resolved LandingConfig, or posts null and clears configReady if any
 * step fails.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.LandingXmlParser
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.MemoryOptimizeTask
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import androidx.lifecycle.MutableLiveData
import com.coloros.phonemanager.idleoptimize.optimize.AiAppOptimizeBean
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.compressanddedup.viewmodel.AppCompressViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.FileDedupViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import com.oplus.phonemanager.idleoptimize.landing.InitDataLambda
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingActivity
import com.oplus.phonemanager.idleoptimize.landing.VideoBoosterLambda
import com.oplus.phonemanager.idleoptimize.landing.reduceMemory
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingCertificateDao
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingConfig
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingInfo
import com.oplus.phonemanager.idleoptimize.optimize.MemoryInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * State lives for the lifetime of the ViewModel, so it survives activity recreation; the activity
 * is only ever passed in as a parameter or WeakReference.
 */
class SuperComputingViewModel : ViewModel() {
    /**
     * Memory snapshot taken by requestCleanMemory before cleaning. While it is null,
     * checkMemoryReducedAfterClean reports true, because there is no baseline to compare with.
     */
    private var memoryInfo: MemoryInfoHelper.MemoryData? = null

    /**
     * Assigned only by initAppCompress once it gets a live activity; before that, touching it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appCompressViewModel: AppCompressViewModel

    /**
     * Set by updateOptimizeData and cleared by refreshStorageItems, so the storage cards are
     * animated at most once per data reload.
     */
    private var needsRefresh = false

    /**
     * When true, the next updateOptimizeData or refreshStorageItems also starts
     * getCertifiedAndTechnique, which sets it back to false.
     */
    private var needsConfigReload = false

    /**
     * Stays null when compression is unsupported; otherwise it holds a loading placeholder until
     * the scan reports a total size.
     */
    private var compressItem: OptimizeDataHelper.OptimizeItemInfo? = null

    private var dedupItem: OptimizeDataHelper.OptimizeItemInfo? = null

    /**
     * Receives the whole list in non-video mode, and in video mode the storage list whose first
     * item is neither type 7 nor type 8.
     */
    private val allItemsLiveData = MutableLiveData<ArrayList<LandingInfo>>()

    private val compressLiveData = MutableLiveData<LandingInfo>()

    private val dedupLiveData = MutableLiveData<LandingInfo>()

    private val boosterLiveData = MutableLiveData<ArrayList<LandingInfo>>()

    private val temperatureLiveData = MutableLiveData<ArrayList<LandingInfo>>()

    /**
     * A null value means the config could not be built; it is posted together with configReady =
     * false.
     */
    private val configLiveData = MutableLiveData<LandingConfig?>()

    private val aiOptimizeLiveData = MutableLiveData<AiAppOptimizeBean?>()

    /**
     * Starts true and is set false only by updateConfigContent; callers can reset it through
     * setConfigReady.
     */
    private var configReady = true

    /**
     * Replaced as a whole in updateOptimizeData and read by refreshStorageItems and
     * updateBoosterItems, all while holding optimizeDataLock.
     */
    private var optimizeItems = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()

    private val optimizeDataLock by lazy { Any() }

    /**
     * The first row's optimizable_count column is read in getBoosterAppItem.
     */
    private val boosterUri by lazy {
        Uri.parse("content://com.oplus.appbooster.optimize_state/optimizable/count")
    }

    /**
     * Folder under the app files directory that holds the localized string XML files; the trailing
     * slash lets a bare file name be appended directly.
     */
    private val superComputingConfigPath: String by lazy {
        BaseApplication.getAppContext().filesDir.absolutePath + "/string_super_computing/"
    }

    /**
     * Already a full path, which is why getLocalConfigPath returns it without adding the folder
     * prefix.
     */
    private val defaultChinese: String by lazy { "${superComputingConfigPath}string_super_computing.xml" }

    /**
     * The folder is listed once, on first use, and the result is kept; it is null when the folder
     * does not exist at that moment.
     */
    private val listLanguages: Array<out String>? by lazy {
        File(superComputingConfigPath).list()
    }

    val videoUri: Uri by lazy {
        Uri.parse(
            "android.resource://" + BaseApplication.getAppContext().packageName + "/" +
                com.oplus.phonemanager.idleoptimize.R.raw.land_optimize_video
        )
    }

    fun getCompressItem(): OptimizeDataHelper.OptimizeItemInfo? {
        return compressItem
    }

    fun getDedupItem(): OptimizeDataHelper.OptimizeItemInfo? {
        return dedupItem
    }

    fun isConfigReady(): Boolean {
        return configReady
    }

    fun getConfigLiveData(): MutableLiveData<LandingConfig?> {
        return configLiveData
    }

    fun setConfigReady(state: Boolean) {
        configReady = state
    }

    fun setNeedsConfigReload(state: Boolean) {
        needsConfigReload = state
    }

    fun setDedupItem(info: OptimizeDataHelper.OptimizeItemInfo?) {
        dedupItem = info
    }

    fun setCompressItem(info: OptimizeDataHelper.OptimizeItemInfo?) {
        compressItem = info
    }

    /**
     * Reads the language code from a string resource that is looked up by name in another package.
     * A missing resource (id 0 or -1) and any exception both yield an empty string. The also block
     * logs the final value on every path.
     */
    fun getLanguageCode(context: Context): String {
        return try {
            val resourceId = context.resources.getIdentifier("language_values_exam", "string", "oplus")
            val languageCode: String
            languageCode = if (resourceId == -1 || resourceId == 0) {
                PhoneManagerLog.error(TAG, "Do not support mapping-language interface")
                ""
            } else {
                context.resources.getString(resourceId)
            }
            languageCode
        } catch (exception: Exception) {
            PhoneManagerLog.error(TAG, "[getLanguageCode] message： $exception")
            ""
        }.also {
            PhoneManagerLog.debug(TAG, "[getLanguageCode] languageCode: $it")
        }
    }

    /**
     * Chooses the strings file in a fixed order. zh-CN gets the full default path. Any other
     * non-empty code gets the first listed file whose name contains
     * "string_super_computing_<code>", ignoring case; for example "fr-FR" matches
     * "string_super_computing_fr-FR.xml". Everything else falls back to the en-US name.
     */
    fun getLocalFileName(context: Context): String {
        val languageCode = getLanguageCode(context)
        if ("zh-CN" == languageCode) {
            PhoneManagerLog.debug(TAG, "[getLocalFileName] get zh-CN language")
            return defaultChinese
        }
        if (languageCode.isNotEmpty()) {
            val keyLanguageCode = "string_super_computing_$languageCode"
            listLanguages?.forEach {
                if (it.contains(keyLanguageCode, true)) {
                    return it
                }
            }
            PhoneManagerLog.error(TAG, "[getLocalFileName] get listLanguages failed")
        }
        PhoneManagerLog.error(TAG, "[getLocalFileName] get file failed, localLanguageCode: $languageCode")
        // Returned as a bare name like the folder matches, so getLocalConfigPath prefixes it with
        // the folder; the file may still not exist, which getCertifiedAndTechnique checks.
        return "string_super_computing" + "_" + "en-US" + XML_NAME
    }

    fun getMemoryData(context: Context): MemoryInfoHelper.MemoryData {
        val data = MemoryInfoHelper.getMemoryData(
            context, true
        )
        PhoneManagerLog.debug(TAG, "[getMemoryData] $data")
        return data
    }

    fun getCompressLiveData(): MutableLiveData<LandingInfo> {
        return compressLiveData
    }

    fun getAllItemsLiveData(): MutableLiveData<ArrayList<LandingInfo>> {
        return allItemsLiveData
    }

    fun getDedupLiveData(): MutableLiveData<LandingInfo> {
        return dedupLiveData
    }

    fun getTemperatureLiveData(): MutableLiveData<ArrayList<LandingInfo>> {
        return temperatureLiveData
    }

    fun getBoosterLiveData(): MutableLiveData<ArrayList<LandingInfo>> {
        return boosterLiveData
    }

    /**
     * Needed because getLocalFileName returns a full path only for the default Chinese file and a
     * bare file name in every other case.
     */
    fun getLocalConfigPath(context: Context): String {
        val fileName = getLocalFileName(context)
        return if (fileName == defaultChinese) fileName else superComputingConfigPath + fileName
    }

    /**
     * Settings.System.getInt without a default throws when the setting is absent; the catch below
     * then leaves the temperature LiveData untouched. For a value of 3, a type 9 item with content
     * "3" is built and animated from 0 to 3 in the temperature list.
     */
    fun getTemperatureControlTime(context: Context) {
        val optimizeValue = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
        try {
            val optimizeTime = Settings.System.getInt(
                context.contentResolver, "oplus_customize_thermal_control_optimization_number"
            )
            PhoneManagerLog.debug(TAG, "[getTemperatureControlTime] optimizeTime: $optimizeTime")
            // The count picks the plural form and is also passed as the format argument.
            val optimizeTitle = context.resources.getQuantityString(
                R.plurals.optimize_temperatures, optimizeTime, optimizeTime
            )
            val info = OptimizeDataHelper.OptimizeItemInfo(
                9, optimizeTitle, optimizeTime.toString()
            )
            optimizeValue.add(info)
            updateOptimizeResultOnAnimation(
                context, optimizeValue, true, LIST_TYPE_TEMPERATURE
            )
        } catch (exception: Exception) {
            PhoneManagerLog.error(
                TAG, "[getTemperatureControlTime] failed message： $exception"
            )
        }
    }

    /**
     * Only a WeakReference to the activity is handed on, and the loading work itself is in
     * InitDataLambda.
     */
    fun loadData(activity: SuperComputingActivity) {
        InitDataLambda(WeakReference(activity))
    }

    fun startOptimize(activity: SuperComputingActivity) {
        VideoBoosterLambda(WeakReference(activity))
    }

    suspend fun startAllOptimize(activity: SuperComputingActivity) {
        reduceMemory(activity)
    }

    /**
     * The snapshot has to be taken before startCleanUpMemory runs, so checkMemoryReducedAfterClean
     * can measure the drop against it.
     */
    fun requestCleanMemory(context: Context) {
        PhoneManagerLog.debug(TAG, "requestCleanMemory")
        memoryInfo = getMemoryData(context)
        OptimizeDataHelper.startCleanUpMemory(context)
        MemoryOptimizeTask.updateDataByDay()
    }

    fun updateOptimizeData(activity: WeakReference<SuperComputingActivity>, isSuperComputingLandVideo: Boolean) {
        val optimizeValue = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
        // The list is reassigned and copied inside one locked block, so the booster and storage
        // readers never see it half replaced. optimizeValue is a separate list, so a later reload
        // does not change what this call animates.
        synchronized(optimizeDataLock) {
            optimizeItems.clear()
            optimizeItems = OptimizeDataHelper.requestData(BaseApplication.resolveAppContext(activity.get()))
            optimizeValue.addAll(optimizeItems)
        }
        PhoneManagerLog.debug(TAG, "[updateOptimizeData] optimizeData size： ${optimizeItems.size}")
        // Lets the refreshStorageItems call below actually run.
        needsRefresh = true
        // Video mode starts the compress and dedup scans, which post placeholders first, and then
        // publishes the storage and booster groups. Other mode optionally reloads the config and
        // publishes every item as one content list.
        if (isSuperComputingLandVideo) {
            initAppCompress(activity)
            initFileDedup(activity)

            refreshStorageItems(BaseApplication.resolveAppContext(activity.get()))
            updateBoosterItems(BaseApplication.resolveAppContext(activity.get()))
        } else {
            if (needsConfigReload) {
                getCertifiedAndTechnique(BaseApplication.resolveAppContext(activity.get()))
            }
            updateOptimizeResultOnAnimation(
                BaseApplication.resolveAppContext(activity.get()), optimizeValue, isSuperComputingLandVideo,
                LIST_TYPE_CONTENT
            )
        }
    }

    /**
     * count stays 0 when the query throws, returns no cursor, returns no rows, or lacks the
     * column, because getColumnIndexOrThrow throws inside runCatching. The result is a type 11
     * item whose content is the count as a string.
     */
    private fun getBoosterAppItem(context: Context): OptimizeDataHelper.OptimizeItemInfo {
        var count = 0
        var cursor: Cursor? = null
        runCatching {
            cursor = context.contentResolver.query(boosterUri, null, null, null, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    count = it.getInt(it.getColumnIndexOrThrow("optimizable_count"))
                }
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "[getNewBoosterApp] get booster count failed")
        }
        // Placed outside runCatching so the cursor is closed even when reading it failed.
        cursor?.close()
        val info = OptimizeDataHelper.OptimizeItemInfo(
            11, context.resources.getQuantityString(
                com.oplus.phonemanager.idleoptimize.R.plurals.optimize_app_booster_titles, count
            ), count.toString()
        )
        return info
    }

    // Returns 11 when the app booster can be launched, otherwise 5
    private fun getBoosterType(context: Context): Int {
        // Both checks are needed: the explicit component must resolve to an activity, and the
        // booster package must be enabled.
        val intent = Intent().setClassName(
            "com.oplus.appbooster", "com.oplus.appbooster.BoosterActivity"
        )
        val activitySupport = intent.resolveActivity(context.packageManager) != null
        return if (activitySupport && AppLabels.isAppEnabled(context, "com.oplus.appbooster")) {
            11
        } else {
            PhoneManagerLog.debug(TAG, "[getNewSmoothType] do not support app booster")
            5
        }
    }

    /**
     * Mutates config in place. Each certificate's title, content and topTitle, and each
     * technique's title and content, is replaced by the value of the entry with the same name;
     * text with no matching entry keeps its original value.
     */
    private fun applyCertifiedStrings(certifiedList: List<LandingCertificateDao>, config: LandingConfig): LandingConfig {
        val responseCertificate = config.certificate
        responseCertificate.forEach {
            it.title = resolveCertificateText(it.title, certifiedList)
            it.content = resolveCertificateText(it.content, certifiedList)
            it.topTitle = resolveCertificateText(it.topTitle, certifiedList)
        }

        val responseTechnique = config.technique
        responseTechnique.forEach {
            it.title = resolveCertificateText(it.title, certifiedList)
            it.content = resolveCertificateText(it.content, certifiedList)
        }
        config.certificate = responseCertificate
        config.technique = responseTechnique
        return config
    }

    /**
     * Uses the AppCompressViewModel scoped to the activity, so it is the same instance the screen
     * uses. If the activity is gone, this returns early and appCompressViewModel stays unset. A
     * loading card is posted first, and a type 7 card with the total size replaces it once the
     * scan finishes.
     */
    private fun initAppCompress(activity: WeakReference<SuperComputingActivity>) {
        val superComputingActivity = activity.get() ?: return
        appCompressViewModel = ViewModelProvider(superComputingActivity)[AppCompressViewModel::class.java]
        val isSupport = appCompressViewModel.isSupport
        if (isSupport) {
            val des = superComputingActivity.getString(R.string.optimize_compress)
            compressItem = OptimizeDataHelper.OptimizeItemInfo(7, des, loading = true)
            updateSizeOptimizeData(BaseApplication.resolveAppContext(superComputingActivity), compressItem)

            // Runs on Main because LiveData.observe must be called on the main thread; the
            // observer is tied to the activity's lifecycle.
            viewModelScope.launch(Dispatchers.Main) {
                PhoneManagerLog.debug(TAG, "[initAppCompress] isSupport")
                appCompressViewModel.startScanning()
                appCompressViewModel.statusLive
                    .observe(
                        superComputingActivity
                    ) {
                        // Both RESULT and EMPTY end the loading state, so an empty scan still
                        // replaces the placeholder with a real size.
                        if (it == StatusType.RESULT || it == StatusType.EMPTY) {
                            val totalSize = appCompressViewModel.getTotalSize()
                            PhoneManagerLog.debug(TAG, "[initAppCompress] totalSize:  $totalSize")
                            compressItem = OptimizeDataHelper.OptimizeItemInfo(
                                7, des, totalSize.toString()
                            )
                            updateSizeOptimizeData(BaseApplication.resolveAppContext(activity.get()), compressItem)
                        }
                    }
            }
        } else {
            PhoneManagerLog.error(TAG, "[initAppCompress] do not support compress")
        }
    }

    /**
     * Same flow as initAppCompress for file dedup with type 8, except the FileDedupViewModel is
     * kept only in a local variable.
     */
    private fun initFileDedup(activity: WeakReference<SuperComputingActivity>) {
        val superComputingActivity = activity.get() ?: return
        val fileDedupViewModel = ViewModelProvider(superComputingActivity)[FileDedupViewModel::class.java]
        val isSupport = fileDedupViewModel.isSupport
        if (isSupport) {
            val des = superComputingActivity.getString(R.string.optimize_dedup)
            dedupItem = OptimizeDataHelper.OptimizeItemInfo(8, des, loading = true)
            updateSizeOptimizeData(BaseApplication.resolveAppContext(superComputingActivity), dedupItem)
            viewModelScope.launch(Dispatchers.Main) {
                fileDedupViewModel.startScanning()
                fileDedupViewModel.statusLive
                    .observe(superComputingActivity) {
                        if (it == StatusType.RESULT || it == StatusType.EMPTY) {
                            val totalSize = fileDedupViewModel.getTotalSize()
                            PhoneManagerLog.debug(TAG, "[initFileDedup] totalSize:  $totalSize")
                            dedupItem = OptimizeDataHelper.OptimizeItemInfo(
                                8, des, totalSize.toString()
                            )
                            updateSizeOptimizeData(BaseApplication.resolveAppContext(activity.get()), dedupItem)
                        }
                    }
            }
        } else {
            PhoneManagerLog.error(TAG, "[initFileDedup] do not support dedup")
        }
    }

    /**
     * Type 9 is the thermal item built in getTemperatureControlTime.
     */
    private fun isTemperatureType(type: Int): Boolean {
        return 9 == type
    }

    // 7 is app compression, 8 is file dedup
    private fun isStorageType(type: Int): Boolean {
        return type == 1
                || type == 2
                || type == 7
                || type == 8
    }

    /**
     * Types 3 to 6 form the booster group, plus type 11, the app booster item from
     * getBoosterAppItem; context plays no part in the result.
     */
    private fun isBoosterType(context: Context, type: Int): Boolean {
        return type == 3
                || type == 4
                || type == 5
                || type == 6
                || type == 11
    }

    /**
     * Reports a config failure. It runs on Main because setValue must be called on the main
     * thread, and observers treat the null value as failure.
     */
    private fun updateConfigContent() {
        viewModelScope.launch(Dispatchers.Main) {
            configReady = false
            configLiveData.setValue(null)
        }
    }

    /**
     * First stores each item's numeric content in value, then runs a one-second linear animation
     * from 0 to 1. On every frame it rewrites content as value times the fraction and rebuilds the
     * LandingInfo lists. For example, content "500" becomes value 500.0, reads "125.0" at a
     * fraction of 0.25, and ends as "500.0".
     */
    private fun updateOptimizeResultOnAnimation(
        context: Context, optimizeItemInfos: ArrayList<OptimizeDataHelper.OptimizeItemInfo>,
        isSuperComputingLandVideo: Boolean, listType: Int
    ) {
        PhoneManagerLog.debug(TAG, "[updateOptimizeResultOnAnimation]")
        optimizeItemInfos.forEach {
            // Content that is not numeric, such as the empty content of a loading item, animates
            // as 0.
            val realValue = it.content.toDoubleOrNull() ?: 0.0
            it.value = realValue
        }

        val animatorMemory = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                val allInfoList = ArrayList<LandingInfo>()
                val boosterInfoList = ArrayList<LandingInfo>()
                val temperatureInfoList = ArrayList<LandingInfo>()

                // In video mode an item is kept only when its type belongs to the group that
                // listType selects; all other items are dropped from this call.
                optimizeItemInfos.forEach { optimizeItemInfo ->
                    val itemValue = optimizeItemInfo.value * animatedValue
                    optimizeItemInfo.content = itemValue.toString()
                    if (isSuperComputingLandVideo) {
                        if (isBoosterType(context, optimizeItemInfo.type)
                            && listType == LIST_TYPE_APP_BOOSTER
                        ) {
                            boosterInfoList.add(toLandingInfo(context, optimizeItemInfo))
                        }

                        if (isStorageType(optimizeItemInfo.type)
                            && listType == LIST_TYPE_STORAGE_COMPRESS
                        ) {
                            allInfoList.add(toLandingInfo(context, optimizeItemInfo))
                        }

                        if (isTemperatureType(optimizeItemInfo.type)
                            && listType == LIST_TYPE_TEMPERATURE
                        ) {
                            temperatureInfoList.add(toLandingInfo(context, optimizeItemInfo))
                        }
                    } else {
                        allInfoList.add(toLandingInfo(context, optimizeItemInfo))
                    }
                }

                if (isSuperComputingLandVideo) {
                    if (listType == LIST_TYPE_STORAGE_COMPRESS) {
                        // Only index 0 decides the target. A single type 7 item from
                        // updateSizeOptimizeData goes to compressLiveData. A refreshStorageItems
                        // list that starts with a type 1 item goes whole to allItemsLiveData.
                        if (allInfoList.isNotEmpty() && allInfoList[0].type == 7) {
                            compressLiveData.setValue(allInfoList[0])
                        } else if (allInfoList.isNotEmpty() && allInfoList[0].type == 8) {
                            dedupLiveData.setValue(allInfoList[0])
                        } else {
                            allItemsLiveData.setValue(allInfoList)
                        }
                    }

                    if (listType == LIST_TYPE_APP_BOOSTER) {
                        boosterLiveData.setValue(boosterInfoList)
                    }

                    if (listType == LIST_TYPE_TEMPERATURE) {
                        temperatureLiveData.setValue(temperatureInfoList)
                    }
                } else {
                    allItemsLiveData.setValue(allInfoList)
                }
            }
        }
        // Started on Main because the update listener calls setValue on every frame, and
        // ValueAnimator needs a Looper thread.
        viewModelScope.launch(Dispatchers.Main) {
            animatorMemory.start()
        }
    }

    /**
     * getUnitFromCardInfo returns a triple: the trimmed second part becomes the displayed value,
     * and the third part is the unit, with empty standing in for null.
     */
    private fun toLandingInfo(context: Context, info: OptimizeDataHelper.OptimizeItemInfo): LandingInfo {
        val result = OptimizeDataHelper.getUnitFromCardInfo(context, info)
        val unit = result.third
        return LandingInfo(result.second.trim(), info.type, null, info.title, unit ?: "", isMainLandingType(info.type), info.loading)
    }

    /**
     * Types 1, 7, 8 and 11 are flagged as main landing items in the LandingInfo.
     */
    private fun isMainLandingType(i: Int): Boolean {
        return i == 1 || i == 11 || i == 7 || i == 8
    }

    /**
     * Merges the storage-type items from optimizeItems with copies of the current compress and
     * dedup items. These items go into one animated storage list; the first item's type decides
     * which LiveData receives it.
     */
    private fun refreshStorageItems(context: Context) {
        if (needsRefresh) {
            if (needsConfigReload) {
                getCertifiedAndTechnique(context)
            }
            val optimizeData = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
            synchronized(optimizeDataLock) {
                optimizeItems.forEach {
                    if (isStorageType(it.type)) {
                        optimizeData.add(it)
                    }
                }
            }
            compressItem?.let {
                // A copy, so the animator's rewrites of content and value do not change the stored
                // compressItem.
                optimizeData.add(it.copy())
            }
            dedupItem?.let {
                optimizeData.add(it.copy())
            }
            needsRefresh = false
            updateOptimizeResultOnAnimation(
                context, optimizeData, true, LIST_TYPE_STORAGE_COMPRESS
            )
        }
    }

    /**
     * Null is ignored. A loading item is posted straight to the compress or dedup LiveData as an
     * empty, clickable placeholder with no animation. A finished item is animated as a one-item
     * storage list, which updateOptimizeResultOnAnimation routes by its type.
     */
    private fun updateSizeOptimizeData(context: Context, itemInfo: OptimizeDataHelper.OptimizeItemInfo?) {
        if (itemInfo == null) {
            return
        } else if (itemInfo.loading) {
            val info = LandingInfo("", itemInfo.type, null, itemInfo.title, clickable = true, loading = true)
            viewModelScope.launch(Dispatchers.Main) {
                if (itemInfo.type == 7) {
                    compressLiveData.setValue(info)
                } else if (itemInfo.type == 8) {
                    dedupLiveData.setValue(info)
                }
            }
        } else {
            val optimizeData = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
            optimizeData.add(itemInfo.copy())
            updateOptimizeResultOnAnimation(
                context, optimizeData, true, LIST_TYPE_STORAGE_COMPRESS
            )
        }
    }

    /**
     * Collects the booster-type items under the lock and, when the app booster is available, swaps
     * in its live count before animating the booster group.
     */
    private fun updateBoosterItems(context: Context) {
        val optimizeData = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
        synchronized(optimizeDataLock) {
            optimizeItems.forEach {
                if (isBoosterType(context, it.type)) {
                    optimizeData.add(it)
                }
            }
        }
        // With the app booster available, its item takes the place of the type 5 item
        if (getBoosterType(context) == 11) {
            // Only the first type 5 item is replaced; when none exists, the app booster item is
            // not added at all.
            val appStartIndex = optimizeData.indexOfFirst { it.type == 5 }
            if (appStartIndex >= 0) {
                optimizeData[appStartIndex] = getBoosterAppItem(context)
            }
        }
        updateOptimizeResultOnAnimation(
            context, optimizeData, true, LIST_TYPE_APP_BOOSTER
        )
    }

    /**
     * The first entry whose name equals str wins. When nothing matches, str is returned unchanged,
     * including when it is null.
     */
    fun resolveCertificateText(str: String?, list: List<LandingCertificateDao>): String? {
        var strResult = str
        for (certificate in list) {
            if (certificate.name == str) {
                strResult = certificate.value
                break
            }
        }

        return strResult
    }

    /**
     * Reads the "json" column of the first row of the AI status provider and posts its Gson parse
     * on Main. It returns the raw JSON, or an empty string when there is no cursor, no row, or a
     * null column. A Gson parse error leaves this method as an exception, but the finally block
     * still closes the cursor.
     */
    fun getContentProviderData(context: Context): String {
        val uri = Uri.parse("content://com.realme.aiengine.ai.aiprovider/aistatus")
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        PhoneManagerLog.debug(TAG, "cursor: $cursor")
        var jsonData = ""
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    jsonData = cursor.getString(cursor.getColumnIndexOrThrow("json")) ?: ""
                    PhoneManagerLog.debug(TAG, "JSON Data: $jsonData")
                    val bean = Gson().fromJson(jsonData, AiAppOptimizeBean::class.java)
                    viewModelScope.launch(Dispatchers.Main) {
                        aiOptimizeLiveData.setValue(bean)
                    }
                } else {
                    PhoneManagerLog.error(TAG, "Cursor is empty")
                }
            } finally {
                cursor.close()
            }
        } else {
            PhoneManagerLog.error(TAG, "Failed to retrieve JSON data")
        }
        return jsonData
    }

    /**
     * Compares memory-use percentages before and after cleaning. For example, 70% before, 62%
     * after and 8 GB total logs 0.08 × 8 GB = 0.64 GB cleared and returns true. memoryInfo is
     * never reset, so later calls still compare with the same snapshot.
     */
    fun checkMemoryReducedAfterClean(context: Context): Boolean {
        if (memoryInfo == null) return true
        var reducedMemory = false
        val memoryData = getMemoryData(context)
        memoryInfo?.let {
            val clearSize = (it.mPercent - memoryData.mPercent) / 100f * memoryData.totalMemorySize
            reducedMemory = it.mPercent > memoryData.mPercent
            PhoneManagerLog.debug(
                TAG,
                "[checkMemoryReducedAfterClean] clear ${StorageUtil.formatStorageSize(clearSize.toLong())} ${it.mPercent - memoryData.mPercent}%"
            )
        }
        return reducedMemory
    }

    fun getAiOptimizeLiveData(): MutableLiveData<AiAppOptimizeBean?> {
        return aiOptimizeLiveData
    }

    /**
     * Loads the landing config on IO. The steps are: read the product config JSON, parse it,
     * unpack the strings zip when its version is newer, find the localized XML (or the default
     * Chinese file), parse its name/value entries, and resolve the config text on Main. Every
     * failed step calls updateConfigContent and stops.
     */
    fun getCertifiedAndTechnique(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Cleared at the start, so a failed load is not tried again until
            // setNeedsConfigReload(true) is called.
            needsConfigReload = false
            val content = AppFileUtils.getFileContent("/my_product/etc/super_computing_config.json")
            if (content.isEmpty()) {
                PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get content failed")
                updateConfigContent()
                return@launch
            }
            var config: LandingConfig? = null
            try {
                // Only IOException and JsonParseException are caught, and both leave config null
                // for the check below.
                config = Gson().fromJson(content, LandingConfig::class.java)
            } catch (exception: IOException) {
                PhoneManagerLog.error(TAG, "getCertifiedAndTechnique json failed", exception)
            } catch (exception: JsonParseException) {
                PhoneManagerLog.error(TAG, "getCertifiedAndTechnique json failed", exception)
            }
            if (config == null) {
                PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get config failed")
                updateConfigContent()
                return@launch
            }
            val filesDir = context.filesDir.absolutePath
            // Defaults to 0, so the first run unpacks the strings for any config version above 0.
            val originVersion = SharedPreferencesUtil.getValue(context, KEY_VERSION_LAND, 0)
            // For example, with 2 stored and config version 3, the version 3 is saved and the zip
            // is unpacked into the files directory; the next run sees 3 > 3 as false and skips the
            // unpacking.
            if (config.version > originVersion!!) {
                PhoneManagerLog.debug(TAG, "[getCertifiedAndTechnique] update strings")
                SharedPreferencesUtil.put(context, KEY_VERSION_LAND, config.version)
                AppFileUtils.unZipToFolder("/my_product/etc/string_super_computing$ZIP_NAME", filesDir)
            }
            val destFilePath = getLocalConfigPath(context)
            var destFile = File(destFilePath)
            // A missing localized file falls back to the default Chinese file, and a failure is
            // reported only when that file is missing too.
            if (!destFile.exists()) {
                PhoneManagerLog.warn(TAG, "[getCertifiedAndTechnique] get destFile failed, path：${StringUtils.maskPath(destFilePath)}")
                destFile = File(defaultChinese)
                if (!destFile.exists()) {
                    PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get default file failed")
                    updateConfigContent()
                    return@launch
                }
            }
            val listNames = LandingXmlParser.parse(destFile)
            if (listNames.isEmpty()) {
                PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get strings empty")
                updateConfigContent()
                return@launch
            }
            // Switches to Main for setValue. Any exception while resolving the strings posts the
            // failure state instead of a half-resolved config.
            withContext(Dispatchers.Main) {
                try {
                    val responseConfig = applyCertifiedStrings(listNames, config)
                    configLiveData.setValue(responseConfig)
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] getRealConfig failed, Exception e: ${exception.message}")
                    updateConfigContent()
                }
            }
        }
    }

    /**
     * The LIST_TYPE values select which group updateOptimizeResultOnAnimation publishes in video
     * mode; in the other mode listType is not read, so LIST_TYPE_CONTENT only labels that call.
     */
    companion object {
        private const val TAG = "SuperComputingViewModel"
        private const val KEY_VERSION_LAND = "key_version_land"
        private const val ZIP_NAME = ".zip"
        private const val XML_NAME = ".xml"
        private const val LIST_TYPE_CONTENT = 3
        private const val LIST_TYPE_STORAGE_COMPRESS = 1
        private const val LIST_TYPE_APP_BOOSTER = 2
        private const val LIST_TYPE_TEMPERATURE = 4
    }
}
