/*
 * Forwards cloud sync, block-record and cloud-scan-init calls to a ScanSettingsController looked
 * up through Koin from Injector. hasComponent is computed once, on first use. After that, every
 * call looks up the controller again through the component getter. If that lookup throws, the
 * error is logged and the getter returns null, which makes every method a no-op.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.grayproduct

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import java.lang.ref.WeakReference
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object GrayProduct {

    /**
     * Evaluated only once. If the first lookup fails, this stays false for the life of the
     * process, even if Koin could supply the controller later.
     */
    private val hasComponent: Boolean by lazy {
        component != null
    }

    // Resolves the component from the injector; a failed lookup is logged and gives null.
    private val component: ScanSettingsController?
        get() {
            val result = runCatching {
                val injector: KoinComponent = Injector
                // The lazy value is read straight away on the next line, so the lookup runs inside
                // runCatching and its exceptions are caught there.
                val value: ScanSettingsController by lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope)
                        .get<ScanSettingsController>(ScanSettingsController::class, null, null)
                }
                value
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                Log.e("Injector", "inject has error:" + error.message)
            }
            return result.getOrNull()
        }

    fun syncAllCloudGrayProduct(context: Context, fromWhere: Int) {
        // The safe call below is still needed, because each read of component does a new lookup
        // that can return null.
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProduct", "syncAllCloudGrayProduct")
            // The controller only gets a weak reference to the context.
            component?.syncAllApps(WeakReference(context), fromWhere)
        }
    }

    fun loadRecentReportList() {
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProduct", "loadRecentReportList")
            component?.loadBlockRecordList()
        }
    }

    fun reportBlockDetailInfo() {
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProduct", "reportBlockDetailInfo")
            component?.reportBlockDetailInfo()
        }
    }

    fun initCloudScanSdk(context: Context) {
        if (hasComponent) {
            PhoneManagerLog.debug("GrayProduct", "initCloudScanSdk")
            component?.initCloudScan(WeakReference(context))
        }
    }
}
