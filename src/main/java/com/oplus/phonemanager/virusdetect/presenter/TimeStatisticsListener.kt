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
     * Start timestamps in milliseconds, keyed by statistic ID; each end callback records the time
     * elapsed since the matching start.
     */
    private val timeMap: HashMap<Int, Long> by lazy {
        HashMap()
    }

    override fun onScanFinished() {
        super.onScanFinished()
        // Measures from the stamp that onScanResumed() stores under 22 but records it as 20. If
        // onScanResumed() has not run since the last onError(), nothing is recorded.
        timeMap[22]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(20, ts)
        }
    }

    override fun onScanCancelled() {
        super.onScanCancelled()
        timeMap[1]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(1,  ts)
        }

    }

    /**
     * One instant is stored under three keys so that onIgnoredListFound(), onScanFinished() and
     * onCountChanged() all measure from the same start.
     */
    override fun onScanResumed() {
        super.onScanResumed()
        val time = System.currentTimeMillis()
        timeMap[24] = time
        timeMap[22] = time
        timeMap[21] = time
    }

    override fun onScanReset() {
        super.onScanReset()
        timeMap[1]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(1, ts)
        }
    }


    override fun onScanStateChanged(isThirdParty: Boolean, isApp: Boolean) {
        super.onScanStateChanged(isThirdParty, isApp)
        // This mapping must match the key mapping in onPermissionChanged(), or onPermissionChanged()
        // finds no start and records nothing.
        val key = when {
            isThirdParty && isApp -> 10
            isApp -> 13
            isThirdParty -> 20
            else -> 23
        }
        timeMap[key] = System.currentTimeMillis()
    }

    override fun onVirusListFound(results: ArrayList<OplusScanResultEntity>) {
        super.onVirusListFound(results)
        timeMap[14]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(14, ts)
        }
    }

    override fun onIgnoredListFound(results: ArrayList<OplusScanResultEntity>) {
        super.onIgnoredListFound(results)
        timeMap[24]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(24, ts)
        }
    }

    override fun onCountChanged(totalCount: Int) {
        super.onCountChanged(totalCount)
        timeMap[21]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(21, ts)
        }

    }

    override fun onFixStarted() {
        super.onFixStarted()
        val time = System.currentTimeMillis()
        timeMap[14] = time
        timeMap[12] = time
        timeMap[11] = time
    }


    override fun onFixFinished() {
        super.onFixFinished()
        timeMap[12]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(10, ts)
        }
    }

    override fun onError(config: ScanConfig) {
        super.onError(config)
        // Clears stamps from the previous run so none of its start times end up in this run's
        // durations.
        timeMap.clear()
        timeMap[1] = System.currentTimeMillis()
    }

    override fun onPermissionChanged(isThirdParty: Boolean, isApp: Boolean) {
        super.onPermissionChanged(isThirdParty, isApp)
        val key = when {
            isThirdParty && isApp -> 10
            isApp -> 13
            isThirdParty -> 20
            else -> 23
        }
        // The recorded ID can differ from the start ID. A third-party app starts at 10 and is
        // recorded as 12, and other third-party items start at 20 and are recorded as 22.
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

    override fun onRiskLevelChanged(totalCount: Int) {
        super.onRiskLevelChanged(totalCount)
        timeMap[11]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(11, ts)
        }
    }
}
