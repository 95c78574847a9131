/*
 * Builds usage records for scan events, writes them to a scan record store on a background
 * executor, and reports whether recording is on for a type. Each record holds a type code, two
 * targets and two results as strings. The helpers fix the code: 0 for engine update, 1 for a
 * single app scan, 2 for scan statistics and 3 for a background scan.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Description: 风险检测结果统计工具类
 *
 */
object ScanRecordUtil {


    /**
     * 添加一条记录
     */
    fun addRecord(
        type: Int,
        target1: String,
        target2: String,
        result1: String,
        result2: String,
        time: Long = System.currentTimeMillis()
    ) {
        val record = UsageRecord(
            null, type, target1, target2, result1, result2,
            time
        )
        PhoneManagerLog.debug("ScanRecordUtil", "add scan record: $record")
        // The insert is queued on the executor, so addRecord returns before the write is done.
        TaskExecutor.executeDeprecated {
            insertRecord(record)
        }
    }

    private fun insertRecord(record: UsageRecord) = RiskRepositoryProvider.getScanRecordStore().insert(record)

    /**
     * Flushing is queued on the same executor; its order relative to earlier inserts depends on
     * that executor.
     */
    fun flushRecords() {
        TaskExecutor.executeDeprecated {
            flushDatabase()
        }
    }

    private fun flushDatabase() = RiskRepositoryProvider.getScanRecordStore().flush()

    /**
     * 判断指定类型的记录写入开关是否打开
     *
     * @param recordType  type of record
     */
    fun isRecordSwitchOn(context: Context, recordType: Int): Boolean {
        var isOn: Boolean
        // Types 0 and 3 are on only if their stored preference equals 1; a missing value reads as
        // -1 and counts as off. Every other type is always on.
        when (recordType) {
            0 -> {
                //病毒库升级默认为关闭
                isOn = SharedPreferencesUtil.getValue(context, "scan_record_update_virus_db_switch_open", -1) == 1
            }
            3 -> {
                //后台查杀默认为关闭
                isOn = SharedPreferencesUtil.getValue(context, "scan_record_back_scan_switch_open", -1) == 1
            }
            else -> {
                //全盘查杀，单应用查杀都是打开的
                isOn = true
            }
        }
        PhoneManagerLog.debug("ScanRecordUtil", "isRecordSwitchOn() recordType:$recordType, isOn:$isOn")
        return isOn
    }

    fun addAppScanRecord(pkgName: String, softName: String, hasVirus: Boolean) {
        var virusCount = 0
        if (hasVirus) {
            virusCount = 1
        }
        // The scan result is stored as the string "1" or "0", with an empty second result.
        addRecord(1, pkgName, softName, virusCount.toString(), "")
    }

    fun addBackScanRecord(scannedApkCount: Int, scannedAppCount: Int, infectedApkCount: Int, infectedAppCount: Int) {
        addRecord(
            3,
            scannedAppCount.toString(),
            scannedApkCount.toString(),
            infectedAppCount.toString(),
            infectedApkCount.toString()
        )
    }

    fun addScanStatRecord(scannedApkCount: Int, scannedAppCount: Int, infectedApkCount: Int, infectedAppCount: Int) {
        addRecord(
            2,
            scannedAppCount.toString(),
            scannedApkCount.toString(),
            infectedAppCount.toString(),
            infectedApkCount.toString()
        )
    }

    fun addEngineUpdateRecord(scanEngine: Int, newVersion: String) {
        addRecord(
            0,
            scanEngine.toString(),
            "",
            newVersion,
            ""
        )
    }
}
