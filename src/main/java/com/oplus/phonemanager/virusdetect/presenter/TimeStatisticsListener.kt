/*
 * Measures how long each phase of a virus scan takes. A start callback stores
 * System.currentTimeMillis() in timeMap under an integer key, and the matching finish callback
 * sends the elapsed milliseconds, with a key, to VirusScanStatistics.recordTimeCost.
 * onEngineInitialized() must come first, because it clears all stored starts and sets the
 * engine-init start. A finish callback with no stored start records nothing. Starts are never
 * removed after use, so a repeated finish callback records again from the same start. Each
 * override calls super first, and a subclass must call super too, or that phase is not timed.
 */
package com.oplus.phonemanager.virusdetect.presenter

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultScanCallback
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics

/**
 * description :扫描回调耗时统计
 */
open class TimeStatisticsListener: DefaultScanCallback {

    companion object

    /**
     * Maps an integer key to a start time in milliseconds. Start callbacks write the keys and
     * finish callbacks read them. onEngineInitialized() is the only method that removes entries.
     */
    private val timeMap: HashMap<Int, Long> by lazy {
        HashMap()
    }

    override fun onSdcardThirdPartyScanFinished() {
        super.onSdcardThirdPartyScanFinished()
        // Measures from the stamp that onSdcardScanStarted() stores under 22 but records it as 20. If
        // onSdcardScanStarted() has not run since the last onEngineInitialized(), nothing is recorded.
        timeMap[22]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(20, ts)
        }
    }

    override fun onEngineInitSucceeded() {
        super.onEngineInitSucceeded()
        // Measures from the stamp that onEngineInitialized() stores under key 1.
        // onEngineInitFailed() records under the same key, so this timing does not tell success
        // from failure.
        timeMap[1]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(1,  ts)
        }

    }

    /**
     * One instant is stored under three keys so that onSdcardScanFinished(), onSdcardThirdPartyScanFinished() and
     * onSdcardCountConfirmed() all measure from the same start.
     */
    override fun onSdcardScanStarted() {
        super.onSdcardScanStarted()
        val time = System.currentTimeMillis()
        timeMap[24] = time
        timeMap[22] = time
        timeMap[21] = time
    }

    override fun onEngineInitFailed() {
        super.onEngineInitFailed()
        timeMap[1]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(1, ts)
        }
    }


    override fun onCloudScanStarted(isThirdParty: Boolean, isApp: Boolean) {
        super.onCloudScanStarted(isThirdParty, isApp)
        // This mapping must match the key mapping in onCloudScanFinished(), or onCloudScanFinished()
        // finds no start and records nothing.
        val key = when {
            isThirdParty && isApp -> 10
            isApp -> 13
            isThirdParty -> 20
            else -> 23
        }
        timeMap[key] = System.currentTimeMillis()
    }

    override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>) {
        super.onPackageScanFinished(results)
        timeMap[14]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(14, ts)
        }
    }

    override fun onSdcardScanFinished(results: ArrayList<OplusScanResultEntity>) {
        super.onSdcardScanFinished(results)
        timeMap[24]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(24, ts)
        }
    }

    override fun onSdcardCountConfirmed(totalCount: Int) {
        super.onSdcardCountConfirmed(totalCount)
        timeMap[21]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(21, ts)
        }

    }

    override fun onPackageScanStarted() {
        super.onPackageScanStarted()
        // The same instant goes under key 14 for onPackageScanFinished(), key 12 for
        // onPackageThirdPartyScanFinished() and key 11 for onPackageCountConfirmed().
        val time = System.currentTimeMillis()
        timeMap[14] = time
        timeMap[12] = time
        timeMap[11] = time
    }


    override fun onPackageThirdPartyScanFinished() {
        super.onPackageThirdPartyScanFinished()
        // Reads the package-scan stamp under 12 but records it under 10. Key 10 is also the key
        // that onCloudScanStarted() writes for a third-party app, but the two measurements do not
        // share a stamp.
        timeMap[12]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(10, ts)
        }
    }

    override fun onEngineInitialized(config: ScanConfig) {
        super.onEngineInitialized(config)
        // Clearing first drops every stamp from an earlier scan, so no finish callback in this
        // scan measures from an old start.
        timeMap.clear()
        timeMap[1] = System.currentTimeMillis()
    }

    override fun onCloudScanFinished(isThirdParty: Boolean, isApp: Boolean) {
        super.onCloudScanFinished(isThirdParty, isApp)
        val key = when {
            isThirdParty && isApp -> 10
            isApp -> 13
            isThirdParty -> 20
            else -> 23
        }
        // In two cases the key that is recorded differs from the key that is read. A third-party
        // app reads its stamp from 10 and records it as 12. A third-party non-app scan reads from
        // 20 and records it as 22. The other two cases read and record 13 and 23.
        val valueKey = when {
            isThirdParty && isApp -> 12
            isApp -> 13
            isThirdParty -> 22
            else -> 23
        }
        timeMap[key]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(valueKey, ts)
        }
    }

    override fun onPackageCountConfirmed(totalCount: Int) {
        super.onPackageCountConfirmed(totalCount)
        timeMap[11]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(11, ts)
        }
    }
}
