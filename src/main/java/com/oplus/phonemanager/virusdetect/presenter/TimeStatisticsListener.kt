package com.oplus.phonemanager.virusdetect.presenter

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.yt
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics

/**
 * description :扫描回调耗时统计
 */
open class TimeStatisticsListener: yt {

    companion object

    /**
     * Start timestamps in milliseconds, keyed by statistic ID; each end callback records the time
     * elapsed since the matching start.
     */
    private val timeMap: HashMap<Int, Long> by lazy {
        HashMap()
    }

    override fun b() {
        super.b()
        // Measures from the stamp that d() stores under 22 but records it as 20. If d() has not
        // run since the last q(), nothing is recorded.
        timeMap[22]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(20, ts)
        }
    }

    override fun c() {
        super.c()
        timeMap[1]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(1,  ts)
        }

    }

    /**
     * One instant is stored under three keys so that b(), l() and n() all measure from the same
     * start.
     */
    override fun d() {
        super.d()
        val time = System.currentTimeMillis()
        timeMap[24] = time
        timeMap[22] = time
        timeMap[21] = time
    }

    override fun e() {
        super.e()
        timeMap[1]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(1, ts)
        }
    }


    override fun g(isThirdParty: Boolean, isApp: Boolean) {
        super.g(isThirdParty, isApp)
        // This mapping must match the key mapping in s(), or s() finds no start and records
        // nothing.
        val key = when {
            isThirdParty && isApp -> 10
            isApp -> 13
            isThirdParty -> 20
            else -> 23
        }
        timeMap[key] = System.currentTimeMillis()
    }

    override fun k(results: ArrayList<OplusScanResultEntity>) {
        super.k(results)
        timeMap[14]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(14, ts)
        }
    }

    override fun l(results: ArrayList<OplusScanResultEntity>) {
        super.l(results)
        timeMap[24]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(24, ts)
        }
    }

    override fun n(totalCount: Int) {
        super.n(totalCount)
        timeMap[21]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(21, ts)
        }

    }

    override fun o() {
        super.o()
        val time = System.currentTimeMillis()
        timeMap[14] = time
        timeMap[12] = time
        timeMap[11] = time
    }


    override fun p() {
        super.p()
        timeMap[12]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(10, ts)
        }
    }

    override fun q(config: ScanConfig) {
        super.q(config)
        // Clears stamps from the previous run so none of its start times end up in this run's
        // durations.
        timeMap.clear()
        timeMap[1] = System.currentTimeMillis()
    }

    override fun s(isThirdParty: Boolean, isApp: Boolean) {
        super.s(isThirdParty, isApp)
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

    override fun u(totalCount: Int) {
        super.u(totalCount)
        timeMap[11]?.let {
            val ts = System.currentTimeMillis() - it
            VirusScanStatistics.getOrCreateInstance().recordTimeCost(11, ts)
        }
    }
}
