/*
 * When invoked with a live model, launches a coroutine in that model's viewModelScope on the
 * background dispatcher, so the work is cancelled along with that scope. Inside the coroutine, it
 * either posts readiness because a scan engine already exists, or runs initData with the
 * application context. It then asks isAdRequestAllowed with 0 and calls updateScanData only when
 * that returns true.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Reference handler for onCreate method.
 */
internal class OnCreateWeakReferenceHandler(private val context: Context) : (WeakReference<VirusScanViewModel>) -> Unit {
    /**
     * Does nothing if the model is already gone.
     */
    override operator fun invoke(scanModelWeakRef: WeakReference<VirusScanViewModel>) {
        val scanModel = scanModelWeakRef.get() ?: return
        scanModel.viewModelScope.launch(DispatcherProvider.background()) {
            // The reference is read again inside the coroutine. If the model was collected between
            // launch and start, nothing runs.
            val innerScanModelWeakRef = scanModelWeakRef.get()
            if (innerScanModelWeakRef != null) {
                if (innerScanModelWeakRef.scanEngine != null) {
                    innerScanModelWeakRef.scanReadyLive.postValue(true)
                } else {
                    innerScanModelWeakRef.initData(context.applicationContext)
                }
                PhoneManagerLog.debug("VirusScanViewModel", "data init finish")
                val needUpdate = innerScanModelWeakRef.isAdRequestAllowed(context.applicationContext, 0)
                PhoneManagerLog.debug("VirusScanViewModel", "should check update: $needUpdate")
                if (needUpdate) {
                    innerScanModelWeakRef.updateScanData(context.applicationContext, innerScanModelWeakRef)
                }
            }
        }
    }
}
