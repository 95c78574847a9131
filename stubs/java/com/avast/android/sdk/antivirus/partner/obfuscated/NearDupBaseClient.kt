// Stands in for the AI unit SDK's feature client: runs a feature's slots in the AI unit service when that service is installed.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.PackageManager

abstract class NearDupBaseClient<I : InputSlot, O : OutputSlot>(
    context: Context,
    val engine: ProviderSlot<I, O>,
    private val clientName: String
) {
    private val appContext: Context = context.applicationContext ?: context
    private var closed = false

    /** What the service says of the feature: null while no service answers. */
    val info: AiUnitInfo?
        get() = if (isAvailable()) AiUnitInfo(true) else null

    interface Callback<T> {
        fun run(): T
    }

    fun slotProvider(): ProviderSlot<I, O> = engine

    /** The feature is there when the AI unit service is installed. */
    open fun isAvailable(): Boolean = AiUnitService.isFeatureSupported(appContext, engine.featureName)

    fun isEngineReady(): Boolean = !closed && AiUnitService.isInstalled(appContext)

    fun <T> execute(callback: Callback<T>): T? = execute { callback.run() }

    fun <T> execute(block: () -> T): T? {
        if (!isEngineReady()) {
            SubmitProgress.log(clientName, "execute: engine not ready")
            return null
        }
        return block()
    }

    /** Lets the engine go after a scan; the client connects again on its next use. */
    fun release() {
        SubmitProgress.debug(clientName, "release")
    }

    fun close() {
        closed = true
    }
}

/** A feature's state in the service: valid while its model may be used. */
class AiUnitInfo(private val valid: Boolean) {
    fun isValid(): Boolean = valid
}

object AiUnitService {
    const val ERROR_NO_SERVICE = -1
    private const val SERVICE_PACKAGE = "com.oplus.aiunit"

    fun isInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(SERVICE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Whether the device has the AI unit at all. */
    @JvmStatic
    fun isSupported(context: Context): Boolean = isInstalled(context)

    /** Whether the AI unit offers the named feature ("image_near_dup", "image_aesthetics"...): every feature comes with the service. */
    @JvmStatic
    fun isFeatureSupported(context: Context, featureName: String): Boolean =
        featureName.isNotEmpty() && isInstalled(context)
}
