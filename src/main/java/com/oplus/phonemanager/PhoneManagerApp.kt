/*
 * Boots the app in each of its processes: attachBaseContext hands the context to SdkManager and
 * FeatureOption, then onCreate sets up the crash handler, MMKV, Koin modules, the adapter layer
 * and WhiteListKeeper before branching on the process name. The idleoptimize, card, voice-detect
 * and push processes stop at that branch; push first runs its own initializers. The main process
 * and any unlisted name go on through device, platform and unlock checks into a background thread
 * that refreshes rule data and toggles manifest components. The class also supplies WorkManager's
 * configuration, handles MMKV logs and file errors, and passes memory callbacks to Glide.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.core.util.Consumer
import androidx.work.Configuration
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateManagerStub
import com.avast.android.sdk.antivirus.partner.obfuscated.EponaProviderInitializer
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import com.avast.android.sdk.antivirus.partner.obfuscated.clearInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.CommonUncaughtExceptionHandler
import com.oplus.phonemanager.common.notification.LiteNotificationStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInitializer
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DccUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.CalendarBounds
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeDataUpdateHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeJobScheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkManager
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcMessage
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundStartStep
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.DcsSwitchUploader
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppSupportListHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolAvailability
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.getkeepsafe.relinker.ReLinker
import com.oplus.phonemanager.library.sdk_avast.AvastConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import com.avast.android.sdk.antivirus.partner.obfuscated.JumpRuleRepository
import com.bumptech.glide.Glide
import com.oplus.compat.utils.util.AdapterHelper
import com.oplus.phonemanager.appmanager.AppUsageStatsHelper
import com.oplus.phonemanager.clear.ClearLifecycleObserver
import com.oplus.phonemanager.clear.ClearMainActivity
import com.oplus.phonemanager.virusdetect.VirusScanActivity
import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath
import com.oplus.phonemanager.clear.systemresource.SystemResourceHelper
import com.oplus.phonemanager.clear.utils.uploadClearEvents
import com.oplus.phonemanager.clear.whitelist.WhiteListKeeper
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.cache.ObjectCache
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.SecurityCheckFeature
import com.oplus.phonemanager.common.helper.SdkInitHelper
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import com.oplus.phonemanager.common.uninstall.loadSuggestConfigToMemory
import com.oplus.phonemanager.common.utils.KoinRegister
import com.oplus.phonemanager.common.utils.VoiceCallNCStatisticsUtils
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.common.utils.registerEmbeddingRules
import com.oplus.phonemanager.dustclean.DustCleanTileService
import com.oplus.phonemanager.idleoptimize.initIdleOptimize
import com.oplus.phonemanager.newrequest.notification.showOrUpdateToolbarNotification
import com.oplus.phonemanager.receiver.BootCompleteReceiver
import com.oplus.phonemanager.updatelib.StartType
import com.oplus.phonemanager.virusdetect.config.RandomEngineUtil
import com.oplus.phonemanager.virusdetect.scanner.CloudVirusScanner
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.oplus.phonemanager.voicecallnc.AppStatusChangeReceiver
import com.oplus.phonemanager.voicecallnc.VoiceCallNCDetailActivity
import com.oplus.phonemanager.voicecallnc.VoiceCallNCVisibilityProvider
import com.oplus.phonemanager.voicecallnc.VoiceCallNcStateReceiver
import com.oplus.phonemanager.voicecallnc.VoiceCallNcTileService
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper

/**
 * Plays three roles at once: application entry point, WorkManager Configuration.Provider and
 * MMKVHandler, so MMKV calls back into this instance for log lines and file-error decisions once
 * initMMKV has passed it as the handler.
 */
open class PhoneManagerApp : BaseApplication(), Configuration.Provider, MMKVHandler {

    /**
     * The scope is built on first use, which is the first memory callback. SupervisorJob keeps one
     * failed launch from cancelling the scope, so later onTrimMemory and onLowMemory calls can
     * still launch.
     */
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.IO + SupervisorJob()) }

    /**
     * Runs before onCreate, so FeatureOption already has its context when onCreate's feature
     * checks query it. The preload is handed to TaskExecutor rather than run inline here.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        SdkManager.init(this)
        FeatureOption.initAppContext(this)
        TaskExecutor.executeDeprecated { FeatureOption.preload() }
    }

    /**
     * Returning true makes MMKV send its own log lines to mmkvLog below instead of printing them
     * itself.
     */
    override fun wantLogRedirecting(): Boolean {
        return true
    }

    override fun mmkvLog(level: MMKVLogLevel?, file: String?, line: Int, function: String?, message: String?) {
        val tag = TAG
        when (level) {
            MMKVLogLevel.LevelWarning -> PhoneManagerLog.warn(tag, "<$file:$line::$function> $message")

            MMKVLogLevel.LevelError -> PhoneManagerLog.error(tag, "<$file:$line::$function> $message")
            else -> Unit
        }
    }

    override fun onCreate() {
        super.onCreate()
        PhoneManagerLog.debug(TAG, "onCreate")
        CommonUncaughtExceptionHandler.getInstance().install()
        // May be null; initPreloadProcess accepts a null name and then does nothing, because null
        // never equals PROCESS_MAIN.
        val processName = AppManagerUtils.getProcessName()
        initPreloadProcess(processName)
        // MMKV, Koin, the adapter and WhiteListKeeper are set up before the process branch, so
        // every process gets them, including those that return right after the when.
        initMMKV()
        initKoinRegister()
        initAdapter()
        initTrackList()
        // The non-null assertion throws if AppManagerUtils.getProcessName() returned null, so onCreate stops here for a
        // nameless process; the three init calls above it still run with a null name.
        runProcessTask(processName!!)
        PhoneManagerLog.debug(TAG, "processName=$processName")
        // The when has no else branch, so a process whose name matches none of the five constants
        // falls through to the gates below, just like the main process.
        when (processName) {
            PROCESS_IDLEOPTIMIZE -> return
            PROCESS_CARD -> {
                PhoneManagerLog.debug(TAG, "card process")
                return
            }
            PROCESS_PUSH -> {
                initPush()
                return
            }
            // The main process runs AppInitializer.init here and then continues through the checks. The push
            // process also runs AppInitializer.init, in initPush.
            PROCESS_MAIN -> tingIn()
            PROCESS_VOICE_DETECT -> {
                PhoneManagerLog.debug(TAG, "ai_voice_detect process")
                return
            }
        }
        // These gates run in order, and each one ends onCreate early: unsupported device type,
        // then PackageUtils.isAppPlatformAvailable, then a locked user. Everything after them is skipped on a device that fails
        // any of them.
        if (!FeatureOption.isFullFeatureDevice() && !FeatureOption.isLiteFeatureDevice()) {
            // A device that is neither a full-feature nor a lite-feature device gets no background
            // thread, no component updates and no ad setup.
            PhoneManagerLog.warn(TAG, "onCreate, compat device")
            return
        }
        if (!PackageUtils.isAppPlatformAvailable(this)) {
            PhoneManagerLog.warn(TAG, "onCreate,no app platform")
            return
        }
        if (!isUserUnlocked()) {
            PhoneManagerLog.warn(TAG, "onCreate, user locked!")
            return
        }
        // Only the main process starts the cloud virus SDK preload and watches the whole-process
        // lifecycle with ClearLifecycleObserver.
        if (processName == PROCESS_MAIN) {
            initSdkAtAppStart()
            ProcessLifecycleOwner.get().lifecycle.addObserver(ClearLifecycleObserver())
        }
        // Steps inside this thread run in sequence. The second main-only block runs after the
        // trash scan, the BackgroundStartStep, CardFeatureGate and FileDeleteUtils calls, and the component updates come last.
        thread {
            // SystemResourceHelper.init and the two config loads run before initAfterSetup. That
            // keeps them ahead of the component updates and the job scheduling done in
            // initAfterSetup.
            SystemResourceHelper.init()
            loadNotificationConfigToMemory(this)
            loadSuggestConfigToMemory(this)
            PhoneManagerLog.debug(TAG, "onCreate,thread initCore")
            initAfterSetup()
            updateRusData()
            if (processName == PROCESS_MAIN) {
                // AvastConfig's SDK init comes before the update checks and statistics upload that
                // follow in this block.
                AvastConfig.instance.initSDK(this)
                RandomEngineUtil.init(this)
                notifyActivityJumpRuleUpdate()
                UpdateManagerStub.init(this)
                UpdateManagerStub.updateAssets(this)
                // Every main-process start triggers an update check with StartType.AppStart. A
                // second check with StartType.RealmeAdConfig runs only when
                // AdPlatformHelper.isAvailable() is true.
                UpdateManagerStub.checkUpdate(StartType.AppStart)
                uploadStatistics()
                if (AdPlatformHelper.isAvailable()) {
                    UpdateManagerStub.checkUpdate(StartType.RealmeAdConfig)
                }
                DccUtils.initDcc(this)
                // Usage stats are initialized only when usage access is granted. They are refreshed
                // only when CalendarBounds.isUsageDataReady is also true.
                if (UsagePermissionHelper.isUsagePermissionGranted(this)) {
                    AppUsageStatsHelper.cancelUsageNotifications(this)
                    if (CalendarBounds.isUsageDataReady()) {
                        AppUsageStatsHelper.getAppUsageData(this, true, true)
                    }
                }
                ClearBoostWidgetManager.showWidgetIfFinished(applicationContext)
            }
            // initAppTrashScan also runs the main_settings migration, so that migration happens in
            // every process that reaches this thread.
            initAppTrashScan()
            BackgroundStartStep.run(applicationContext)
            CardFeatureGate.onAppStart(this)
            FileDeleteUtils.readFailListFromFile(this)
            if (processName == PROCESS_MAIN) {
                initIdleOptimize(this)
                if (AppSettings.isStatementAgreedLegacy(this@PhoneManagerApp)) {
                    uploadClearEvents()
                }
                // The main-process SDK init is skipped whenever CalendarBounds.isRestrictedTime() is true.
                if (!CalendarBounds.isRestrictedTime()) {
                    SdkInitHelper.registerPushSdk(this)
                }
            }
            // Component states are recomputed from the feature flags on every start. A flag that
            // changes between starts is therefore reflected the next time this thread runs.
            updateVoiceCallNcComponents()
            updateDustCleanTile()
            // Any Throwable from clearInfo is logged at debug level and swallowed, so the thread
            // ends normally.
            try {
                clearInfo()
            } catch (throwable: Throwable) {
                PhoneManagerLog.debug(TAG, "onCreate deleteByPrivacyMoreYear", throwable)
            }
        }
        // This is computed on the calling thread in every process that reaches this point, not
        // only in main. So AdPlatformHelper.initialize can run outside the main process.
        val isAbroad = AdUtils.isAdSupported(applicationContext) && AppSettings.isStatementAgreedLegacy(this)
        if (isAbroad) {
            AdPlatformHelper.initialize(this)
        }
        if (processName == PROCESS_MAIN) {
            // validateContext, the personalization log names and SecurityCheckFeature.init run
            // only when ads are supported and the statement is agreed. Otherwise, initAd runs only
            // if security check is both supported and enabled.
            if (isAbroad) {
                AdPlatformHelper.validateContext(applicationContext)
                if (FeatureOption.isPersonalizationEnabled()) {
                    // Each call pairs a log name with a fixed number; the six numbers are passed
                    // as they stand.
                    logInfoName("info_app_package_name_personalized", 12)
                    logInfoName("devices_version_personalized", 14)
                    logInfoName("devices_network_type_personalized", 15)
                    logInfoName("devices_area_smart_personalized", 16)
                    logInfoName("devices_brand_personalized", 17)
                    logInfoName("devices_model_personalized", 19)
                }
                if (FeatureOption.isSecurityCheckSupported()) {
                    SecurityCheckFeature.init(applicationContext)
                }
            } else if (FeatureOption.isSecurityCheckSupported()) {
                if (SecurityCheckFeature.isEnabled(applicationContext)) {
                    SecurityCheckFeature.initAd(processName, applicationContext)
                }
            }
            // Only SQLiteCantOpenDatabaseException is caught here. Any other exception from
            // removeWrongVirusDataIfNeed leaves onCreate and skips the EntryManager preload below.
            try {
                VirusCommonUtils.removeWrongVirusDataIfNeed(this)
            } catch (e: SQLiteCantOpenDatabaseException) {
                PhoneManagerLog.error(TAG, "removeWrongVirusDataIfNeed error SQLiteCantOpenDatabaseException:" + e.message)
            }
            if (FeatureOption.isPreloadEnabled()) {
                // The task name and the ObjectCache key are the same string, "EntryManagerTask". A
                // reader of the cache must use that key to get back the initialized EntryManager.
                FastLoader.preloadAsync("EntryManagerTask") {
                    val entryManager = EntryManager.getInstance()
                    entryManager.initEntries(this)
                    ObjectCache.putObject("EntryManagerTask", entryManager)
                }
            }
        }
    }

    /**
     * The disabled state of ClearMainActivity is the trigger. If it reads
     * COMPONENT_ENABLED_STATE_DISABLED, both it and VirusScanActivity are enabled. A DEFAULT or
     * ENABLED state leaves both activities untouched.
     */
    private fun updateComponentStates() {
        // By name: the two pages are not in the build yet.
        val clearMainActivityComponentName = ComponentName(this, ClearMainActivity::class.java)
        val virusScanActivityComponentName = ComponentName(this, VirusScanActivity::class.java)
        val bootCompleteReceiver = ComponentName(this, BootCompleteReceiver::class.java)
        if (packageManager.getComponentEnabledSetting(clearMainActivityComponentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            setComponentEnabled(clearMainActivityComponentName, true)
            setComponentEnabled(virusScanActivityComponentName, true)
        }
        // The boot receiver is written on every run from the
        // config_load_self_com_boot_completed_permission resource, through setComponentEnabled and
        // not the IfChanged variant.
        setComponentEnabled(bootCompleteReceiver, resources.getBoolean(R.bool.config_load_self_com_boot_completed_permission))
    }

    private fun initAfterSetup() {
        updateComponentStates()
        // SafeJobScheduler is scheduled only after device setup has finished. Component states are
        // updated either way.
        if (this.isDeviceProvisioned()) {
            SafeJobScheduler.schedule(applicationContext)
        }
    }

    private fun isDeviceProvisioned(): Boolean {
        // A missing setting reads as 0, so the device counts as not provisioned.
        return Settings.Global.getInt(contentResolver, "device_provisioned", 0) != 0
    }

    private fun initAppTrashScan() {
        AppTrashScanPath.instance.init(applicationContext)

        migrateMainSettings()
    }

    /**
     * If main_settings already has main_wlan_auto_update_self, none of the three rule keys is
     * touched. Otherwise each missing key gets a default value.
     */
    private fun migrateMainSettings() {
        @Suppress("DEPRECATION")
        val preferences = getSharedPreferences("main_settings", MODE_PRIVATE)

        if (!preferences.contains("main_wlan_auto_update_self")) {
            migrateRuleKey(preferences, "main_wlan_auto_update_clean_rule")
            migrateRuleKey(preferences, "main_wlan_auto_update_clean_rule_new")
            migrateRuleKey(preferences, "main_wlan_auto_update_virus_data")
        }
    }

    private fun migrateRuleKey(sp: SharedPreferences, key: String) {
        if (!sp.contains(key)) {
            // Existing keys are never overwritten. With the override, all three missing keys get
            // 2. Without it, clean_rule gets 1, clean_rule_new gets 0 and virus_data gets 1.
            val defValue = if (FeatureOption.isDefaultUpdateOverridden(this)) {
                2
            } else {
                if ("main_wlan_auto_update_clean_rule_new" == key) 0 else 1
            }

            AutoUpdateConfigs.setAutoUpdateValue(this, defValue, key, false)
        }
    }

    // 设置组件是否活跃
    fun setComponentEnabled(componentName: ComponentName, mode: Boolean) {
        // DONT_KILL_APP keeps the change from killing the running app. The state is written even
        // if it already matches; setComponentEnabledIfChanged skips that case.
        if (mode) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        } else {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
    }

    // Only touches the package manager when the current state differs
    fun setComponentEnabledIfChanged(componentName: ComponentName, mode: Boolean) {
        val state = if (mode) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // getComponentEnabledSetting returns COMPONENT_ENABLED_STATE_DEFAULT for a component never
        // set at runtime. DEFAULT differs from both target states, so the first call always writes
        // an explicit state, even when the manifest already has that state.
        if (packageManager.getComponentEnabledSetting(componentName) != state) {
            setComponentEnabled(componentName, mode)
        }
    }

    private fun initPreloadProcess(processName: String?) {
        // Only the main process with preload enabled queues this task. Inside it, embedding rules
        // are registered only if FeatureOption.isEmbeddingRuleEnabled().
        if (processName == PROCESS_MAIN && FeatureOption.isPreloadEnabled()) {
            FastLoader.preloadAsync("PreloadSplitRuleTask") {
                if (FeatureOption.isEmbeddingRuleEnabled()) {
                    registerEmbeddingRules(this)
                }
            }
        }
    }

    private fun isUserUnlocked(): Boolean {
        // Calls VolumeEnvironment.isUserUnlocked through TaskExecutor.executeWithTimeout with 1000
        // and true as the extra arguments. A false result ends onCreate before the background
        // thread and ad setup.
        return TaskExecutor.executeWithTimeout({ VolumeEnvironment.isUserUnlocked(this@PhoneManagerApp) }, 1000, true)
    }

    private fun initMMKV() {
        try {
            // If filesDir/mmkv cannot be created or is not readable and writable, MMKV.initialize
            // is skipped and only a warning is logged.
            val rootDir = filesDir.absolutePath + "/mmkv"
            if (!isDirectoryWritable(rootDir)) {
                return
            }
            // ReLinker loads MMKV's native library. The log level is Info when debug logging is on
            // and Warning otherwise. Passing this registers the class as the MMKVHandler.
            val mmkvRootDir = MMKV.initialize(
                this,
                rootDir,
                { libName -> ReLinker.loadLibrary(this, libName) },
                if (PhoneManagerLog.isDebugEnabled()) MMKVLogLevel.LevelInfo else MMKVLogLevel.LevelWarning,
                this
            )
            PhoneManagerLog.info(TAG, "mmkv root: $mmkvRootDir")
        } catch (throwable: Throwable) {
            // Any Throwable, including a native library load failure, is logged, and onCreate goes
            // on to Koin and the rest.
            PhoneManagerLog.error(TAG, "mmkv init failure: $throwable")
        }
    }

    private fun initKoinRegister() {
        KoinRegister.registerKoinModule(this)
    }

    private fun initAdapter() {
        // Exactly one of the two adapter initializers runs, chosen by
        // FeatureOption.useSdkAdapter().
        if (FeatureOption.useSdkAdapter()) {
            EponaProviderInitializer.initialize(this)
        } else {
            AdapterHelper.init(this)
        }
    }

    private fun initTrackList() {
        WhiteListKeeper.setContext(this)
    }

    private fun runProcessTask(processName: String) {
        // Reports which process has started
        TaskExecutor.executeDeprecated {
            StatisticsReporter.init(this, true)
            if (AppSettings.isStatementAgreedLegacy(this)) {
                val purpose = when (processName) {
                    PROCESS_IDLEOPTIMIZE -> "optimize"
                    PROCESS_PUSH -> "push"
                    PROCESS_CARD -> "card"
                    PROCESS_VOICE_DETECT -> "ai_voice_detect"
                    else -> "main"
                }
                StatisticsReporter.reportKeyValue(
                    this,
                    "event_id_phone_manager_start",
                    "key_phone_manager_start_process",
                    purpose
                )
            }
        }
    }

    private fun initPush() {
        // push进程初始化方法
        UpdateManagerStub.init(this)
        // UpdateManagerStub comes first, then SdkInitHelper, then AppInitializer; the push process
        // then returns from onCreate without any of the gates.
        SdkInitHelper.init(this)
        AppInitializer.init(this)
    }

    private fun tingIn() {
        AppInitializer.init(this)
    }

    private fun updateRusData() {
        // The logged time covers all three updates together, in milliseconds.
        val startTime = System.currentTimeMillis()
        SafeDataUpdateHelper.updateUnusedTrashPaths(this)
        JumpRuleRepository().checkLocalUpdateAndNotify(this)
        VirusRomUpdateUtil.updateVirusFileDataIfNeed(this)
        PhoneManagerLog.debug(TAG, "updateRusData time = " + (System.currentTimeMillis() - startTime))
    }

    private fun notifyActivityJumpRuleUpdate() {
        // Without personalization, the ScanSettingsController lookup and refresh are skipped
        // entirely.
        if (!FeatureOption.isPersonalizationEnabled()) {
            return
        }
        // The lazy is read at once, so ScanSettingsController is resolved now. It uses Injector's
        // scope if Injector is a KoinScopeComponent, and the Koin root scope otherwise. A failed
        // resolve is logged and yields null, which skips refreshScanData.
        val jumpRuleUpdater = runCatching {
            lazy<ScanSettingsController>(KoinPlatformTools.defaultLazyMode()) {
                val component: KoinComponent = Injector
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ScanSettingsController>(ScanSettingsController::class, null, null)
            }.value
        }.onFailure {
            Log.e("Injector", "inject has error:" + it.message)
        }.getOrNull()
        jumpRuleUpdater?.refreshScanData(applicationContext)
    }

    private fun updateVoiceCallNcComponents() {
        val tileService = ComponentName(this, VoiceCallNcTileService::class.java)
        val stateReceiver = ComponentName(this, VoiceCallNcStateReceiver::class.java)
        val detailActivity = ComponentName(this, VoiceCallNCDetailActivity::class.java)
        val visibilityProvider = ComponentName(this, VoiceCallNCVisibilityProvider::class.java)
        // This activity is named by string rather than by class reference.
        val privacyActivity = ComponentName(this, "com.oplus.phonemanager.voicecallnc.VoiceCallNCDetailPrivacyActivity")
        val appStatusChangeReceiver = ComponentName(this, AppStatusChangeReceiver::class.java)
        val voiceCallNcSupported = FeatureOption.hasVoiceFeatures()
        if (voiceCallNcSupported) {
            VoiceCallNcMessage.offer(applicationContext)
            VoiceCallAppSupportListHelper.loadAppListFromResources(this)
            val appCheckEnabled = FeatureOption.isVoiceCallNcAppCheckEnabled()
            val appSupported = FeatureOption.isVoiceCallNcAppSupported()
            // The condition reduces to "app check off, or app supported". With the check on and
            // the app unsupported, the receiver is disabled; with the check off, it is enabled
            // whatever appSupported says.
            setComponentEnabledIfChanged(appStatusChangeReceiver, appCheckEnabled && appSupported || !appCheckEnabled)
            if (appSupported) {
                VoiceCallAppSupportListHelper.initSupportedApps(this)
            }
        } else {
            setComponentEnabledIfChanged(appStatusChangeReceiver, false)
        }
        // Lite devices get the visibility provider disabled; on other devices this method leaves
        // it as it is.
        if (FeatureOption.isLiteFeatureDevice()) {
            setComponentEnabledIfChanged(visibilityProvider, false)
        }
        setComponentEnabledIfChanged(tileService, voiceCallNcSupported)
        setComponentEnabledIfChanged(stateReceiver, voiceCallNcSupported)
        setComponentEnabledIfChanged(detailActivity, voiceCallNcSupported)
        // The privacy activity needs both voice support and privacy support. The tile, state
        // receiver and detail activity need only voice support.
        setComponentEnabledIfChanged(privacyActivity, voiceCallNcSupported && FeatureOption.isVoiceCallNcPrivacySupported())
    }

    private fun updateDustCleanTile() {
        // The dust-clean quick tile is enabled exactly when ToolAvailability reports the tool as
        // available.
        setComponentEnabledIfChanged(ComponentName(this, DustCleanTileService::class.java), ToolAvailability.isAvailable(this))
    }

    override fun onTerminate() {
        // MMKV is closed before the base class's onTerminate runs.
        MMKV.onExit()
        super.onTerminate()
    }

    override fun getWorkManagerConfiguration(): Configuration {
            // The default process name matches PROCESS_MAIN, so WorkManager treats the main
            // process as the one that schedules work. Initialization exceptions go to the
            // consumer, which only logs them.
            val configuration: Configuration = Configuration.Builder()
                .setDefaultProcessName("com.oplus.phonemanager")
                .setInitializationExceptionHandler(Consumer { throwable ->
                    PhoneManagerLog.error(
                        "PhoneManagerApp",
                        "getWorkManagerConfiguration initialization exception:$throwable"
                    )
                })
                .build()
            return configuration
        }

    private fun uploadStatistics() {
        // Every report in this block, including DcsSwitchUploader and recordClearCounts, depends
        // on AppSettings.shouldUploadStatistics.
        if (AppSettings.shouldUploadStatistics(this)) {
            StatisticsReporter.init(this, true)
            StatisticsReporter.reportKeyValue(
                this,
                "event_id_phone_manager_service_switch",
                "key_phone_manager_service_switch",
                AppSettings.isStatementAcceptedGlobal()
            )
            val clickHomeBtnSet =
                SharedPreferencesUtil.getValue(this, "Settings_clear_dialog_preference_new", true)
            StatisticsReporter.reportKeyValue(
                this,
                "event_id_phone_manager_settings",
                "key_clear_dialog_state",
                clickHomeBtnSet as Boolean
            )
            if (FeatureOption.isAiDetectSupported()) {
                try {
                    // Any Throwable from the AI detect upload is logged without its message, and
                    // the remaining reports still run.
                    DcsSwitchUploader.uploadSwitches(applicationContext)
                } catch (e: Throwable) {
                    PhoneManagerLog.error(TAG, "Ai detect uploadStatistics error ")
                }
            }
            LiteNotificationStatistics.reportDaily(this)
            VoiceCallNCStatisticsUtils.reportCallState(this)
            // ClearComponent is resolved the same way as ScanSettingsController in
            // notifyActivityJumpRuleUpdate. On failure, recordClearCounts is skipped.
            val statisticsUploader = runCatching {
                lazy<ClearComponent>(KoinPlatformTools.defaultLazyMode()) {
                    val component: KoinComponent = Injector
                    (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get<ClearComponent>(ClearComponent::class, null, null)
                }.value
            }.onFailure {
                Log.e("Injector", "inject has error:" + it.message)
            }.getOrNull()
            statisticsUploader?.recordClearCounts(this)
        }
        // This runs whether or not AppSettings.shouldUploadStatistics allowed the statistics above.
        showOrUpdateToolbarNotification(this, true, true)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Glide.get runs on the IO dispatcher, and trimMemory then runs on Main. runCatching logs
        // any failure from either step.
        coroutineScope.launch() {
            runCatching {
                val local = Glide.get(this@PhoneManagerApp)
                // Glide在释放时由于一般是从子线程分发过来的,所以需要在主线程上释放
                withContext(Dispatchers.Main) {
                    local.trimMemory(level)
                }
            }.onFailure { t ->
                PhoneManagerLog.error(TAG, "onTrimMemory() error: ${t.message}")
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Same IO-then-Main pattern as onTrimMemory, but only NullPointerException is caught here.
        coroutineScope.launch() {
            try {
                val local = Glide.get(this@PhoneManagerApp)
                // Glide在释放时由于一般是从子线程分发过来的,所以需要在主线程上释放
                withContext(Dispatchers.Main) {
                    local.clearMemory()
                }
            } catch (e: NullPointerException) {
                PhoneManagerLog.error(TAG, "onLowMemory() error: ${e.message}")
            }
        }
    }

    /**
     * Both MMKV file-error callbacks return OnErrorRecover, so MMKV tries to recover a file that
     * fails its CRC or length check instead of discarding it.
     */
    override fun onMMKVCRCCheckFail(mmapID: String?) = MMKVRecoverStrategic.OnErrorRecover

    override fun onMMKVFileLengthError(mmapID: String?) = MMKVRecoverStrategic.OnErrorRecover

    private fun initSdkAtAppStart() {
        // The cloud virus SDK is initialized through FastLoader's async preload rather than on the
        // thread running onCreate.
        FastLoader.preloadAsync("VirusSDKInitTask") {
            CloudVirusScanner.initSdk(this@PhoneManagerApp)
        }
    }
}

// region inner
private const val TAG = "PhoneManagerApp"

/**
 * Process names are matched exactly against AppManagerUtils.getProcessName(). The main name also
 * appears in the WorkManager default process name.
 */
private const val PROCESS_MAIN = "com.oplus.phonemanager"

private const val PROCESS_IDLEOPTIMIZE = "com.oplus.phonemanager:idleoptimize"

private const val PROCESS_CARD = "com.oplus.phonemanager:card"

private const val PROCESS_PUSH = "com.oplus.phonemanager:push"

private const val PROCESS_VOICE_DETECT = "com.oplus.phonemanager:ai_voice_detect"

/**
 * 检查目录是否有读写权限，不存在时先创建
 */
private fun isDirectoryWritable(rootDir: String): Boolean {
    // The return true inside runCatching returns from isDirectoryWritable itself. The mkdirs
    // result is not checked; the canRead and canWrite test decides. An exception logs an error and
    // falls through to the warning and false.
    runCatching {
        val file = File(rootDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        if (file.canRead() && file.canWrite()) {
            return true
        }
    }.onFailure {
        PhoneManagerLog.error(TAG, "checkFiLeIsPermission file:$rootDir")
    }
    PhoneManagerLog.warn(TAG, "checkFileIsPermission file not permission")
    return false
}
// endregion
