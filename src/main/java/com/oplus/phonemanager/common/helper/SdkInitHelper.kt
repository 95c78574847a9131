/*
 * Starts, registers and unregisters a push component resolved from Koin at runtime. Each public
 * entry point first checks the lazily computed hasComponent; if it is true, it looks up PushHelper
 * again through Injector's scope, or through the root scope when Injector is not a
 * KoinScopeComponent, and calls the matching method on it. Lookup failures are caught and logged
 * with the tag "Injector" and are not rethrown. registerPushSdk also logs a fixed set of info
 * names when AppSettings.isStatementAccepted returns true. The file-level opt-in allows the Koin
 * internal API used by these scope lookups.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.helper

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.PushHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object SdkInitHelper {

    /**
     * The probe runs once per process. If PushHelper cannot be resolved then, every push call below stays
     * a no-op for the process lifetime.
     */
    private val hasComponent by lazy {
        // hs is the resolved PushHelper or null; it serves only as the success test and is not
        // reused by the entry points.
        val hs = runCatching {
            val component: PushHelper by lazy(KoinPlatformTools.defaultLazyMode()) {
                val koinComponent: KoinComponent = Injector
                (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                    .get<PushHelper>(PushHelper::class, null, null)
            }
            // Reading the delegate here runs the lookup at once, so a missing binding throws
            // inside runCatching rather than later.
            component
        }.onFailure {
            Log.e("Injector", "inject has error:" + it.message)
        }.getOrNull()
        PhoneManagerLog.debug(
            "SdkInitHelper",
            "hasComponent: ${hs != null}"
        )
        hs != null
    }

    @JvmStatic
    fun init(context: Context) {
        // init only starts the push SDK; registration is a separate call to registerPushSdk.
        initPushSdk(context)
    }

    @JvmStatic
    private fun initPushSdk(context: Context) {
        // PushHelper is resolved again on every call. Failures are logged and the call is dropped without
        // an exception.
        if (hasComponent) {
            // The resolved component's init runs outside runCatching, so only lookup errors are
            // absorbed here.
            runCatching {
                val component: PushHelper by lazy(KoinPlatformTools.defaultLazyMode()) {
                    val koinComponent: KoinComponent = Injector
                    (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                        .get<PushHelper>(PushHelper::class, null, null)
                }
                component
            }.onFailure {
                Log.e("Injector", "inject has error:" + it.message)
            }.getOrNull()?.init(context)
        }
    }

    @JvmStatic
    fun registerPushSdk(context: Context) {
        if (hasComponent) {
            runCatching {
                val component: PushHelper by lazy(KoinPlatformTools.defaultLazyMode()) {
                    val koinComponent: KoinComponent = Injector
                    (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                        .get<PushHelper>(PushHelper::class, null, null)
                }
                component
            }.onFailure {
                Log.e("Injector", "inject has error:" + it.message)
            }.getOrNull()?.register(context)
            // These info-name registrations depend only on hasComponent and AppSettings.isStatementAccepted. They still run if
            // resolving PushHelper failed in this call.
            context.takeIf { AppSettings.isStatementAccepted(it) }?.run {
                // Each call pairs an info name with its own fixed number; they run in this order,
                // only after register has been attempted.
                logInfoName("info_mcs_app_package_name_opush", 6)
                logInfoName("info_app_version_opush", 7)
                logInfoName("info_sdk_version_opush", 8)
                logInfoName("info_client_system_opush", 9)
                logInfoName("info_client_network_type_opush", 10)
                logInfoName("info_client_time_opush", 11)
                logInfoName("info_app_package_name_opush", 12)
                logInfoName("devices_open_id_opush", 21)
                logInfoName("statistics_opush", 27)
            }
        }
    }

    @JvmStatic
    fun unRegisterPushSdk(context: Context) {
        if (hasComponent) {
            // Same lookup as registerPushSdk, calling unregister and logging no info names.
            runCatching {
                val component: PushHelper by lazy(KoinPlatformTools.defaultLazyMode()) {
                    val koinComponent: KoinComponent = Injector
                    (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
                        .get<PushHelper>(PushHelper::class, null, null)
                }
                component
            }.onFailure {
                Log.e("Injector", "inject has error:" + it.message)
            }.getOrNull()?.unregister(context)
        }
    }

}
