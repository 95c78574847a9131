package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Patterns
import com.avast.android.sdk.antivirus.partner.AvSdkConfig
import com.avast.android.sdk.antivirus.partner.ErrorObserver
import com.avast.android.sdk.antivirus.partner.InvalidConfigException
import com.avast.android.sdk.antivirus.partner.ProgressObserver
import com.avast.android.sdk.antivirus.partner.VirusDefinitionsInfo
import com.avast.android.sdk.antivirus.partner.detection.BatchScanResult
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIdentity
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkLifecycle
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.InstallationInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultMapper
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResult
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkEnvironment
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReport
import com.avast.android.sdk.antivirus.partner.update.UpdateException
import com.avast.android.sdk.antivirus.partner.update.UpdateInfo
import com.avast.android.sdk.antivirus.partner.update.UpdateResult
import com.avast.android.sdk.antivirus.partner.update.UpdateResultCode
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * The SDK's core behind [com.avast.android.sdk.antivirus.partner.AvSdk]: it keeps the config,
 * registers the scan engine and answers every public call. The component injects the settings
 * session before init runs.
 */
class SdkCallback {

    @JvmField
    var sdkSettings: AvSdkLifecycle? = null

    @Volatile
    var isInitialized = false
        private set

    private var currentConfig: AvSdkConfig? = null

    private var errorObserver: ErrorObserver? = null

    @Volatile
    private var lastUpdateInfo: UpdateInfo? = null

    val updater by lazy {
        VirusDefinitionsUpdater(UpdateServerResolver(), VirusDefinitionsDownloader(CancelableHttpDownloader()))
    }

    val config: AvSdkConfig
        get() = currentConfig ?: throw IllegalStateException("AvSdk is not initialized")

    /**
     * Validates the config, registers the scan engine with it and starts the settings session.
     * A second call replaces the config.
     */
    @Throws(InvalidConfigException::class)
    fun init(context: Context, config: AvSdkConfig) {
        validate(config)
        val appContext = context.applicationContext
        AppIdentity.get(appContext)
        InstallationInfo.getProfileId(appContext)
        apply(config)
        val result = AvSdkEngine.getInstance().register(appContext, SdkEnvironment.getInstance().engineConfig)
        if (result != ResultCode.RESULT_OK && result != ResultCode.RESULT_ALREADY_REGISTERED) {
            throw InvalidConfigException("Scan engine registration failed: ${result.name}")
        }
        // The session is configured first, so that its initialize finds the remote config set up.
        sdkSettings?.applyConfig(config)
        sdkSettings?.initialize(virusDefinitionsInfo.version, config)
        isInitialized = true
    }

    @Throws(InvalidConfigException::class)
    fun setConfig(context: Context, config: AvSdkConfig) {
        checkInitialized()
        validate(config)
        apply(config)
        AvSdkEngine.getInstance().updateConfig(SdkEnvironment.getInstance().engineConfig)
        sdkSettings?.updateConfig(config)
    }

    fun acquireEngineContextId(): Int {
        checkInitialized()
        return AvSdkEngine.getInstance().acquireContext()
    }

    fun releaseEngineContextId(id: Int) {
        checkInitialized()
        AvSdkEngine.getInstance().releaseContext(id)
    }

    /**
     * Scans one file, or the APK of [packageInfo]. Results are cached per package or per path, so
     * a second scan of the same item answers from the cache.
     */
    fun scan(context: Context, contextId: Int?, file: File, packageInfo: PackageInfo?, flags: Long): List<Detection> {
        checkInitialized()
        if (!file.exists()) {
            return listOf(BatchSplitter.fileNotFoundDetection)
        }
        return scanResults(context, contextId, file, packageInfo, flags).map { ResultMapper.INSTANCE.mapDetection(it) }
    }

    /**
     * Asks the cloud reputation service about the apps (keyed by package name) and files (keyed
     * by absolute path). With cloud scanning or network operations off, every item comes back
     * with a network error.
     */
    fun cloudScan(contextId: Int?, apps: List<ApplicationInfo>, files: List<File>, flags: Long): Map<String, Detection?> {
        checkInitialized()
        val results = HashMap<String, Detection?>()
        if (apps.isEmpty() && files.isEmpty()) {
            return results
        }
        val config = this.config
        val scanned: Map<String, DetectionResult> = if (!config.cloudScanningEnabled || !config.networkOperationEnabled) {
            ScanResultUtils.mapApplications(apps) + ScanResultUtils.mapFiles(files)
        } else {
            val paths = apps.map { it.sourceDir } + files.map { it.absolutePath }
            withContext(contextId) { id ->
                AvSdkEngine.getInstance().getScanResults(id, paths, flags, SdkEnvironment.getInstance().engineConfig)
            }.let {
                @Suppress("UNCHECKED_CAST")
                it as Map<String, DetectionResult>
            }
        }
        for (app in apps) {
            results[app.packageName] = scanned[app.sourceDir]?.let { ResultMapper.INSTANCE.mapDetection(it) }
        }
        for (file in files) {
            results[file.absolutePath] = scanned[file.absolutePath]?.let { ResultMapper.INSTANCE.mapDetection(it) }
        }
        return results
    }

    /**
     * Scans the apps in [BatchSplitter] batches, each batch on its own engine context, and emits
     * one result per app as it is ready.
     */
    suspend fun batchScanApps(context: Context, apps: List<ApplicationInfo>, flags: Long): Flow<BatchScanResult> = channelFlow {
        checkInitialized()
        for (batch in BatchSplitter.split(apps)) {
            launch(Dispatchers.IO) {
                withContext(null) { id ->
                    for (app in batch) {
                        val packageInfo = try {
                            context.packageManager.getPackageInfo(app.packageName, 0)
                        } catch (e: PackageManager.NameNotFoundException) {
                            null
                        }
                        val detections = if (packageInfo == null) {
                            listOf(BatchSplitter.appNotFoundDetection)
                        } else {
                            scan(context, id, File(app.sourceDir), packageInfo, flags)
                        }
                        send(BatchScanResult(app.packageName, detections))
                    }
                }
            }
        }
    }

    suspend fun batchScanFiles(context: Context, files: List<File>, flags: Long): Flow<BatchScanResult> = channelFlow {
        checkInitialized()
        for (batch in BatchSplitter.split(files)) {
            launch(Dispatchers.IO) {
                withContext(null) { id ->
                    for (file in batch) {
                        send(BatchScanResult(file.absolutePath, scan(context, id, file, null, flags)))
                    }
                }
            }
        }
    }

    /**
     * The detections of the app or file that come from add-on libraries (the ad and tracking
     * components the virus definitions list as add-ons).
     */
    fun getPrivacyInformation(contextId: Int?, packageName: String?, file: File?): List<Detection> {
        checkInitialized()
        val results: List<DetectionResult>? = when {
            packageName != null -> ScanResultUtils.fromPackage(null, contextId, PackageInfo().also { it.packageName = packageName })
            file != null -> ScanResultUtils.fromFile(null, contextId, file)
            else -> null
        }
        val addons = ScanResultUtils.loadCategory(contextId, FlaggedName.CATEGORIES.ADDONS)
        return ScanResultUtils.filterByCategories(results, addons)
            .filter { it.path != null }
            .map { ResultMapper.INSTANCE.mapDetection(it) }
    }

    /**
     * Scans one file for the file shield and gives the SDK's own results.
     */
    internal fun scanFile(context: Context, file: File, flags: Long): List<DetectionResult> {
        checkInitialized()
        return scanResults(context, null, file, null, flags)
    }

    fun setErrorObserver(observer: ErrorObserver?) {
        errorObserver = observer
    }

    /**
     * Downloads and registers new virus definitions. Progress goes from 0 to 100.
     */
    fun update(context: Context, progressObserver: ProgressObserver?): UpdateResult {
        checkInitialized()
        if (!config.networkOperationEnabled) {
            return UpdateResult.newErrorResult(
                UpdateResultCode.RESULT_ERROR,
                UpdateException(com.avast.android.sdk.antivirus.partner.update.ErrorCode.ERROR_CONNECTION_PROBLEMS, "Network operations are disabled")
            )
        }
        val report = updater.update(context.applicationContext, progressObserver)
        val code = ResultMapper.INSTANCE.mapUpdateResult(report.status)
        val error = report.error
        return if (code == UpdateResultCode.RESULT_ERROR || error != null && code != UpdateResultCode.RESULT_SUCCEEDED && code != UpdateResultCode.RESULT_UP_TO_DATE) {
            val exception = toUpdateException(report)
            lastUpdateInfo = UpdateInfo.newErrorUpdateInfo(exception)
            UpdateResult.newErrorResult(if (code == UpdateResultCode.RESULT_NOT_STARTED) UpdateResultCode.RESULT_ERROR else code, exception)
        } else {
            lastUpdateInfo = UpdateInfo.newUpdateInfo(code, virusDefinitionsInfo)
            UpdateResult.newResult(code)
        }
    }

    fun cancelUpdate() {
        updater.cancel()
    }

    val isUpdating: Boolean
        get() = updater.isUpdateInProgress

    val updateInfo: UpdateInfo
        get() = lastUpdateInfo ?: UpdateInfo.newUpdateInfo(UpdateResultCode.RESULT_NOT_STARTED, virusDefinitionsInfo)

    /**
     * The version of the definitions that the engine has loaded.
     */
    val virusDefinitionsInfo: VirusDefinitionsInfo
        get() = VirusDefinitionsInfo(AvSdkEngine.getInstance().statistics?.version ?: "")

    private fun scanResults(context: Context, contextId: Int?, file: File, packageInfo: PackageInfo?, flags: Long): List<DetectionResult> {
        val cached = if (packageInfo != null) {
            ScanResultUtils.fromPackage(context, contextId, packageInfo)
        } else {
            ScanResultUtils.fromFile(context, contextId, file)
        }
        if (cached != null) {
            return cached
        }
        @Suppress("UNCHECKED_CAST")
        val results = withContext(contextId) { id ->
            AvSdkEngine.getInstance().getDetections(id, flags, file, null, file.absolutePath, null)
        } as List<DetectionResult>
        if (packageInfo != null) {
            ListCache.putNamedList(packageInfo.packageName, results)
        } else {
            ListCache.putLruList(file.absolutePath, results)
        }
        return ScanResultUtils.filterResults(context, contextId, results.toMutableList(), packageInfo)
    }

    /**
     * Runs [block] with the caller's context id, or with one acquired for the call and released
     * afterwards.
     */
    private inline fun <T> withContext(contextId: Int?, block: (Int) -> T): T {
        if (contextId != null && contextId >= 0) {
            return block(contextId)
        }
        val id = AvSdkEngine.getInstance().acquireContext()
        try {
            return block(id)
        } finally {
            AvSdkEngine.getInstance().releaseContext(id)
        }
    }

    /**
     * Builds the engine config from the SDK config, this installation's GUID and the partner API
     * key. The engine config checks them, so a missing or malformed key is refused here.
     */
    @Throws(InvalidConfigException::class)
    private fun apply(config: AvSdkConfig) {
        val engineConfig = try {
            ScanConfig.builder()
                .setGuid(InstallationInfo.get().guid())
                .setApiKey(AppIdentity.getInstance().apiKey())
                .setCommunityIq(config.communityIQEnabled)
                .setUpdateEnabled(config.networkOperationEnabled)
                .setSendEnabled(config.networkOperationEnabled)
                .setTimeout(config.cloudScanningTimeout)
                .setCloudScanUrl(config.customCloudScanningServiceRootUrl)
                .setVirusDefsUrl(config.customUpdateServiceRootUrl)
                .setCustomScanPaths(config.customStorageDirectoryList)
                .create()
        } catch (e: IllegalArgumentException) {
            throw InvalidConfigException(e.message)
        }
        currentConfig = config
        AvSdkConfigHolder.getInstance().setConfig(config)
        SdkEnvironment.getInstance().engineConfig = engineConfig
    }

    private fun toUpdateException(report: UpdateReport): UpdateException {
        val error = report.error
        return if (error == null) {
            UpdateException()
        } else {
            UpdateException(ResultMapper.INSTANCE.mapErrorCode(error.errorCode), error.detail, error.cause)
        }
    }

    private fun checkInitialized() {
        if (!isInitialized) {
            throw IllegalStateException("AvSdk is not initialized")
        }
    }

    /**
     * Custom server addresses must be web URLs, and the cloud scanning timeout is either the
     * default -1 or a positive number of milliseconds.
     */
    @Throws(InvalidConfigException::class)
    private fun validate(config: AvSdkConfig) {
        for (url in listOf(config.customCloudScanningServiceRootUrl, config.customUpdateServiceRootUrl, config.customAnalyticsServerAddress?.toString())) {
            if (url != null && !Patterns.WEB_URL.matcher(url).matches()) {
                throw InvalidConfigException("Not a valid server address: $url")
            }
        }
        if (config.cloudScanningTimeout != -1L && config.cloudScanningTimeout <= 0L) {
            throw InvalidConfigException("Invalid cloud scanning timeout: ${config.cloudScanningTimeout}")
        }
    }
}
