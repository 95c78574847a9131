/*
 * Turns optimization results into landing-screen cards, loads a localized certificate and
 * technique config, and samples system load for charts. incrementalUpdate fetches items from
 * OptimizeDataHelper and then takes either the video path (compress and dedup setup,
 * flushPendingCards, updateStorageItems) or the plain path. Every card path ends in
 * updateOptimizeResultOnAnimation, which counts each value up over one second and publishes lists
 * to the LiveData chosen by listType. Shared flags (needsRefresh, needsConfigReload,
 * configLoadPending, ramQueueFull) decide which steps run again. RAM samples fill a bounded queue
 * from a Timer until it holds 12 entries.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import android.view.animation.LinearInterpolator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.avast.android.sdk.antivirus.partner.obfuscated.LandingXmlParser
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.compressanddedup.viewmodel.AppCompressViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.FileDedupViewModel
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.dao.CertificateBean
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingCertificateDao
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingConfig
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingInfo
import com.oplus.uah.UAHResClient
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuperComputingForVViewModel : ViewModel() {
    companion object {
        private const val TAG = "SuperComputingViewModel"
        private const val SUPER_COMPUTING_PATH = "string_super_computing"
        private const val CONFIG_SUFFIX = ".xml"
        private const val KEY_VERSION_CODE = "key_version_land"

        /**
         * Caps the RAM sample queue. initRamUsageData takes one sample at once and then one per
         * second, so the queue reaches 12 about 11 seconds after the first sample.
         */
        private const val MAX_QUEUE_SIZE = 12


        private const val CONFIG_PATH = "/my_product/etc/super_computing_config.json"
        private const val CONFIG_ZIP_FILE = "/my_product/etc/string_super_computing.zip"

        private const val OPEN_STYLE_DURATION = 1000L

        /**
         * Result is passed as a flag into each LandingInfo. It covers types 1, 7, 8 and 11, which
         * is not the same set as isCompressOrDedupType (1, 2, 7, 8).
         */
        private fun isOptimizeCardType(type: Int): Boolean {
            return type == 1 || type == 11
                    || type == 7 || type == 8
        }
    }

    /**
     * Content provider read by getBoosterAppItem for the optimizable_count column of its first
     * row.
     */
    private val boosterUri by lazy { Uri.parse("content://oplus.intent.action.appbooster/best_mode_app") }

    /**
     * Ends with a slash so bare file names from listLanguages can be appended directly.
     */
    private val superComputingConfigPath by lazy { BaseApplication.appContext.filesDir.absolutePath + "/string_super_computing/" }
    /**
     * A full path, unlike the bare names returned from listLanguages. getLocalConfigPath tells the
     * two apart by comparing with this value.
     */
    private val defaultChinese: String by lazy { superComputingConfigPath + SUPER_COMPUTING_PATH + CONFIG_SUFFIX }
    /**
     * The folder is listed once, on first access, and later changes to it are not seen by this
     * instance. File.list gives null when the folder does not exist, which getLocalFileName
     * checks.
     */
    private val listLanguages by lazy { File(superComputingConfigPath).list() }
    /**
     * Matches any single non-digit character, so splitting on it leaves digit runs and empty
     * strings.
     */
    private val numberPattern by lazy { Regex("[^0-9]") }
    private val videoUri by lazy { Uri.parse("content://com.oplus.battery.air.ai.saliency.AirProvider") }

    /**
     * True while any card registered in cardLoadingMap is still loading. Cleared by
     * onSingleCardLoadFinish.
     */
    val loadingCardData by lazy { MutableLiveData<Boolean>() }
    /**
     * Posted true for each RAM sample until ramQueueFull is set.
     */
    val ramDataAutoRefreshed by lazy { MutableLiveData<Boolean>() }
    /**
     * Cards are keyed by their entry objects. markCardsLoading defines the set, and
     * onSingleCardLoadFinish can also add an unknown card as false.
     */
    private val cardLoadingMap by lazy { hashMapOf<SuperComputingEntryBase, Boolean>() }

    // Update Memory Usage Chart.
    private val ramUsagePercentQueue by lazy { ConcurrentLinkedQueue<Pair<Long, Float>>() }
    /**
     * Cancelled only in onCleared. A cancelled Timer throws IllegalStateException if schedule is
     * called on it again.
     */
    private val updateDataTimer: Timer by lazy { Timer() }
    /**
     * The repeating sample task, kept so loadRamUsagePercent can cancel it once the queue is full.
     */
    private var updateTask: TimerTask? = null
    /**
     * Set by incrementalUpdate and consumed by flushPendingCards, so the landing cards are emitted
     * once per update.
     */
    private var needsRefresh = false
    /**
     * When true, the next update reloads the config. getCertifiedAndTechnique resets it as soon as
     * its coroutine starts.
     */
    var needsConfigReload = false
    /**
     * Stays true until a parsed or default config has been published on the main thread.
     */
    var configLoadPending = true
    /**
     * Set once the queue reaches MAX_QUEUE_SIZE. clearRamUsage does not reset it.
     */
    var ramQueueFull = false

    /**
     * Receives landing cards from listType 1, every item on the plain path, and single-entry
     * loading placeholders from updateSizeOptimizeDataEx.
     */
    val landingListLiveData = MutableLiveData<ArrayList<LandingInfo>>()
    val compressLiveData = MutableLiveData<LandingInfo>()
    val dedupLiveData = MutableLiveData<LandingInfo>()
    val storageListLiveData = MutableLiveData<ArrayList<LandingInfo>>()
    val temperatureLiveData = MutableLiveData<ArrayList<LandingInfo>>()
    val configLiveData = MutableLiveData<LandingConfig>()

    /**
     * Replaced on every incrementalUpdate. updateStorageItems and flushPendingCards filter it by
     * type.
     */
    private var optimizeItems = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
    /**
     * Only assigned in initAppCompress.
     */
    private lateinit var appCompressViewModel: AppCompressViewModel
    /**
     * Latest compress and dedup card states. flushPendingCards passes it.copy() because the
     * animation rewrites the content and value of every item it receives.
     */
    var compressItem: OptimizeDataHelper.OptimizeItemInfo? = null
    var dedupItem: OptimizeDataHelper.OptimizeItemInfo? = null

    /**
     * replaceAll only touches cards already in the map, so markCardsLoading must have registered
     * them first. Setting LiveData.value requires the main thread.
     */
    fun markCardDataLoading() {
        cardLoadingMap.replaceAll { _, _ -> true }
        loadingCardData.value = true
    }

    /**
     * Logs only when a card goes from loading to done. When no tracked card is loading, false is
     * published, and it is skipped if already false so observers are not notified twice. An empty
     * map also counts as all done.
     */
    fun onSingleCardLoadFinish(card: SuperComputingEntryBase) {
        val wasLoading = cardLoadingMap[card] == true
        if (wasLoading) {
            PhoneManagerLog.debug(TAG, "onSingleCardLoadFinish card=${card.getEntryKey()}")
        }
        cardLoadingMap[card] = false

        if (cardLoadingMap.values.none { it }) {
            if (loadingCardData.value != false) {
                loadingCardData.value = false
            }
        }
    }

    /**
     * Replaces the tracked set but leaves loadingCardData unchanged.
     */
    fun markCardsLoading(cardList: List<SuperComputingEntryBase>) {
        cardLoadingMap.clear()
        for (card in cardList) {
            cardLoadingMap[card] = true
        }
    }

    /**
     * Main entry for refreshing cards. On the video path the results go to the compress, dedup,
     * landing and storage LiveData. On the plain path all items are animated together into
     * landingListLiveData.
     */
    fun incrementalUpdate(activity: SuperComputingFromVActivity, isSuperComputingLandVideo: Boolean) {
        optimizeItems.clear()
        optimizeItems = OptimizeDataHelper.getItemsWithDefault(activity.applicationContext)
        PhoneManagerLog.debug(TAG, "[updateOptimizeData] optimizeData size： ${optimizeItems.size}")
        // Lets the next flushPendingCards call emit.
        needsRefresh = true
        if (isSuperComputingLandVideo) {
            // Compress and dedup run first so compressItem and dedupItem are set before
            // flushPendingCards adds them to its list.
            initAppCompress(activity)
            initFileDedup(activity)
            flushPendingCards(activity.applicationContext)
            updateStorageItems(activity.applicationContext)
        } else {
            // On the video path the reload happens inside flushPendingCards instead.
            if (needsConfigReload) {
                getCertifiedAndTechnique(activity.applicationContext)
            }
            // listType 3 is not checked when isSuperComputingLandVideo is false. Every item lands
            // in landingListLiveData.
            updateOptimizeResultOnAnimation(activity.applicationContext, optimizeItems, isSuperComputingLandVideo, 3)
        }
    }

    /**
     * Returns at once if this update has already been flushed. Otherwise it gathers items of types
     * 1, 2, 7 and 8, appends copies of compressItem and dedupItem, and emits them as listType 1.
     * The first element decides the target: for [type 1, type 7, type 8] the whole list goes to
     * landingListLiveData, while with no type 1 or 2 items the first is type 7 and only it reaches
     * compressLiveData.
     */
    private fun flushPendingCards(context: Context) {
        if (!needsRefresh) {
            return
        }
        if (needsConfigReload) {
            getCertifiedAndTechnique(context)
        }

        val landingowned = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
        for (item in optimizeItems) {
            if (isCompressOrDedupType(item.type)) {
                landingowned.add(item)
            }
        }
        compressItem?.let {
            landingowned.add(it.copy())
        }
        dedupItem?.let {
            landingowned.add(it.copy())
        }

        // Cleared before emitting, so a second call in the same update does nothing.
        needsRefresh = false
        updateOptimizeResultOnAnimation(context, landingowned, true, 1)
    }

    private fun isCompressOrDedupType(type: Int): Boolean {
        return type == 1 || type == 2
                || type == 7 || type == 8
    }

    /**
     * Types 3 to 6 and 11 go to storageListLiveData. Type 11 is the booster item that
     * getBoosterAppItem builds.
     */
    private fun isStorageItemType(context: Context, type: Int): Boolean {
        return type == 3 || type == 4
                || type == 5 || type == 6
                || type == 11
    }

    /**
     * Type 9 is the item built by updateTemperatureOptimize.
     */
    private fun isTemperatureType(type: Int): Boolean {
        return 9 == type
    }

    /**
     * Does not reset ramQueueFull or restart the sampling task.
     */
    fun clearRamUsage() {
        ramUsagePercentQueue.clear()
    }

    /**
     * Calls the static getHICpuLoading through reflection and parses the number that follows a
     * marker. For example, "cur_cpuloading: 37% ..." becomes " 37% ...", is trimmed, is split on
     * non-digits to give "37", and returns 37.0. Any Throwable, including a missing class or
     * method, yields -1.0, and so does unparseable text.
     */
    fun getCpuLoading(): Float {
        return try {
            val performanceManagerClazz = Class.forName("android.os.PerformanceManager")
            val getHICpuLoading = performanceManagerClazz.getDeclaredMethod("getHICpuLoading")
            val cpuLoadString = getHICpuLoading.invoke(null)?.toString()
            if (cpuLoadString != null) {
                if (cpuLoadString.contains("cur_cpuloading:")) {
                    cpuLoadString.split("cur_cpuloading:").getOrNull(1)?.trim()?.split(Regex("[^0-9]"))?.getOrNull(0)
                } else {
                    // Without the marker, the second piece of a split on non-digits is used: "x45"
                    // splits into ["", "45"] and gives 45.0.
                    cpuLoadString.split(numberPattern).getOrNull(1)
                }?.trim()?.toFloatOrNull() ?: -1.0f
            } else {
                -1.0f
            }
        } catch (e: Throwable) {
            -1.0f
        }
    }

    /**
     * Returns a GPU busy value, or -1.0 on failure. On one board platform it first asks for one
     * resource state and accepts any non-negative integer; a failure there is only logged. It then
     * falls back to a second resource, reading the part before "%", then the part before a space.
     * For example "42% ..." gives 42.0, and "0.5 x" fails the first parse and gives 0.5 from the
     * second.
     */
    fun getGpuBusyPercentage(): Float {
        return try {
            try {
                if (FeatureOption.getBoardPlatform() == "mt6897") {
                    val resState: String? = UAHResClient.get(SuperComputingForVViewModel::class.java).getResState(16908864)
                    var gpu = resState?.toIntOrNull() ?: -1
                    if (gpu >= 0) {
                        // This return leaves the whole function, so the fallback query is skipped.
                        return gpu.toFloat()
                    }
                }
            } catch (throwable: Throwable) {
                PhoneManagerLog.error(TAG, "getGpuBusyPercentage GPU_MEASURE_LOADING exception:$throwable")
            }

            val resState: String? = UAHResClient.get(SuperComputingForVViewModel::class.java).getResState(16908832)
            PhoneManagerLog.debug(TAG, "getGpuBusyPercentage resState:$resState")
            var percent = resState?.split("%")?.get(0)?.trim()?.toFloatOrNull() ?: -1.0f
            // A null resState also stays at -1.0 through both parses.
            if (percent == -1.0f) {
                percent = resState?.split(" ")?.get(0)?.trim()?.toFloatOrNull() ?: -1.0f
            }
            percent
        } catch (throwable: Throwable) {
            PhoneManagerLog.error(TAG, "getGpuBusyPercentage exception:$throwable")
            -1.0f
        }
    }

    /**
     * Looks up a platform string resource by name. getIdentifier returns 0 when the name is not
     * found, and that case and any exception both give an empty code.
     */
    fun getLanguageCode(context: Context): String {
        val languageCode = try {
            val resources = context.resources
            val resId = resources.getIdentifier("language_values_exam", "string", "oplus")
            if (resId != 0 && resId != -1) {
                resources.getString(resId)
            } else {
                PhoneManagerLog.error(TAG, "Do not support mapping-language interface")
                ""
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "[getLanguageCode] message： $e")
            ""
        }
        PhoneManagerLog.debug(TAG, "[getLanguageCode] languageCode: $languageCode")
        return languageCode
    }

    /**
     * The return is not uniform: "zh-CN" gives the full default path, a match gives a bare file
     * name, and the fallback gives a bare en-US name whose existence is not checked here. Matching
     * is by case-insensitive prefix in listing order, so the code "en" takes whichever
     * "string_super_computing_en…" file is listed first.
     */
    fun getLocalFileName(context: Context): String {
        val localLanguageCode = getLanguageCode(context)
        if ("zh-CN" == localLanguageCode) {
            PhoneManagerLog.debug(TAG, "[getLocalFileName] get zh-CN language")
            return defaultChinese
        }

        if(localLanguageCode.isNotEmpty()) {
            val targetPrefix = SUPER_COMPUTING_PATH + "_$localLanguageCode"

            val languages = listLanguages
            if (languages != null) {
                for (fileName in languages) {
                    if (fileName.startsWith(targetPrefix, true)) {
                        return fileName
                    }
                }
            }
            // Logged whenever no file matched, even when the folder listing succeeded.
            PhoneManagerLog.error(TAG, "[getLocalFileName] get listLanguages failed")
        }

        val enUsFileName = "${SUPER_COMPUTING_PATH}_en-US$CONFIG_SUFFIX"
        PhoneManagerLog.error(TAG, "[getLocalFileName] get file failed, localLanguageCode: $localLanguageCode")
        return enUsFileName
    }

    /**
     * Values run oldest first and are used-memory fractions between 0 and 1.
     */
    fun getRamUsagePercents(): List<Float> {
        return ramUsagePercentQueue.map { it.second }
    }

    /**
     * Swaps a key for its localized value from the first entry whose name equals it, for example
     * "title_a" to "Foo". A key with no match is returned unchanged, and a null key can match an
     * entry whose name is null.
     */
    fun findCertificateValue(str: String?, list: List<LandingCertificateDao>): String? {
        var outstr = str
        for (data in list) {
            if (data.name == outstr) {
                outstr = data.value
                break
            }
        }
        return outstr
    }

    /**
     * Adds the folder prefix only to bare names, since defaultChinese is already a full path.
     */
    fun getLocalConfigPath(context: Context): String {
        val fileName = getLocalFileName(context)
        return if (fileName == defaultChinese) fileName else superComputingConfigPath + fileName
    }

    /**
     * Settings.System.getInt without a default throws when the setting is missing. That exception
     * is caught here, and then nothing is emitted. The count is used both to pick the plural form
     * and as the item's numeric content. It is emitted as listType 4 with the video flag set, so
     * it reaches temperatureLiveData.
     */
    fun updateTemperatureOptimize(context: Context) {
        val optimizeItems = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
        try {
            val temperatureOptimizeTime = Settings.System.getInt(context.contentResolver, "oplus_customize_thermal_control_optimization_number")
            PhoneManagerLog.debug(TAG, "[getTemperatureControlTime] optimizeTime: $temperatureOptimizeTime")
            val temperatureUnit = context.resources.getQuantityString(com.oplus.phonemanager.clear.R.plurals.optimize_temperatures, temperatureOptimizeTime, temperatureOptimizeTime)
            val temperatureOptimizeInfo = OptimizeDataHelper.OptimizeItemInfo(9, temperatureUnit, "$temperatureOptimizeTime", 0.0, 0.0, false)
            optimizeItems.add(temperatureOptimizeInfo)

            updateOptimizeResultOnAnimation(context, optimizeItems, true, 4)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "[getTemperatureControlTime] failed message： $e")
        }
    }

    /**
     * Any failure, including a missing column from getColumnIndexOrThrow, leaves the count at 0.
     * The cursor is closed after runCatching whether or not the read succeeded. The count picks
     * the plural title and becomes the content of a type 11 item.
     */
    private fun getBoosterAppItem(context: Context): OptimizeDataHelper.OptimizeItemInfo {
        val projection = null
        val selection: String? = null
        val selectionArgs: Array<out String>? = null
        val uri: Uri = boosterUri
        var cursor: Cursor? = null
        var boosterCount = 0
        runCatching {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    boosterCount = it.getInt(it.getColumnIndexOrThrow("optimizable_count"))
                }
            }
        }.getOrElse {
            PhoneManagerLog.error(TAG, "[getNewBoosterApp] get booster count failed")
        }
        cursor?.close()
        val boosterTitle = context.resources.getQuantityString(R.plurals.optimize_app_booster_titles, boosterCount)
        return OptimizeDataHelper.OptimizeItemInfo(11, boosterTitle, "${boosterCount}", 0.0, 0.0, false)
    }

    /**
     * Emits the storage-type items as listType 2. When getBoosterType reports 11, the first type 5
     * item is replaced in place by the booster item. If there is no type 5 item, nothing is added.
     */
    private fun updateStorageItems(context: Context) {
        val storageItems = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
        for (item in optimizeItems) {
            if (isStorageItemType(context, item.type)) {
                storageItems.add(item)
            }
        }
        // With app booster available, the smooth item is replaced by the booster item
        val boosterType = getBoosterType(context)
        if (boosterType == 11) {
            val boosterItem = storageItems.find { it.type == 5 }
            boosterItem?.let {
                val index = storageItems.indexOf(it)
                storageItems[index] = getBoosterAppItem(context)
            }
        }
        updateOptimizeResultOnAnimation(context, storageItems, true, 2)
    }

    /**
     * Does nothing for null. A loading item posts a one-entry placeholder straight to
     * landingListLiveData, with no animation. A finished item is animated alone as listType 1, so
     * being first it goes to compressLiveData for type 7 or dedupLiveData for type 8.
     */
    private fun updateSizeOptimizeDataEx(context: Context, itemInfo: OptimizeDataHelper.OptimizeItemInfo?) {
        if (itemInfo == null) {
            return
        }
        if (itemInfo.loading) {
            val dataInfo = LandingInfo("", itemInfo.type, null, itemInfo.title, "", true, true)
            viewModelScope.launch(Dispatchers.Main) {
                landingListLiveData.value = arrayListOf(dataInfo)
            }
        } else {
            val items = ArrayList<OptimizeDataHelper.OptimizeItemInfo>()
            items.add(itemInfo.copy())
            updateOptimizeResultOnAnimation(context, items, true, 1)
        }
    }

    /**
     * Version 0, no certificates, and a single technique entry built from the platform title, the
     * intro text and the logo.
     */
    private fun buildDefaultLandingConfig(): LandingConfig {
        val certificateList = ArrayList<CertificateBean>()
        // for empty config recovery default value
        val supTitle = BaseApplication.appContext.getString(com.oplus.phonemanager.common.R.string.card_supercomputing_platform_title)
        val description = BaseApplication.appContext.getString(R.string.landing_supercomputing_introduce)
        val logo = R.drawable.ic_landing_supercompting_introduce

        val technique = arrayListOf(CertificateBean(supTitle, supTitle, null, description, null, null, logo))
        return LandingConfig(0, certificateList, technique)
    }


    /**
     * Posts in a separate coroutine, so the fallback arrives after the caller has returned.
     */
    private fun updateConfigContent() {
        viewModelScope.launch(Dispatchers.Main) {
            configLoadPending = false
            configLiveData.value = buildDefaultLandingConfig()
        }
    }

    /**
     * Runs on a background dispatcher and falls back to the default config on every failure. The
     * steps are: read the JSON config, parse it, unzip strings when its version is newer than the
     * stored one, pick the localized XML, parse it into key/value entries, and publish the
     * localized config on the main thread.
     */
    private fun getCertifiedAndTechnique(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            needsConfigReload = false
            val result = AppFileUtils.getFileContent(CONFIG_PATH)
            if (result.isEmpty()) {
                PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get content failed")
                updateConfigContent()
                return@launch
            }
            var config: LandingConfig? = null
            // Only IOException and JsonParseException are caught. A null result from Gson is
            // handled by the check below.
            try {
                config = Gson().fromJson(result, LandingConfig::class.java)
            } catch (e: IOException) {
                PhoneManagerLog.error(TAG, "getCertifiedAndTechnique json failed", e)
            } catch (e: JsonParseException) {
                PhoneManagerLog.error(TAG, "getCertifiedAndTechnique json failed", e)
            }
            if (config == null) {
                PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get config failed")
                updateConfigContent()
                return@launch
            }

            val destPath = context.filesDir.absolutePath
            // Example: with a stored version of 3, config version 4 records 4 and unzips, while
            // version 3 keeps the files already present. The new version is stored before the
            // unzip runs.
            val lastVersion = SharedPreferencesUtil.getValue(context, KEY_VERSION_CODE, 0)
            if (config.version > lastVersion!!) {
                PhoneManagerLog.debug(TAG, "[getCertifiedAndTechnique] update strings")
                SharedPreferencesUtil.put(context, KEY_VERSION_CODE, config.version)
                AppFileUtils.unZipToFolder(CONFIG_ZIP_FILE, destPath)
            }

            // getLocalConfigPath looks in filesDir/string_super_computing/. When that file is
            // missing, the default Chinese file is tried before giving up.
            val localConfig = getLocalConfigPath(context)
            var destFile = File(localConfig)
            if (!destFile.exists()) {
                PhoneManagerLog.warn(TAG, "[getCertifiedAndTechnique] get destFile failed, path：${StringUtils.maskPath(localConfig)}")
                destFile = File(defaultChinese)
                if (!destFile.exists()) {
                    PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get default file failed")
                    updateConfigContent()
                    return@launch
                }
            }

            val certificateList = LandingXmlParser.parse(destFile)
            // An empty string list discards the parsed JSON and publishes the default config.
            if (certificateList.isEmpty()) {
                PhoneManagerLog.error(TAG, "[getCertifiedAndTechnique] get strings empty")
                updateConfigContent()
                return@launch
            }

            // LiveData.value must be set on the main thread. config is non-null here because the
            // null case returned earlier.
            withContext(Dispatchers.Main) {
                configLiveData.value = applyCertifiedStrings(certificateList, config!!)
                configLoadPending = false
            }
        }
    }

    /**
     * Returns 11 only when the booster activity resolves and PackageUtils.isSystemApp passes; otherwise 5. These
     * match the item types used in updateStorageItems.
     */
    private fun getBoosterType(context: Context): Int {
        val intent = Intent()
        intent.setClassName(
            "com.oplus.appbooster",
            "com.oplus.appbooster.BoosterActivity")
        return if (intent.resolveActivity(context.packageManager) != null && PackageUtils.isSystemApp(context, "com.oplus.appbooster")) {
            11
        } else {
            PhoneManagerLog.debug(TAG, "[getNewSmoothType] do not support app booster")
            5
        }
    }

    /**
     * Takes the activity-scoped dedup ViewModel. If supported, it records a loading item and posts
     * its placeholder. Then each statusLive emission records a finished item with empty content,
     * which the animation counts as 0.0, and routes it to dedupLiveData. The emitted value itself
     * is not read.
     */
    private fun initFileDedup(activity: SuperComputingFromVActivity) {
        val fileDedupViewModel = ViewModelProvider(activity).get(FileDedupViewModel::class.java)

        if (fileDedupViewModel.isSupport) {
            val dedupTitle = activity.getString(com.oplus.phonemanager.clear.R.string.optimize_dedup)
            val dedupItemInfo = OptimizeDataHelper.OptimizeItemInfo(8, dedupTitle, "", 0.0, 0.0, true)
            dedupItem = dedupItemInfo
            updateSizeOptimizeDataEx(activity, dedupItemInfo)
            // LiveData.observe must be called on the main thread, hence the Main launch.
            viewModelScope.launch(Dispatchers.Main) {
                fileDedupViewModel.statusLive.observe(activity) {
                    val item = OptimizeDataHelper.OptimizeItemInfo(8, dedupTitle, "", 0.0, 0.0, false)
                    dedupItem = item
                    updateSizeOptimizeDataEx(activity, item)
                }
            }
        } else {
            PhoneManagerLog.error(TAG, "[initFileDedup] do not support dedup")
        }
    }

    // listType: 1 landing cards, 2 storage cards, 3 all items, 4 temperature
    private fun updateOptimizeResultOnAnimation(context: Context, optimizeItemInfos: ArrayList<OptimizeDataHelper.OptimizeItemInfo>, isSuperComputingLandVideo: Boolean, listType: Int) {
        PhoneManagerLog.debug(TAG, "[updateOptimizeResultOnAnimation]")
        // Non-numeric content, such as "", becomes a value of 0.0.
        for (item in optimizeItemInfos) {
            val value = item.content.toDoubleOrNull()
            item.value = value ?: 0.0
        }

        // Each frame sets content to value times fraction and rebuilds the lists: content "120"
        // becomes "30.0" at a fraction of 0.25 and "120.0" at the end. Items are changed in place
        // in the caller's list. On the video path only items matching listType are kept, and every
        // frame republishes.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = OPEN_STYLE_DURATION
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val fraction = animation.animatedValue as Float
            val landingList = ArrayList<LandingInfo>()
            val storageList = ArrayList<LandingInfo>()
            val temperatureList = ArrayList<LandingInfo>()

            for (item in optimizeItemInfos) {
                item.content = "${item.value * fraction}"
                if (isSuperComputingLandVideo) {
                    if (isStorageItemType(context, item.type) && listType == 2) {
                        val resultList = OptimizeDataHelper.getUnitFromCardInfo(context, item)
                        storageList.add(LandingInfo(resultList.second.trim(), item.type, null, item.title,
                            resultList.third ?: "", isOptimizeCardType(item.type), item.loading))
                    }
                    if (isCompressOrDedupType(item.type) && listType == 1) {
                        val resultList = OptimizeDataHelper.getUnitFromCardInfo(context, item)
                        landingList.add(LandingInfo(resultList.second.trim(), item.type, null, item.title,
                            resultList.third ?: "", isOptimizeCardType(item.type), item.loading))
                    }
                    if (isTemperatureType(item.type) && listType == 4) {
                        val resultList = OptimizeDataHelper.getUnitFromCardInfo(context, item)
                        temperatureList.add(LandingInfo(resultList.second.trim(), item.type, null, item.title,
                            resultList.third ?: "", isOptimizeCardType(item.type), item.loading))
                    }
                } else {
                    val resultList = OptimizeDataHelper.getUnitFromCardInfo(context, item)
                    landingList.add(LandingInfo(resultList.second.trim(), item.type, null, item.title,
                        resultList.third ?: "", isOptimizeCardType(item.type), item.loading))
                }
            }
            if (isSuperComputingLandVideo) {
                if (listType == 1) {
                    // Routing depends only on the first element. Any other first type sends the
                    // whole list to landingListLiveData.
                    if (landingList.isNotEmpty() && landingList[0].type == 7) {
                        compressLiveData.value = landingList[0]
                    } else if (landingList.isNotEmpty() && landingList[0].type == 8) {
                        dedupLiveData.value = landingList[0]
                    } else {
                        landingListLiveData.value = landingList
                    }
                }
                if (listType == 2) {
                    storageListLiveData.value = storageList
                }
                if (listType == 4) {
                    temperatureLiveData.value = temperatureList
                }
            } else {
                landingListLiveData.value = landingList
            }
        }
        // ValueAnimator needs a Looper thread. Starting on Main also runs the update listener on
        // Main, as the LiveData setters require.
        viewModelScope.launch(Dispatchers.Main) {
            animator.start()
        }
    }

    /**
     * Same flow as initFileDedup but for type 7, and it calls initInfoList before observing so the
     * compress ViewModel is loaded first.
     */
    private fun initAppCompress(activity: SuperComputingFromVActivity) {
        appCompressViewModel = ViewModelProvider(activity).get(AppCompressViewModel::class.java)
        if (appCompressViewModel.isSupport) {
            val compressTitle = activity.getString(com.oplus.phonemanager.clear.R.string.optimize_compress)
            val compressInfo = OptimizeDataHelper.OptimizeItemInfo(7, compressTitle, "", 0.0, 0.0, true)
            compressItem = compressInfo
            updateSizeOptimizeDataEx(activity, compressInfo)
            viewModelScope.launch(Dispatchers.Main) {
                PhoneManagerLog.debug(TAG, "[initAppCompress] isSupport")
                appCompressViewModel.initInfoList()
                appCompressViewModel.statusLive.observe(activity) {
                    val item = OptimizeDataHelper.OptimizeItemInfo(7, compressTitle, "", 0.0, 0.0, false)
                    compressItem = item
                    updateSizeOptimizeDataEx(activity, item)
                }
            }
        } else {
            PhoneManagerLog.error(TAG, "[initAppCompress] do not support compress")
        }
    }

    /**
     * Replaces keys in the title, content and topTitle of each certificate, and in the title and
     * content of each technique, with localized strings. config is changed in place and returned.
     * An empty technique list is replaced by the default entry.
     */
    private fun applyCertifiedStrings(certificateList: List<LandingCertificateDao>, config: LandingConfig): LandingConfig {
        val list = config.certificate
        for (data in list) {
            data.title = findCertificateValue(data.title, certificateList)
            data.content = findCertificateValue(data.content, certificateList)
            data.topTitle = findCertificateValue(data.topTitle, certificateList)
        }

        val techList = config.technique
        for (data in techList) {
            data.title = findCertificateValue(data.title, certificateList)
            data.content = findCertificateValue(data.content, certificateList)
        }

        config.certificate = list
        if (techList.isEmpty()) {
            // for empty config recovery default value
            val supTitle = BaseApplication.appContext.getString(com.oplus.phonemanager.common.R.string.card_supercomputing_platform_title)
            val description = BaseApplication.appContext.getString(R.string.landing_supercomputing_introduce)
            val logo = R.drawable.ic_landing_supercompting_introduce
            config.technique = arrayListOf(CertificateBean(supTitle, supTitle, null, description, null,null, logo))
        } else {
            config.technique = techList
        }
        return config
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the sampling task and the timer thread. Any later initRamUsageData call would fail
        // to schedule.
        updateDataTimer.cancel()
    }

    /**
     * Takes one sample right away, then schedules a sample every second after a one-second delay.
     * The TimerTask runs on the timer thread and only launches a coroutine in viewModelScope, so
     * the sampling and LiveData work happen off that thread. Calling this twice schedules two
     * tasks, and updateTask keeps only the latest.
     */
    suspend fun initRamUsageData(context: Context) {
        PhoneManagerLog.debug(TAG, "initRamUsage data")
        loadRamUsagePercent(context)
        withContext(Dispatchers.Main) {
            // Refresh the memory usage chart until the queue is full
            val task = object : TimerTask() {
                override fun run() {
                    viewModelScope.launch {
                        loadRamUsagePercent(context)
                    }
                }
            }
            updateTask = task
            updateDataTimer.schedule(task, 1000L, 1000L)
        }
    }

    // Get Memory Usage Chart
    suspend fun loadRamUsagePercent(context: Context) {
        // Memory is read on Default, and the queue and LiveData are updated on Main. Example: 8 GB
        // total and 3 GB available gives 5/8 = 0.625. A total of 0 gives NaN.
        withContext(Dispatchers.Main) {
            val curPercent: Float =
                withContext(Dispatchers.Default) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(memoryInfo)
                    val total = memoryInfo.totalMem
                    val availMem = memoryInfo.availMem
                    val ramUsedMemory = total - availMem
                    ramUsedMemory.toFloat() / total
                }
            ramUsagePercentQueue.add(Pair(System.currentTimeMillis(), curPercent))
            // The check comes before ramQueueFull is set, so the sample that fills the queue still
            // posts true.
            if (!ramQueueFull) {
                ramDataAutoRefreshed.value = true
            }

            // Cancelling the TimerTask stops its later runs, and nulling it stops a second cancel.
            if (ramUsagePercentQueue.size >= MAX_QUEUE_SIZE) {
                ramQueueFull = true

                // queue is full, stop the refresh task
                updateTask?.cancel()
                updateTask = null
            }

            // Drops the oldest entries so at most 12 remain, which matters when samples arrive
            // after the task has stopped.
            while (ramUsagePercentQueue.size > MAX_QUEUE_SIZE) {
                ramUsagePercentQueue.remove()
            }

            PhoneManagerLog.debug(TAG, "loadRamUsagePercent curPercent=$curPercent, percentQueue.size=${ramUsagePercentQueue.size}")
        }
    }
}
