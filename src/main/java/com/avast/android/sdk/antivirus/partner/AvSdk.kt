/*
 * Exposes the SDK's scanning, update and configuration calls as static entry points, each
 * forwarding to a core SdkCallback. init builds a component from an AppModule over the given
 * Context, stores it in ComponentHolder.bridge, initializes it with this object and then hands the
 * config to the core. Every call looks up the core again through the bridge, so a repeated init
 * switches all later calls to the new core. The Flow variants wrap the blocking scans. The lambda
 * overloads adapt Kotlin functions to ErrorObserver and ProgressObserver.
 */
package com.avast.android.sdk.antivirus.partner

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.avast.android.sdk.antivirus.partner.detection.BatchScanResult
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.obfuscated.AppModule
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.ComponentHolder
import com.avast.android.sdk.antivirus.partner.scan.SdkCallback
import com.avast.android.sdk.antivirus.partner.update.UpdateInfo
import com.avast.android.sdk.antivirus.partner.update.UpdateResult
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Suppress("ObjectPropertyName", "unused")
object AvSdk {
    const val VERSION = "2.10.0"

    /**
     * Single-bit flags combined with or; being Int constants, they need toLong() for the Long
     * flags parameters. For example, (FLAG_SCAN_ON_DEMAND or FLAG_SCAN_LOCAL).toLong() is 0x201.
     */
    const val FLAG_SCAN_ON_DEMAND = 0x01
    const val FLAG_SCAN_ON_INSTALL = 0x02
    const val FLAG_SCAN_REALTIME_SHIELD = 0x04
    const val FLAG_SCAN_AUTOMATIC = 0x08
    const val FLAG_SCAN_MESSAGE_SHIELD = 0x10
    const val FLAG_SCAN_MALWARE = 0x20
    const val FLAG_SCAN_STORAGE_SHIELD_READ = 0x80
    const val FLAG_SCAN_STORAGE_SHIELD_WRITE = 0x100
    const val FLAG_SCAN_LOCAL = 0x200

    /**
     * @see [SdkCallback.init]
     */
    @JvmStatic
    @Throws(InvalidConfigException::class)
    @Synchronized
    fun init(context: Context, config: AvSdkConfig) {
        // Synchronized on the AvSdk object, so concurrent inits build and publish bridges one at a
        // time; each call replaces any earlier bridge, and no other member takes this lock.
        ComponentHolder.bridge = AvSdkComponent.builder()
            .appModule(AppModule(context)).build()
        // The bridge is assigned and initialized before core is read, because core.init below
        // resolves through this new bridge's callback.
        ComponentHolder.bridge.initialize(this)

        // If this throws, the new bridge stays assigned, since it was stored first.
        core.init(context, config)
    }

    /**
     * @see [SdkCallback.acquireEngineContextId]
     */
    @JvmStatic
    fun acquireEngineContextId(): Int = core.acquireEngineContextId()

    /**
     * @see [SdkCallback.releaseEngineContextId]
     */
    @JvmStatic
    fun releaseEngineContextId(id: Int) = core.releaseEngineContextId(id)

    /**
     * @see [SdkCallback.scan]
     */
    @JvmStatic
    fun scan(context: Context, contextId: Int?, file: File, packageInfo: PackageInfo?, flags: Long): List<Detection> =
        this.core.scan(context, contextId, file, packageInfo, flags)

    /**
     * @see [SdkCallback.cloudScan]
     */
    @JvmStatic
    fun cloudScan(contextId: Int?, apps: List<ApplicationInfo>, files: List<File>, flags: Long): Map<String, Detection?> =
        this.core.cloudScan(contextId, apps, files, flags)

    /**
     * @see [SdkCallback.batchScanApps]
     */
    suspend fun batchScanApps(context: Context, apps: List<ApplicationInfo>, flags: Long): Flow<BatchScanResult> = core.batchScanApps(context, apps, flags)

    /**
     * @see [SdkCallback.batchScanFiles]
     */
    suspend fun batchScanFiles(context: Context, files: List<File>, flags: Long): Flow<BatchScanResult> = core.batchScanFiles(context, files, flags)

    /**
     * @see [SdkCallback.getPrivacyInformation]
     */
    @JvmStatic
    fun getPrivacyInformation(contextId: Int?, packageName: String?, file: File?) =
        this.core.getPrivacyInformation(contextId, packageName, file)

    /**
     * [Flow] wrapper for [SdkCallback.scan]
     */
    @JvmStatic
    suspend fun flowScan(context: Context, contextId: Int?, file: File, packageInfo: PackageInfo, flags: Long): Flow<List<Detection>> =
        flow {
            // Cold flow: scan runs each time the flow is collected, in the collector's coroutine,
            // not when flowScan is called. packageInfo is non-null here, though scan accepts null.
            emit(scan(context, contextId, file, packageInfo, flags))
        }

    /**
     * [Flow] wrapper for [SdkCallback.cloudScan]
     */
    @JvmStatic
    suspend fun flowCloudScan(contextId: Int?, packageInfos: List<ApplicationInfo>, files: List<File>, flags: Long): Flow<Map<String, Detection?>> =
        flow {
            // Also cold; cloudScan runs once per collection and emits one map.
            emit(cloudScan(contextId, packageInfos, files, flags))
        }

    /**
     * @see [SdkCallback.setErrorObserver]
     */
    @JvmStatic
    fun setErrorObserver(onWarning: (component: String) -> Unit, onError: (component: String) -> Unit) =
        this.core.setErrorObserver(object : ErrorObserver {
            // Errors go to onError and warnings to onWarning, each receiving the permission
            // string, although the lambda parameter is named component.
            override fun onPermissionError(permission: String) {
                onError(permission)
            }

            override fun onPermissionWarning(permission: String) {
                onWarning(permission)
            }
        })

    /**
     * @see [SdkCallback.setErrorObserver]
     */
    @JvmStatic
    fun setErrorObserver(observer: ErrorObserver?) = core.setErrorObserver(observer)

    /**
     * Read from bridge.callback on each access, so a later init that rebuilds the bridge also
     * changes core. Core must not be read before init assigns the bridge.
     */
    private val avSdkCore get() = ComponentHolder.bridge.callback

    /**
     * Every forwarding member reads through this getter, so none of them keeps its own reference
     * to a core.
     */
    val core: SdkCallback
        get() = avSdkCore

    /**
     * @see [SdkCallback.update]
     */
    @JvmStatic
    fun update(context: Context, progressObserver: ProgressObserver? = null): UpdateResult = this.core.update(context, progressObserver)

    /**
     * @see [SdkCallback.update]
     */
    @JvmStatic
    fun update(context: Context, observer: (progress: Long, target: Long) -> Unit): UpdateResult = this.core.update(
        context,
        ProgressObserver { progress, target ->
            observer.invoke(progress, target)
        }
    )

    /**
     * Like the properties below it, this holds no value of its own and queries the current core on
     * each read.
     */
    @JvmStatic
    val updateInfo: UpdateInfo
        get() = this.core.updateInfo

    @JvmStatic
    val virusDefinitionsInfo: VirusDefinitionsInfo
        get() = this.core.virusDefinitionsInfo

    @JvmStatic
    val config: AvSdkConfig
        get() = this.core.config

    @JvmStatic
    fun cancelUpdate() = this.core.cancelUpdate()

    /**
     * False before the first init, when there is no core yet.
     */
    @JvmStatic
    val isInitialized: Boolean
        get() = try {
            this.core.isInitialized
        } catch (e: UninitializedPropertyAccessException) {
            // Only this exception maps to false; any other failure while reading core or its
            // isInitialized flag propagates.
            false
        }

    @JvmStatic
    val isUpdating: Boolean
        get() = this.core.isUpdating

    /**
     * Declared to throw the same exception as init, but it reuses the current core instead of
     * building a new bridge.
     */
    @JvmStatic
    @Throws(InvalidConfigException::class)
    fun setConfig(context: Context, config: AvSdkConfig) = core.setConfig(context, config)
}
