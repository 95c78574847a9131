/*
 * Single-method contract for scanners: scan the given levels under a SupportConfig, report
 * progress with the caller's index, poll isCancelled, and return the trash found.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import com.oplus.phonemanager.library.cleansdk_op.scan.IScanListener
import com.oplus.phonemanager.library.cleansdk_op.trash.OpTrashInfo

fun interface IScanner {
    fun scan(
        levels: IntArray,
        config: SupportConfig,
        listener: IScanListener,
        index: Int,
        isCancelled: Function0<Boolean>
    ): List<OpTrashInfo>
}
