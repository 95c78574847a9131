/*
 * Callback contract for the progress, finish and cancel of an app scan, a duplicate-file scan,
 * deduplication and compression, plus state changes and reset. Progress calls pass a done count
 * and a total, and compression finish and cancel report the saved size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TaskProgressListener {
    fun onScanCancel()
    fun onScanProgress(scanAppCount: Long, totalAppCount: Long)
    fun onScanFinish()
    fun onDupScanProgress(scanFileCount: Long, totalFileCount: Long)
    fun onDupScanFinish()
    fun onDupScanCancel()
    fun onDedupProgress(
        groupId: Int,
        dedupFileCount: Long,
        totalFileCount: Long
    )
    fun onDedupFinish()
    fun onDedupCancel()
    fun onCompressProgress(
        packageName: String?,
        compressFileCount: Long,
        totalFileCount: Long
    )
    fun onComPressFinish(savedSize: Long)
    fun onComPressCancel(savedSize: Long)
    fun onStateChanged(type: Int)

    fun onReset()
}
