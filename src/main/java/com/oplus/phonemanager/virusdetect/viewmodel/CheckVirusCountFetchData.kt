/*
 * Refreshes a VirusScanViewModel's scan-page data on the background dispatcher, holding the model
 * only through a WeakReference so the work stops early if the model has been collected. It purges
 * through the infected-app manager, clears the model's scan and risk flags, then reloads records
 * in one of two ways depending on the returned count. Back in the caller's context, it sets the
 * page status and posts dataUpdatedLive.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Checks the virus count and refreshes the data shown on the scan page.
 */
internal suspend fun checkVirusCountFetchData(scanModelWeakRef: WeakReference<VirusScanViewModel>, tag: String, needWait: Boolean) {
    PhoneManagerLog.debugLazy("VirusScanViewModel") { "checkVirusCount fetch data from $tag" }
    withContext(DispatcherProvider.background()) {
        if (needWait) {
            delay(100)
        }
        // The reference is read after the optional 100 ms wait, so a model collected during that
        // wait is seen as null and the refresh is skipped.
        val scanModel = scanModelWeakRef.get()
        if (scanModel == null) {
            PhoneManagerLog.warn("VirusScanViewModel", "checkVirusCount get null")
            return@withContext
        }
        val riskCount = RiskRepositoryProvider.getInfectedAppManager().purgeInvalidApps()
        scanModel.clearScanFlags()
        scanModel.clearRiskFlags()
        // If purgeInvalidApps returns zero or less, records load through loadScanRecords. A
        // positive count instead refills scanRecords with the recent records and posts their size.
        if (riskCount <= 0) {
            if (scanModel.virusCount > 0 || scanModel.riskCount > 0) {
                scanModel.setRecommendPending(scanModel.isAdAvailable())
            }
            scanModel.fetchRecords(false)
            scanModel.loadScanRecords(false)
        } else {
            scanModel.fetchRecords(false)
            scanModel.scanRecords.clear()
            scanModel.scanRecords.addAll(RiskRepositoryProvider.getScanRecordStore().getRecentRecords(System.currentTimeMillis()))
            scanModel.recordCountLive.postValue(scanModel.scanRecords.size)
        }
    }.also {
        // This runs even when the background block returned early. It re-reads the reference and
        // logs a warning if the model is gone.
        scanModelWeakRef.get()?.apply {
            // update state
            setPageStatus(1)
            updateBottomButtonState()
            dataUpdatedLive.postValue(true)
        } ?: PhoneManagerLog.warn("VirusScanViewModel", "checkVirusCountAndFetchDataForDisplay get null when update")
    }
    PhoneManagerLog.debug("VirusScanViewModel", "checkVirusCountAndFetchDataForDisplay")
}
