/*
 * Scans the shared sdcard area with the common rule set alone, as the scanner registered under the
 * package name "android". When debug logging is on, it logs the rule counts. It reports progress
 * under the fixed label "sdcard" and runs the public sdcard rules through scanRules with no filter
 * list when SupportConfig allows it and the scan is not cancelled. It then logs the result count
 * and clears ScannerWeakCache.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.library.cleansdk_op.entities.CommonCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.scan.IScanListener
import com.oplus.phonemanager.library.cleansdk_op.trash.OpTrashInfo
import com.oplus.phonemanager.library.cleansdk_op.utils.PathHelper

class CommonCleanScanner(private val commonCleanEntity: CommonCleanEntity?) :
    AbsCleanScanner() {
    private val publicSdcardPrefix = PathHelper.publicSdcardDir

    override val packageName = PACKAGE

    override val trashCategory: Int = 0

    override fun scan(
        levels: IntArray,
        config: SupportConfig,
        listener: IScanListener,
        index: Int,
        isCancelled: Function0<Boolean>
    ): List<OpTrashInfo> {

        if (PhoneManagerLog.isDebugEnabled()) {
            val commonCleanEntityInfo = commonCleanEntity?.let {
                "commonCleanEntity(version=${it.version}" +
                        " publicData=${it.publicDataRules?.size}" +
                        " privateData=${it.privateDataRules?.size}" +
                        " sdcard=${it.publicSdcardRules?.size})"
            } ?: "commonCleanEntity=null"

            PhoneManagerLog.info(TAG, "[scan] scan common begin, $commonCleanEntityInfo")
        }

        listener.onProgressUpdate(PROGRESS_PATH, index)

        val scanResult = mutableListOf<OpTrashInfo>()

        // 扫外部存储
        if (config.isSupportPublicSdcard && !isCancelled.invoke()) {
            // A null entity or a null sdcard rule list yields an empty result rather than failing.
            // The common data-area rules are never read here.
            commonCleanEntity?.publicSdcardRules?.let {
                scanRules(
                    publicSdcardPrefix,
                    it,
                    levels,
                    config,
                    null,
                    listener,
                    isCancelled
                )?.let { trashInfos -> scanResult.addAll(trashInfos) }
            }
        }

        PhoneManagerLog.info(TAG, "[scan] scan common finish, trashInfoList.size=${scanResult.size}")
        ScannerWeakCache.clear()

        return scanResult
    }

    companion object {
        private const val TAG = "CommonCleanScanner"
        const val PACKAGE = "android"
        private const val PROGRESS_PATH = "sdcard"
    }
}
