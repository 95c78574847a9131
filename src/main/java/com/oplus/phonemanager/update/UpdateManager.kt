/*
 * Runs the app's cloud-config update cycle: it gates each update request by process, setup,
 * statement acceptance and a timing controller, then fetches each config or rule file and hands it
 * to a syncer or save helper. Requests enter through checkUpdate, which picks an immediate,
 * delayed or refused run; startUpdate then walks every config step in a fixed order under one
 * mutex. Listeners registered through registerUpdateListener hear onCheckUpdateEnd when a request
 * ends and onUpdateFinish when a new whitelist arrives. init must run first in an allowed process,
 * because the context, downloader, syncer and timing controller it sets are used by every later
 * step.
 */
package com.oplus.phonemanager.update

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.AssetRulesSyncer
import com.avast.android.sdk.antivirus.partner.obfuscated.DataSyncer
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberParsing
import com.avast.android.sdk.antivirus.partner.obfuscated.RuleSyncer
import com.avast.android.sdk.antivirus.partner.obfuscated.SuspendFileProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.toJsonObjectOrNull
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.crypto.CryptoUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.getResourceVersion
import com.oplus.phonemanager.common.notification.saveNotificationResources
import com.oplus.phonemanager.update.R
import com.oplus.phonemanager.update.constants.Constants
import com.oplus.phonemanager.update.rule.ConfigBean
import com.oplus.phonemanager.update.service.Downloader
import com.oplus.phonemanager.update.service.TimingController
import com.oplus.phonemanager.update.util.getRuleFile
import com.oplus.phonemanager.update.util.getSha256
import com.oplus.phonemanager.update.util.getWidgetsCleanVersion
import com.oplus.phonemanager.update.util.readVersionFromFile
import com.oplus.phonemanager.update.util.safeReadText
import com.oplus.phonemanager.update.vo.TimingResult
import com.oplus.phonemanager.updatelib.IUpdateManager
import com.oplus.phonemanager.updatelib.StartType
import com.oplus.phonemanager.updatelib.UpdateListener
import com.oplus.phonemanager.updatelib.UpdateResult
import main.java.com.oplus.phonemanager.update.util.saveAllConfigs
import main.java.com.oplus.phonemanager.update.util.saveCarrierAdSupportRawConfig
import main.java.com.oplus.phonemanager.update.util.saveClearDialogConfig
import main.java.com.oplus.phonemanager.update.util.saveCommonFunctionConfig
import main.java.com.oplus.phonemanager.update.util.saveDeepfakeCallRawConfig
import main.java.com.oplus.phonemanager.update.util.saveNotificationRawConfig
import main.java.com.oplus.phonemanager.update.util.savePopupBootingThresholdConfig
import main.java.com.oplus.phonemanager.update.util.saveSimilarPkgCompareRawConfig
import main.java.com.oplus.phonemanager.update.util.saveSystemClearRule
import main.java.com.oplus.phonemanager.update.util.saveTrashScanRawConfig
import main.java.com.oplus.phonemanager.update.util.saveVirusRawConfig
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipFile
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts both as the update entry point and as a shared-preferences listener, so accepting the
 * statement later can start the update that checkUpdate earlier turned down.
 */
@Keep
class UpdateManager : IUpdateManager, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A copy-on-write set lets a listener remove itself from inside its own callback while forEach
     * is walking the set, as the one-shot listener in checkUpdateForPush does.
     */
    private val listeners: MutableSet<UpdateListener> by lazy {
        CopyOnWriteArraySet<UpdateListener>()
    }
    /**
     * Decides whether and when an update or ad refresh may run, and is reset after each full run
     * and each ad refresh.
     */
    private lateinit var timingController: TimingController
    /**
     * Goes true only after init has set the late-init fields below; checkUpdate reads it before
     * touching any of them.
     */
    val initFlag = AtomicBoolean(false)
    /**
     * Together with downloader and dataSyncer, this is set by init; reading any of them before
     * init throws, because they are lateinit.
     */
    lateinit var context: Context
    lateinit var downloader: SuspendFileProvider
    lateinit var dataSyncer: DataSyncer
    /**
     * Serializes whole startUpdate runs, so a delayed run and an immediate run never interleave
     * their steps.
     */
    private val mutex = Mutex()

    override fun registerUpdateListener(listener: UpdateListener) {
        Constants.logDebug(TAG, "registerUpdateListener")
        listeners.add(listener)
    }

    /**
     * A second call after a successful init returns early and keeps the first context and helpers.
     */
    override fun init(context: Context) {
        if (!checkInitProcess()) {
            Constants.logWarning(TAG, "init canceled in sub process!")
            return
        }
        if (initFlag.get()) {
            Constants.logDebug(TAG, "has been init!")
            return
        }
        this.context = context
        this.timingController = TimingController(context)
        this.downloader = Downloader(context)
        this.dataSyncer = RuleSyncer(context)
        Constants.logDebug(TAG, "init")
        initFlag.set(true)
    }

    /**
     * Only the main process or its ":push" sub-process may initialize; any other process leaves
     * every late-init field unset.
     */
    private fun checkInitProcess(): Boolean {
        val process = AppManagerUtils.getProcessName()
        return process == "com.oplus.phonemanager" || process == "com.oplus.phonemanager:push"
    }

    override fun getWhiteListFile(context: Context): File? {
        return getRuleFile(context, "whitelist")
    }

    /**
     * The main process accepts any start type; the ":push" sub-process accepts only
     * StartType.PushCommand; every other process is refused.
     */
    private fun checkUpdateProcess(startType: StartType): Boolean {
        val process = AppManagerUtils.getProcessName()
        if (process == "com.oplus.phonemanager") return true
        if (process == "com.oplus.phonemanager:push") {
            return startType == StartType.PushCommand
        }
        return false
    }

    /**
     * The gates run in a fixed order: init and process, then setup, then statement acceptance,
     * then the ad-only start types, then timing. Each refusal calls onCheckUpdateEnd on every
     * listener, so a push caller waiting on that callback is released.
     */
    override fun checkUpdate(startType: StartType) {
        Constants.logDebug(TAG, "checkUpdate $startType")
        if (!initFlag.get() || !checkUpdateProcess(startType)) {
            Constants.logWarning(TAG, "update canceled in wrong process!")
            listeners.forEach {
                it.onCheckUpdateEnd()
            }
            return
        }
        if (!FeatureOption.isSetupAndProvisioned(context)) {
            PhoneManagerLog.warn(TAG, "checkUpdate try update failed! setup wizard not done")
            listeners.forEach {
                it.onCheckUpdateEnd()
            }
            return
        }
        // Registering here lets onSharedPreferenceChanged call checkUpdate again once the
        // statement state changes to agreed.
        if (!AppSettings.isStatementAccepted(context)) {
            PhoneManagerLog.warn(TAG, "try update failed! not advance state not allow")
            registerPreferenceChange()
            listeners.forEach {
                it.onCheckUpdateEnd()
            }
            return
        }
        // Both ad start types only schedule their own refresh and return; this path calls no
        // listener's onCheckUpdateEnd.
        if (startType == StartType.AdConfig) {
            checkUpdateForAdConfig()
            return
        }
        if (startType == StartType.RealmeAdConfig) {
            checkUpdateForRealmeAdConfig()
            return
        }
        // For any result other than the three handled below, nothing runs and no listener is told
        // the check ended.
        val timingResult = timingController.checkUpdate(startType)
        when (timingResult.result) {
            TimingResult.Result.AllowDelay -> {
                Constants.logDebug(TAG, "checkUpdate allow delay")
                // The full update runs after the controller's delay instead of right away.
                Constants.runDelayed(timingResult.delay) {
                    startUpdate()
                }
            }
            TimingResult.Result.AllowNow -> {
                Constants.logDebug(TAG, "checkUpdate allow now")
                Constants.runIO {
                    startUpdate()
                }
            }
            TimingResult.Result.Refuse -> {
                Constants.logDebugEntry(TAG, "not allow update")
                listeners.forEach {
                    it.onCheckUpdateEnd()
                }
            }
            else -> {}
        }
    }

    /**
     * Only an AllowDelay result schedules the refresh; the ad running state is reset after
     * updateAdConfig returns, inside the same delayed block.
     */
    private fun checkUpdateForAdConfig() {
        val timingResult = timingController.checkAdUpdate()
        when (timingResult.result) {
            TimingResult.Result.AllowDelay -> {
                Constants.runDelayed(timingResult.delay) {
                    updateAdConfig()
                    timingController.resetAdRunningState()
                }
            }
            else -> Constants.logDebugEntry(TAG, "not allow update")
        }
    }

    private fun checkUpdateForRealmeAdConfig() {
        // On devices where this brand check is false, the method returns before asking the timing
        // controller anything.
        if (!FeatureOption.isRealme()) return
        val timingResult = timingController.checkRealmeAdUpdate()
        when(timingResult.result) {
            TimingResult.Result.AllowDelay -> {
                Constants.runDelayed(timingResult.delay) {
                    updateRealmeAdConfig()
                    timingController.resetAdRunningState()
                }
            }
            else -> Constants.logDebugEntry(TAG, "not allow update")
        }
    }

    /**
     * When the downloader yields no temp file, no common rules are synced and nothing is logged.
     */
    suspend fun downloadAndSynCommonRules(cloudVersion: Long) {
        val tempFile = downloader.getTempFile()
        if (tempFile != null) {
            dataSyncer.syncCommonRules(tempFile, cloudVersion)
        }
    }

    /**
     * The config code selects which app config file to fetch and is passed on so the syncer can
     * store the rules under that code.
     */
    suspend fun downloadAndSyncAppRules(configCode: String, cloudVersion: Long) {
        val file = downloader.getAppConfigFile(configCode)
        if (file != null) {
            dataSyncer.syncAppRules(file, configCode, cloudVersion)
        }
    }

    suspend fun downloadAndSyncResidualRules(cloudVersion: Long) {
        val tempFile = downloader.getLogFile()
        if (tempFile != null) {
            dataSyncer.syncResidualRules(tempFile, cloudVersion)
        }
    }

    /**
     * Steps run one after another inside the mutex, and onCheckUpdateEnd fires only after the last
     * step; the update threshold is then reset, so the timing controller counts from the end of
     * this run.
     */
    private suspend fun startUpdate() {
        Constants.logDebugEntry(TAG, "start update")
        mutex.withLock {
            // Runs first because a newer index can also trigger downloads of the common and
            // residual rules, which are launched on IO and do not hold this mutex.
            updateClearRule()
            updateWhitelist()
            // Inside a full run, the two ad checks only schedule delayed refreshes that run later,
            // outside the mutex.
            checkUpdateForAdConfig()
            checkUpdateForRealmeAdConfig()
            updateVideoRule()
            Constants.logDebugEntry(TAG, "checkUpdateTopAppRule")
            checkUpdateTopAppRule()
            updateVirusScanConfig()
            updateTrashScanConfig()
            updateCarrierAdSupportConfig()
            updateNotificationConfig()
            updateSimilarPkgCompareConfig()
            updateDeepfakeCallConfig()
            Constants.logDebugEntry(TAG, "updateSystemClearRule")
            updateSystemClearRule()
            updateClearDialogConfig()
            updatePopupBootingThresholdConfig()
            updateCommonFunctionConfig()
            updateWidgetCleanConfig()
            Constants.logDebugEntry(TAG, "finishUpdate")
            listeners.forEach {
                it.onCheckUpdateEnd()
            }
            timingController.resetUpdateThreshold()
        }
    }

    // region 下载过程

    fun updateTargetClearFile(configCode: String, cloudVersion: Long) {
        // Returns at once; the download and sync run later on the IO dispatcher, so callers cannot
        // wait for them or see their failures.
        Constants.runIO {
            // download and sync the rules matching the config code
            when (configCode) {
                "common_rules" -> downloadAndSynCommonRules(cloudVersion)
                "residual_rules" -> downloadAndSyncResidualRules(cloudVersion)
                else -> downloadAndSyncAppRules(configCode, cloudVersion)
            }
        }
    }

    /**
     * The version is read from a decrypted copy, but the backup file itself is what gets synced. A
     * failed decrypt or read yields 0, and any version of 0 or below stops the sync.
     */
    private suspend fun checkUpdateTopAppRule() {
        // special deal with top app rule
        val topAppRuleBackupFile = downloader.getBackupFile()
        if (topAppRuleBackupFile != null) {
            val version = try {
                val decryptFile = CryptoUtil.decryptFile(topAppRuleBackupFile)
                decryptFile.readVersionFromFile()
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG,"[checkUpdateTopAppRule] decrypt file failed, throw: $throws")
                0L
            }
            if (version <= 0L) {
                PhoneManagerLog.error(TAG,"[checkUpdateTopAppRule] get version failed!")
                return
            }
            dataSyncer.syncTopAppCleanRules(topAppRuleBackupFile, version)
        }
    }

    /**
     * With no file from getSampleFile, the loaded ad config is left as it was.
     */
    private suspend fun updateAdConfig() {
        downloader.getSampleFile()?.let {
            AdHelper.loadAdConfig(context, it)
        }
    }

    private suspend fun updateRealmeAdConfig() {
        downloader.getRealmeAdFile()?.let {
            AdHelper.loadRealmeAdConfig(context, it)
        }
    }

    // endregion
    private suspend fun updateVirusScanConfig() {
        // A missing, unreadable or versionless report file still gets saved, with a null version;
        // with no file at all, the save helper is called with two nulls.
        downloader.getReportFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateVirusScanConfig file[${it.name}] not exist")
                    null
                }
            } catch (throws: Throwable) {
                // The catch branch yields Unit, so the cast below turns it into a null version and
                // the file is still saved.
                PhoneManagerLog.error(TAG, "updateVirusScanConfig throws:$throws")
            }
            saveVirusRawConfig(context, it, version as? Long)
        } ?: saveVirusRawConfig(context, null, null)
    }

    /**
     * Unlike the report-file path, a read failure here saves nulls and returns instead of saving
     * the file with no version.
     */
    private suspend fun updateTrashScanConfig() {
        downloader.getLibFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateTrashScanConfig() file${it.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateTrashScanConfig() throw $throws")
                saveTrashScanRawConfig(context, null, null)
                return
            }
            saveTrashScanRawConfig(context, it, version)
        } ?: saveTrashScanRawConfig(context, null, null)
    }

    /**
     * The same file carries both the config version and a separate resources version; a read
     * failure saves nulls and returns.
     */
    private suspend fun updateNotificationConfig() {
        downloader.getBinaryFile()?.also {
            val obj = try {
                if (!it.exists()) {
                    PhoneManagerLog.warn(TAG, "updateNotificationConfig() file${it.name} not exist")
                    null
                } else {
                    it.readText().toJsonObjectOrNull()
                }
            } catch (throws: Throwable) {
                saveNotificationRawConfig(context, null, null)
                return
            }
            // If the file was missing or not a JSON object, obj is null, so both versions are null
            // and the file is saved with no version.
            val version = obj?.optLong("version")
            val versionResource = obj?.optLong("resources_version")
            val oldVersionResource = getResourceVersion(context)
            // A missing resources version counts as 0, so it never beats a stored version of 0 or
            // more; with a stored 3 and a cloud 5, the resources for 5 are fetched before the
            // config is saved.
            if ((versionResource ?: 0L) > oldVersionResource) {
                updateNotificationResources(versionResource ?: -1L)
            }
            saveNotificationRawConfig(context, it, version)
        } ?: saveNotificationRawConfig(context, null, null)
    }

    /**
     * Same flow as the report-file path, except that a read failure saves nulls and returns early.
     */
    private suspend fun updateSimilarPkgCompareConfig() {
        downloader.getQuarantineFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateSimilarPkgCompareConfig() file${it.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateSimilarPkgCompareConfig() throw $throws")
                saveSimilarPkgCompareRawConfig(context, null, null)
                return
            }
            saveSimilarPkgCompareRawConfig(context, it, version)
        } ?: saveSimilarPkgCompareRawConfig(context, null, null)
    }

    /**
     * Same flow as updateSimilarPkgCompareConfig, applied to the file from getHeuristicFile.
     */
    private suspend fun updateDeepfakeCallConfig() {
        downloader.getHeuristicFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateDeepFakeCallConfig() file${it.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateDeepFakeCallConfig() throw $throws")
                saveDeepfakeCallRawConfig(context, null, null)
                return
            }
            saveDeepfakeCallRawConfig(context, it, version)
        } ?: saveDeepfakeCallRawConfig(context, null, null)
    }

    /**
     * Same flow again: a missing file saves the file with a null version, and a thrown read saves
     * nulls.
     */
    private suspend fun updateSystemClearRule() {
        downloader.getCacheFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateSystemClearRule() file${it.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateSystemClearRule() throw $throws")
                saveSystemClearRule(context, null, null)
                return
            }
            saveSystemClearRule(context, it, version)
        } ?: saveSystemClearRule(context, null, null)
    }

    /**
     * Hands the raw text to saveCommonFunctionConfig with no version check; a missing file or null
     * download only logs, and nothing is saved.
     */
    private suspend fun updateCommonFunctionConfig() {
        Constants.logDebugEntry(TAG, "start updateCommonFunctionConfig")
        downloader.getSignatureFile()?.also {
            try {
                if (!it.exists()) {
                    PhoneManagerLog.warn(TAG, "updateCommonFunctionConfig() file${it.name} not exist")
                } else {
                    saveCommonFunctionConfig(it.readText())
                    // Deleted only after saveCommonFunctionConfig returns without throwing; if
                    // reading or saving throws, the file stays on disk.
                    it.delete()
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateCommonFunctionConfig() throw $throws")
            }
        } ?: PhoneManagerLog.warn(TAG, "updateCommonFunctionConfig() file is null")
    }

    private suspend fun updateClearDialogConfig() {
        // Skipped entirely in the China region or when FeatureOption.isOnePBrand is true; in those
        // cases no save helper is called at all.
        if (FeatureOption.isChinaRegion() || FeatureOption.isOnePBrand()) return
        downloader.getRulesFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateClearDialogConfig() file${it.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateClearDialogConfig() throw $throws")
                saveClearDialogConfig(context, null, null)
                return
            }
            saveClearDialogConfig(context, it, version)
        } ?: saveClearDialogConfig(context, null, null)
    }

    /**
     * Skipped in the China region; the save helper receives the raw text rather than the file, and
     * its no-argument form is used on failure or when no file arrives.
     */
    private suspend fun updatePopupBootingThresholdConfig() {
        if (FeatureOption.isChinaRegion()) {
            return
        }
        downloader.getWhitelistFile()?.also { file ->
            var text: String? = null
            val version = try {
                if (file.exists()) {
                    text = file.readText()
                    // If the text is not a JSON object, obj is null and the text is saved with a
                    // null version.
                    val obj = text?.let {
                        it.toJsonObjectOrNull()
                    }
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updatePopupBootingThresholdConfig() file${file.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG,"updatePopupBootingThresholdConfig() throw $throws")
                savePopupBootingThresholdConfig(context)
                return
            }
            savePopupBootingThresholdConfig(context, text, version)
        } ?: run {
            PhoneManagerLog.warn(TAG, "updatePopupBootingThresholdConfig() file is null")
            savePopupBootingThresholdConfig(context)
        }
    }


    /**
     * Same flow as the other versioned configs: a missing file saves with a null version, a thrown
     * read saves nulls.
     */
    private suspend fun updateCarrierAdSupportConfig() {
        downloader.getCertFile()?.also {
            val version = try {
                if (it.exists()) {
                    val obj = it.readText().toJsonObjectOrNull()
                    obj?.optLong("version")
                } else {
                    PhoneManagerLog.warn(TAG, "updateCarrierAdSupportConfig() file${it.name} not exist")
                    null
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateCarrierAdSupportConfig() throw $throws")
                saveCarrierAdSupportRawConfig(context, null, null)
                return
            }
            saveCarrierAdSupportRawConfig(context, it, version)
        } ?: saveCarrierAdSupportRawConfig(context, null, null)
    }

    private suspend fun updateWidgetCleanConfig() {
        // Runs only in the China region, the reverse of the clear-dialog and popup gates.
        if (!FeatureOption.isChinaRegion()) return
        Constants.logDebugEntry(TAG, "start updateWidgetCleanConfig")
        downloader.getIndexFile()?.also {
            try {
                if (!it.exists()) {
                    Constants.logDebugEntry(TAG, "updateWidgetCleanConfig() file${it.name} not exist")
                    return
                }
                val json = it.readText().toJsonObjectOrNull()
                // A file that is not a JSON object makes the method return without syncing or
                // logging.
                val version = json?.optLong("version") ?: return
                val localWidgetsCleanVersion = getWidgetsCleanVersion(context)
                Constants.logDebugEntry(TAG, "updateWidgetCleanConfig, localVersion=$localWidgetsCleanVersion, version=$version")
                // Syncs only when the cloud version is strictly newer: cloud 12 over local 10
                // syncs, while 10 over 10 is skipped.
                if (version > localWidgetsCleanVersion) {
                    dataSyncer.syncWidgetsCleanConfig(it, version)
                }
            } catch (throws: Throwable) {
                Constants.logWarning(TAG, "updateWidgetCleanConfig() throw $throws")
            }
        } ?: Constants.logWarning(TAG, "updateWidgetCleanConfig() file is null")
    }

    /**
     * use closes the zip even when saveNotificationResources throws; any error is only logged, and
     * the caller still saves the config.
     */
    private suspend fun updateNotificationResources(resourceVersion: Long) {
        downloader.getScriptFile()?.also {
            try {
                ZipFile(it).use { zipFile ->
                    saveNotificationResources(context, zipFile, resourceVersion)
                }
            } catch (throws: Throwable) {
                PhoneManagerLog.error(TAG, "updateNotificationResources throws:$throws")
            }
        }
    }

    /**
     * Reads the zip hash from the rule file before syncing, syncs the index only if it is newer,
     * then syncs the rules zip and follows the index's common and residual versions.
     */
    private suspend fun updateClearRule() {
        Constants.logDebug(TAG, "updateClearRule start")
        val ruleFile = downloader.getUpdateFile() ?: return
        val zipHash = getRulesZipHashFromRuleFileContent(ruleFile)

        // When the index is not newer, or the sync returns no file, the zip and the common and
        // residual steps are all skipped.
        val indexFile = syncIndexFile(ruleFile, "index_rules") ?: return
        try {
            val newVirusDbFile = downloader.getVirusDbFile()
            if (newVirusDbFile != null) {
                // An empty hash skips the check; a mismatch leaves the zip on disk and does not
                // sync it.
                if (zipHash.isNotEmpty() && zipHash != newVirusDbFile.getSha256()) {
                    Constants.logWarning(TAG, "updateClearRule fail file is damaged")
                } else {
                    val rules = dataSyncer.syncRulesPackage(newVirusDbFile)
                    Constants.logDebugEntry(TAG, "sync ${rules?.size} rule from zip")
                    // Deleted only after syncRulesPackage returns; on any of the caught exceptions
                    // it stays.
                    newVirusDbFile.delete()
                }
            }
        } catch (err: JsonIOException) {
            Constants.logException(TAG, "updateClearRule", err)
        } catch (err: JsonSyntaxException) {
            Constants.logException(TAG, "updateClearRule", err)
        } catch (err: IOException) {
            Constants.logException(TAG, "updateClearRule", err)
        }
        // Runs whatever happened to the zip, as long as the index was synced.
        tryUpdateCommonWhenIndexUpdate(indexFile)
    }

    /**
     * Reads the common and residual versions out of the synced index, with 0 for any missing
     * section. A 0 still leads to a download when no current rule file exists, since
     * compareAndUpdate then skips the comparison.
     */
    private fun tryUpdateCommonWhenIndexUpdate(indexFile: File) {
        try {
            if (!indexFile.exists() || !indexFile.isFile) {
                Constants.logWarning(TAG, "tryUpdateCommonWhenIndexUpdate index file not correct!")
                return
            }
            val root = JSONObject(indexFile.safeReadText())
            val commonVersion = root.optJSONObject("common_config")?.optLong("version", 0L) ?: 0L
            val residualVersion = root.optJSONObject("residual_config")?.optLong("version", 0L) ?: 0L
            updateCommon(commonVersion)
            updateResidual(residualVersion)
        } catch (err: JSONException) {
            Constants.logException(TAG, "tryUpdateCommonWhenIndexUpdate", err)
        } catch (err: FileNotFoundException) {
            Constants.logException(TAG, "tryUpdateCommonWhenIndexUpdate", err)
        } catch (err: IOException) {
            Constants.logException(TAG, "tryUpdateCommonWhenIndexUpdate", err)
        }
    }

    /**
     * The synced index file is only checked for null, and the zip gets no hash check here, unlike
     * in updateClearRule.
     */
    private suspend fun updateVideoRule() {
        val ruleFile = downloader.getPluginFile() ?: return
        syncIndexFile(ruleFile, "index_video_rules") ?: return

        try {
            val newResourceFile = downloader.getResourceFile()
            if (newResourceFile != null) {
                val rules = dataSyncer.syncVideoRulesPackage(newResourceFile)
                Constants.logDebugEntry(TAG, "updateVideoRule, sync ${rules?.size} rule from zip")
                newResourceFile.delete()
            }
        } catch (err: JsonIOException) {
            Constants.logException(TAG, "updateVideoRule", err)
        } catch (err: JsonSyntaxException) {
            Constants.logException(TAG, "updateVideoRule", err)
        } catch (err: IOException) {
            Constants.logException(TAG, "updateVideoRule", err)
        }
    }

    /**
     * A missing or unreadable file on either side counts as version 0, so any positive remote
     * version beats an absent local file; remote 7 against local 7 returns null.
     */
    fun syncIndexFile(it: File, configCode: String): File? {
        val remoteVersion = getVersionFromRuleFileContent(it)
        val fileCurrent = getRuleFile(context, configCode)
        val localVersion = getVersionFromRuleFileContent(fileCurrent)
        if (remoteVersion <= localVersion) {
            Constants.logDebugEntry(TAG, "syncIndexFile remote version less than current: $remoteVersion:$localVersion")
            return null
        }
        // Only "index_rules" uses syncIndexRules; every other code, such as "index_video_rules",
        // goes through syncIndexVideoRules.
        val newIndexFile = when (configCode) {
            "index_rules" -> {
                dataSyncer.syncIndexRules(it, remoteVersion)
            }
            else -> {
                dataSyncer.syncIndexVideoRules(it, remoteVersion)
            }
        }
        if (newIndexFile == null) {
            Constants.logWarning(TAG, "index file null")
            return null
        }
        return newIndexFile
    }

    /**
     * No local comparison happens here; the remote version goes straight to the syncer, and
     * listeners hear onUpdateFinish only when it returns a new file.
     */
    private suspend fun updateWhitelist() {
        val whiteListFile = downloader.getStateFile()
        if (whiteListFile == null) {
            Constants.logDebug(TAG, "update keep list with null")
            return
        } else {
            Constants.logDebug(TAG, "sync white list to local")
            val remoteVersion = getVersionFromRuleFileContent(whiteListFile)
            val newWhiteListFile = dataSyncer.syncWhitelist(whiteListFile, remoteVersion)
            if (newWhiteListFile != null) {
                Constants.logDebug(TAG, "white list sync done")
                listeners.forEach {
                    it.onUpdateFinish(UpdateResult.Whitelist(newWhiteListFile))
                }
            }
        }
    }

    /**
     * Loads the bundled rules and configs from the app's assets, with no network step and no
     * version gate.
     */
    override fun updateAssets(context: Context) {
        AssetRulesSyncer.syncAll(context)
        saveAllConfigs(context)
    }

    /**
     * Takes the version from the name of the file's parent directory, so a file under a directory
     * named 123 gives 123; the parse falls back to 0, and so does a file with no parent.
     */
    fun tryReadFileNameToVersion(fileCurrent: File): Long {
        var version = 0L
        try {
            val parentFile = fileCurrent.parentFile
            if (parentFile != null) {
                val parentFileName = parentFile.name
                if (parentFileName != null) {
                    version = NumberParsing.parseLongOrDefault(parentFileName, 0L)
                }
            }
        } catch (e: IOException) {
            Constants.logException(TAG, "compareAndUpdate json", e)
        }
        return version
    }

    /**
     * Compares the local version of a rule file with the cloud version and updates it when outdated.
     *
     * @param cloudVersion target remote version
     * @param configCode code of the rule file to download from cloud
     */
    fun compareAndUpdate(cloudVersion: Long, configCode: String) {
        // Compares against the parent directory's name, not the file content, so a rule file's
        // stored location decides whether it is out of date.
        val fileCurrent = findCurrentClearFile(configCode)
        if (fileCurrent != null && fileCurrent.exists()) {
            val currentVersion = tryReadFileNameToVersion(fileCurrent)
            if (cloudVersion > currentVersion) {
                Constants.logDebug(
                    TAG,
                    "$configCode $currentVersion:$cloudVersion,local outdated,upd from cloud"
                )
                updateTargetClearFile(configCode, cloudVersion)
            } else {
                Constants.logDebug(TAG, "$configCode no need upd")
            }
        } else {
            Constants.logDebug(TAG, "no current $configCode file,upd from cloud")
            updateTargetClearFile(configCode, cloudVersion)
        }
    }

    /**
     * Looks the rule file up by config code alone, so compareAndUpdate and syncIndexFile use the
     * same lookup.
     */
    fun findCurrentClearFile(configCode: String): File? {
        return getRuleFile(context, configCode)
    }

    /**
     * Returns 0 for a null path, a missing file, a directory or a parse failure; callers treat 0
     * as having no local copy.
     */
    fun getVersionFromRuleFileContent(ruleFile: File?): Long {
        if (ruleFile == null) return 0
        var version = 0L
        if (ruleFile.exists() && ruleFile.isFile) {
            try {
                version = parseJsonFileToGetVersion(ruleFile)
            } catch (err: JSONException) {
                Constants.logException(TAG, "getVersionFromRuleFile ${ruleFile.name}", err)
            } catch (err: FileNotFoundException) {
                Constants.logException(TAG, "getVersionFromRuleFile ${ruleFile.name}", err)
            } catch (err: IOException) {
                Constants.logException(TAG, "getVersionFromRuleFile ${ruleFile.name}", err)
            }
        }
        return version
    }

    /**
     * Returns an empty string on any failure, which updateClearRule takes as a reason to skip the
     * hash check.
     */
    fun getRulesZipHashFromRuleFileContent(ruleFile: File?): String {
        if (ruleFile == null) return ""
        var zipHash = ""
        if (ruleFile.exists() && ruleFile.isFile) {
            try {
                zipHash = parseJsonFileToGetRulesZipHash(ruleFile)
            } catch (err: JSONException) {
                Constants.logException(TAG, "getVersionFromRuleFile ${ruleFile.name}", err)
            } catch (err: FileNotFoundException) {
                Constants.logException(TAG, "getVersionFromRuleFile ${ruleFile.name}", err)
            } catch (err: IOException) {
                Constants.logException(TAG, "getVersionFromRuleFile ${ruleFile.name}", err)
            }
        }
        return zipHash
    }

    /**
     * With org.json, optLong gives 0 when "version" is absent or not a number, so a file without
     * it reads as version 0.
     */
    @Throws(JSONException::class)
    fun parseJsonFileToGetVersion(ruleFile: File): Long {
        val obj = JSONObject(ruleFile.safeReadText())
        return obj.optLong("version")
    }

    /**
     * optString gives an empty string when "rules_zip_hash" is absent.
     */
    @Throws(JSONException::class)
    fun parseJsonFileToGetRulesZipHash(ruleFile: File): String {
        val obj = JSONObject(ruleFile.safeReadText())
        return obj.optString("rules_zip_hash")
    }

    /**
     * Uses the bean's version as the cloud version and its config field as the config code.
     */
    private fun updateAppRule(appConfigItem: ConfigBean) {
        Constants.logDebug(TAG, "app:$appConfigItem")
        compareAndUpdate(appConfigItem.version, appConfigItem.config)
    }

    private fun updateCommon(version: Long) {
        Constants.logDebug(TAG, "common:$version")
        compareAndUpdate(version, "common_rules")
    }

    private fun updateResidual(version: Long) {
        Constants.logDebug(TAG, "residual:$version")
        compareAndUpdate(version, "residual_rules")
    }

    /**
     * The bundled configs that the app's helpers load when no cloud config has arrived.
     */
    override fun getConfigRawRes(configName: String): Int? = when (configName) {
        "notification_config" -> R.raw.notification_config
        "clear_config" -> R.raw.clear_dialog_config
        else -> null
    }

    /**
     * A push command checks for updates at once; onFinish hears 0 when the check has ended.
     */
    override fun checkUpdateForPush(onFinish: (Int) -> Unit) {
        // The listener removes itself on the first onCheckUpdateEnd, so onFinish runs once per
        // push call, even if the listener set is still being walked.
        registerUpdateListener(object : UpdateListener {
            override fun onCheckUpdateEnd() {
                listeners.remove(this)
                onFinish(0)
            }

            override fun onUpdateFinish(updateResult: UpdateResult) {
            }
        })
        // Every refusal path in checkUpdate calls onCheckUpdateEnd, except the two ad start types
        // and an unhandled timing result, so the callback normally fires.
        checkUpdate(StartType.PushCommand)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // 用户点击【同意】时，才会主动进行云控更新（配置业务相关）。
        if ((key == "statement_state" || key == "euex_statement_state") && AppSettings.isStatementAgreedLegacy(context)) {
            // checkUpdate runs its own gates again, including isStatementAccepted, so this only
            // starts an update if that check now passes too.
            checkUpdate(StartType.StatementConfirm)
        }
    }

    /**
     * The listener is registered on the "statement_perf" preferences file each time the statement
     * gate refuses an update.
     */
    fun registerPreferenceChange() {
        // The statement state is kept in its own file (SharedPreferencesUtil's statement_perf).
        context.getSharedPreferences("statement_perf", Context.MODE_PRIVATE)?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * TAG labels every log line this class writes.
     */
    companion object {
        private const val TAG = "UpdateManager"
    }
}
