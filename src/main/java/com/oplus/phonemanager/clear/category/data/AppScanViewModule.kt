/*
 * Builds and serves the app-specific cleaning screen's data: which supported chat and social apps
 * are shown, which third-party self-clean apps are offered, and each app's scanned trash size.
 * initAppInfoList fills appInfoList on a background coroutine and then sets up the self-clean
 * list. fetchTrashSize scans one key through scanAppTrash and publishes the result three ways: to
 * a per-key LiveData, to shared preferences and to the listener. refresh later drops entries whose
 * apps have gone, using the readiness flags and appInfoCount that the initial pass set.
 */
package com.oplus.phonemanager.clear.category.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.ScheduledTaskGroup
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeTaskGroup
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanTarget
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanSwitch
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.QqTaskGroup
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseTaskGroup
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appselfclean.SupportAppConfig
import com.oplus.phonemanager.clear.appselfclean.ThirdAppSelfCleanManager
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference.ClearPreferenceInfo as PreferenceInfo
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

/**
 * Holds the app list, the self-clean list and the per-app trash sizes; initAppInfoList must run
 * before refresh or isAppListEmpty give useful answers.
 */
class AppScanViewModule : ViewModel() {
    /**
     * One candidate app; key selects its trash LiveData, scan target and listener category,
     * packageName is checked for installation, and rusKey is passed to SpecialCleanSwitch.isOn.
     */
    data class AppInfo(
        val key: String,
        val packageName: String,
        val rusKey: String,
        val titleId: Int,
        val iconId: Int,
    ) {
        /**
         * Copied into the preference's enabled flag; only the WeChat entry ever sets it, from the
         * region check.
         */
        var switchOn: Boolean = false
    }

    // 应用信息是否已完成初始化
    private var initialized = false

    // 三方清理列表排查是否完成
    private var selfCleanReady = false

    // 应用信息是否已完成排查
    private var appInfoReady = false

    // 排查出的应用数量
    private var appInfoCount: Int = 0

    // 应用信息列表
    @JvmField
    var appInfoList = MutableLiveData<CopyOnWriteArrayList<PreferenceInfo>>()
    /**
     * One formatted-size LiveData per supported key; fetchTrashSize writes them and
     * getTrashSizeLiveData hands them out, so both must map each key to the same field.
     */
    private var wechatTrashSize = MutableLiveData<String>()
    private var qqTrashSize = MutableLiveData<String>()
    private var whatsappTrashSize = MutableLiveData<String>()
    private var messengerTrashSize = MutableLiveData<String>()
    private var instagramTrashSize = MutableLiveData<String>()
    private var facebookTrashSize = MutableLiveData<String>()

    // 三方清理列表
    val selfCleanAppList = MutableLiveData<List<PreferenceInfo>>()

    // 已移除的列表
    val removedAppList = MutableLiveData<List<PreferenceInfo>>()

    // 扫描结束监听
    private var trashSizeListener: FileSizeListener? = null

    // 三方清理
    private var selfCleanManager: ThirdAppSelfCleanManager? = null

    /**
     * 初始化应用信息列表
     */
    fun initAppInfoList(activityContext: Context) {
        // The flag is set before the coroutine starts, so a second call returns at once even while
        // the first pass is still running.
        if (initialized) {
            return
        }
        PhoneManagerLog.debug(TAG, "[initAppInfoList]")
        initialized = true
        // Prefers the application context and falls back to the given activity context only if
        // getAppContext throws; if the weak reference is cleared before use, every entry is
        // skipped.
        val weakContext = WeakReference(
            try {
                BaseApplication.getAppContext()
            } catch (e: Throwable) {
                activityContext
            }
        )
        // The candidates are added in a fixed order (QQ, WhatsApp, Messenger, Instagram, Facebook,
        // WeChat), and changeToPreferenceInfo keeps that order for the installed ones.
        viewModelScope.launch(DispatcherProvider.background()) {
            val preferenceList = mutableListOf<AppInfo>()
            val qqInfo = AppInfo(
                "app_qq",
                "com.tencent.mobileqq",
                "qq_preference_switch",
                R.string.clear_qq_special_clean,
                R.drawable.clear_preference_qq
            )
            preferenceList.add(qqInfo)
            val whatsappInfo = AppInfo(
                "app_whatsapp",
                "com.whatsapp",
                "whatsapp_preference_switch",
                R.string.clear_whatsapp_special_clean,
                R.drawable.clear_preference_whatsapp
            )
            preferenceList.add(whatsappInfo)
            val messengerInfo = AppInfo(
                "app_messenger",
                "com.facebook.orca",
                "messenger_switch",
                R.string.clear_messenger_special_clean,
                R.drawable.clear_preference_messenger
            )
            preferenceList.add(messengerInfo)
            val instagramInfo = AppInfo(
                "app_instagram",
                "com.instagram.android",
                "instagram_preference_switch",
                R.string.clear_instagram,
                R.drawable.clear_preference_instagram
            )
            preferenceList.add(instagramInfo)
            val facebookInfo = AppInfo(
                "app_facebook",
                "com.facebook.katana",
                "facebook_preference_switch",
                R.string.clear_facebook,
                R.drawable.clear_preference_facebook
            )
            preferenceList.add(facebookInfo)
            val wechatInfo = AppInfo(
                "app_wechat",
                "com.tencent.mm",
                "wechat_preference_switch",
                R.string.clear_special_clean_title_string,
                R.drawable.clear_preference_wechat
            )
            wechatInfo.switchOn = FeatureOption.isChinaRegionCheck()
            preferenceList.add(wechatInfo)
            // Filtering happens here on the background thread, so the list is delivered with
            // postValue rather than setValue.
            val changePreferenceInfo = changeToPreferenceInfo(weakContext, preferenceList)
            appInfoList.postValue(changePreferenceInfo)
            // appInfoReady becomes true only after the list is posted, and the self-clean setup
            // runs afterwards in the same coroutine.
            appInfoReady = true
            initSelfCleanAppInfoList()
        }
    }

    // 初始化三方清理列表
    private fun initSelfCleanAppInfoList() {
        // Outside the region check, selfCleanManager stays null, so getSelfCleanPackages returns
        // null and isSelfCleanEnabled returns false; the ready flag is still set so isAppListEmpty
        // can become true.
        if (FeatureOption.isChinaRegionCheck().not()) {
            selfCleanReady = true
            PhoneManagerLog.debug(TAG, "initSelfCleanAppInfoList() not support!")
            return
        }
        selfCleanManager = ThirdAppSelfCleanManager
        selfCleanManager?.apply {
            this.initPkgList()
            // Each supported package becomes a preference whose key is the package name; refresh
            // relies on this when it matches entries against the refreshed package list.
            val selfCleanList = this.getSupportPkgList().map {
                PreferenceInfo(it,
                    FeatureOption.appContextValue.getString(
                        SupportAppConfig.getSpecialCleanName(it)),
                    SupportAppConfig.getPreferenceIcon(it))
            }
            PhoneManagerLog.debug(TAG, "initSelfCleanAppInfoList() postValue")
            selfCleanAppList.postValue(selfCleanList)
        }
        // Set on both paths, so isReady depends only on both setup steps having finished.
        selfCleanReady = true
    }

    private fun isReady(): Boolean {
        return appInfoReady && selfCleanReady
    }

    /**
     * Keeps only the candidates that are installed, enabled and switched on for their rusKey. The
     * package name is stored as payload so removeUninstalledApps can recheck it later. For
     * example, if three of the six pass, appInfoCount becomes 3.
     */
    private fun changeToPreferenceInfo(
        weakContext: WeakReference<Context>,
        preferenceList: List<AppInfo>
    ): CopyOnWriteArrayList<PreferenceInfo> {
        val installedAppList = CopyOnWriteArrayList<PreferenceInfo>()
        preferenceList.forEach {
            weakContext.get()?.apply {
                if (this.isAppInstalled(it.packageName) &&
                    SpecialCleanSwitch.isOn(this, it.rusKey)
                ) {
                    val preferenceInfo =
                        PreferenceInfo(it.key, getString(it.titleId), it.iconId)
                    preferenceInfo.payload = it.packageName
                    // enabled mirrors switchOn, so only the WeChat row can start enabled, and only
                    // under the region check.
                    preferenceInfo.enabled = it.switchOn
                    installedAppList.add(preferenceInfo)
                }
            }
        }
        appInfoCount = installedAppList.size
        PhoneManagerLog.debug(TAG, "[changeToPreferenceInfo] appInfoListSize:$appInfoCount")
        return installedAppList
    }

    /**
     * The listener receives category codes from notifyTrashSize; passing null stops notifications.
     */
    fun setTrashSizeListener(listener: FileSizeListener?) {
        this.trashSizeListener = listener
    }

    /**
     * Runs on the main dispatcher, scans on the background dispatcher inside scanAppTrash, and
     * returns to the main thread so setValue is allowed.
     */
    fun fetchTrashSize(context: Context, key: String) {
        viewModelScope.launch(DispatcherProvider.main()) {
            // An unknown key gets a throwaway LiveData, so the formatted size is written but
            // nothing observes it.
            val appSize = when (key) {
                "app_qq" -> {
                    qqTrashSize
                }
                "app_wechat" -> {
                    wechatTrashSize
                }
                "app_whatsapp" -> {
                    whatsappTrashSize
                }
                "app_messenger" -> {
                    messengerTrashSize
                }
                "app_instagram" -> {
                    instagramTrashSize
                }
                "app_facebook" -> {
                    facebookTrashSize
                }
                else -> MutableLiveData<String>()
            }
            PhoneManagerLog.info(TAG, "fetchTrashSize key: $key start")
            val totalSize = scanAppTrash(context, key)
            PhoneManagerLog.info(TAG, "fetchTrashSize key: $key , end totalSize: $totalSize")
            appSize.setValue(TrashClearUtils.formatFileSize(context, totalSize))
            // Stores the raw byte count, not the formatted text, under "Trash_size_new_" followed
            // by the key.
            SharedPreferencesUtil.put(context, "Trash_size_new_" + key, totalSize)
            notifyTrashSize(key, totalSize)
        }
    }

    /**
     * Maps the key to a numeric category for the listener; "app_facebook" and unknown keys fall
     * through to -1, and the third argument is always 0.
     */
    private fun notifyTrashSize(key: String, totalSize: Long) {
        // 上报给监听器的分类编号，不支持的为 -1
        val category = when (key) {
            "app_qq" -> {
                10
            }
            "app_wechat" -> {
                11
            }
            "app_whatsapp" -> {
                12
            }
            "app_messenger" -> {
                13
            }
            "app_instagram" -> {
                14
            }
            else -> {
                -1
            }
        }
        trashSizeListener?.onSizeCalculated(category, totalSize, 0)
    }

    /**
     * Chooses a task group per key; the three social keys share AppScanTarget built with the key
     * itself, and an unknown key returns 0 without scanning.
     */
    private suspend fun scanAppTrash(context: Context, itemKey: String): Long {
        return withContext(DispatcherProvider.background()) {
            val target: BaseTaskGroup? = when (itemKey) {
                "app_qq" -> QqTaskGroup()
                "app_wechat" -> {
                    ScheduledTaskGroup()
                }
                "app_whatsapp" -> OptimizeTaskGroup()
                "app_messenger" -> AppScanTarget(context, itemKey)
                "app_instagram" -> AppScanTarget(context, itemKey)
                "app_facebook" -> AppScanTarget(context, itemKey)
                else -> null
            }
            if (target == null) {
                PhoneManagerLog.debug(TAG, "scanAppTrash target is null $itemKey")
                return@withContext 0L
            }
            var totalSize = 0L
            // Tasks are created and then prepared before target.tasks is iterated; the loop reads
            // whatever categories these calls produced.
            target.createTasks()
            target.prepareTasks()
            // Each category's size is read only after it has been reset and run. The total
            // is the sum over all categories, or 0 when there are none.
            for (category in target.tasks) {
                category.setCancelled(false)
                category.runAllTasks()
                totalSize += category.totalSize
            }
            PhoneManagerLog.debug(TAG, "scanAppTrash scan end $itemKey")
            totalSize
        }
    }

    /**
     * Before the first post this returns a new empty list, not null.
     */
    fun getCurrentAppInfoList(): CopyOnWriteArrayList<PreferenceInfo> {
        return appInfoList.value ?: CopyOnWriteArrayList()
    }

    // 应用信息和三方清理列表都排查完成且均为空
    fun isAppListEmpty(): Boolean {
        // Stays false while either setup step is still running, even if no app has been found so
        // far.
        return isReady() && appInfoCount <= 0 && getSelfCleanPackages().isNullOrEmpty()
    }

    /**
     * Null when no self-clean manager was set up, which happens outside the region check.
     */
    fun getSelfCleanPackages(): List<String>? {
        return selfCleanManager?.getSupportPkgList()
    }

    fun getSelfCleanAppName(key: String): String? {
        return selfCleanManager?.getPkgCleanMessage(key)
    }

    /**
     * Returns the manager's isExcluded result for the key, and false when there is no manager.
     */
    fun isSelfCleanEnabled(key: String): Boolean {
        return selfCleanManager?.isExcluded(key) ?: false
    }

    /**
     * Returns the same LiveData instances that fetchTrashSize writes, or null for an unknown key.
     */
    fun getTrashSizeLiveData(key: String): LiveData<String>? {
        return when (key) {
            "app_qq" -> {
                qqTrashSize
            }
            "app_wechat" -> {
                wechatTrashSize
            }
            "app_whatsapp" -> {
                whatsappTrashSize
            }
            "app_messenger" -> {
                messengerTrashSize
            }
            "app_instagram" -> {
                instagramTrashSize
            }
            "app_facebook" -> {
                facebookTrashSize
            }
            else -> null
        }
    }

    /**
     * An app counts as installed only if its package exists and is also enabled, so disabling an
     * app hides it just like removing it.
     */
    private fun Context.isAppInstalled(pkg: String): Boolean {
        val installed = PackageUtils.isPackageInstalled(this, pkg)
        return installed && PackageUtils.isPackageEnabled(this, pkg)
    }

    // 如果应用没有安装则移除应用
    private fun removeUninstalledApps() {
        val uninstalledApps = mutableListOf<PreferenceInfo>()
        // Rechecks each shown entry through its payload package name against the application
        // context; entries with no payload are kept.
        this.appInfoList.value?.forEach { info ->
            val pkg = info.payload
            pkg?.apply {
                if (!FeatureOption.appContextValue.isAppInstalled(this)) {
                    uninstalledApps.add(info)
                }
            }
        }
        if (uninstalledApps.isNotEmpty()) {
            PhoneManagerLog.debug(TAG, "removeAppInfo size: ${uninstalledApps.size}")
            // appInfoCount is reduced by the number removed, so isAppListEmpty sees the smaller
            // list before the posted value arrives.
            appInfoCount -= uninstalledApps.size
            // The remaining entries are reposted as a new CopyOnWriteArrayList, and the removed
            // ones go to removedAppList.
            appInfoList.value?.subtract(uninstalledApps.toSet())?.toList()
                ?.apply { appInfoList.postValue(CopyOnWriteArrayList(this)) }
            removedAppList.postValue(uninstalledApps)
        }
    }

    /**
     * Launches on its own background scope. The self-clean refresh reports removals through
     * removedAppList, and removeUninstalledApps may then post to the same LiveData.
     */
    fun refresh() {
        CoroutineScope(DispatcherProvider.background()).launch {
            // 刷新三方清理列表
            selfCleanManager?.apply {
                // The package count taken before the manager refreshes lets removals be detected.
                // For example, if 5 packages drop to 4, the entries whose key is no longer listed
                // are reported.
                val size = getSupportPkgList().size
                refresh()
                if (size > getSupportPkgList().size) {
                    selfCleanAppList.value?.let { selfCleanList ->
                        val removedThirdApps =
                            selfCleanList.filter { !getSupportPkgList().contains(it.key) }
                        PhoneManagerLog.debug(TAG, "refresh remove this=${removedThirdApps.size}")
                        // Switches to the main dispatcher because this assignment uses setValue.
                        withContext(DispatcherProvider.main()) { removedAppList.value = removedThirdApps }
                    }
                }
            }
            // 刷新应用清理列表
            removeUninstalledApps()
        }
    }

    companion object { private const val TAG = "AppScanViewModule" }
}
