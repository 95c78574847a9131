/*
 * Deletes one scanned trash item according to its type and records the cleanup. deleteTrashFiles
 * first may skip the item. It then sends types 2, 4, 8, 16 and 64 to path deletion, type 32 to
 * clearAppCache and type 128 to clearOtherTrash. clearOtherTrash picks a cleaner by the item's
 * mFromSDK value, updates the scan-info store and reports the operation. In clear mode 1 it also
 * adds a clear record. Every branch except path deletion returns a result with size 0, an empty
 * list and null fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

import com.oplus.phonemanager.clear.appselfclean.MMSCleanManager
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

class AppTrashCleaner : TrashDataCleaner() {
    override fun clearOtherTrash(
        context: Context,
        info: SdkTrashInfo,
        clearMode: Int,
    ) {
        // 来源为64的条目交给MMS清理，其余交给应用自清理
        if (info.mFromSDK == 64) {
            MMSCleanManager.getInstance(context).cleanTrashItem(info)

            // The store may be null; then the category update is skipped, but the report below
            // still runs.
            val scanInfoDao: ScanInfoStore? = ClearDatabaseAccessor.getScanInfoStore()
            scanInfoDao?.setCategory(info.mDataType)
            ClearUtil.reportSinglePathOperation(
                context,
                info.mPackageName,
                info.mSize,
                "CLEAR_CACHE",
                20
            )
        } else {
            // Skipped when selfCleanManager is null; the scan-info deletion and the report below
            // still run.
            selfCleanManager?.safeCleanUp(info.mPackageName)

            val scanInfoDao: ScanInfoStore? = ClearDatabaseAccessor.getScanInfoStore()
            scanInfoDao?.deleteScanInfo(2, info.mPackageName)
            ClearUtil.reportSinglePathOperation(
                context,
                info.mPackageName,
                info.mSize,
                "CLEAR_CACHE",
                18
            )
        }

        // Runs after either branch. For example, size 2048 with clearMode 1 adds a record, while
        // size 0 or any other mode adds none.
        if (info.mSize > 0 && clearMode == 1) {
            ClearDatabaseAccessor.getClearRecordRepository().addRecordFromTrashInfo(3, 4, info.mSize)
        }
    }

    override fun deleteTrashFiles(context: Context, info: SdkTrashInfo, clearMode: Int): FileDeleteReturnData {
        val result = FileDeleteReturnData(
            0L,
            ArrayList(),
            null,
            null
        )
        // When the item is advised for deletion at level 101 and isAppUnused returns true for its
        // package, nothing is deleted and the zero-size result is returned.
        if (info.mAdviceDelete && info.mLevel == 101 && TrashClearUtils.isAppUnused(context, info.mPackageName)) {
            PhoneManagerLog.info(
                "OpTrashData",
                "skip delete for app on foreground:" + StringUtils.toLogString(
                    info.mPackageName
                )
            )
            return result
        }

        when (info.mType) {
            // Only these types return the path-deletion result itself instead of the zero-size
            // result.
            2, 4, 8, 16, 64 -> return FileDeleteUtils.deletePaths(
                info.mPaths,
                true
            )

            32 -> {
                clearAppCache(context, info)
                return result
            }

            128 -> {
                clearOtherTrash(context, info, clearMode)
                return result
            }

            else -> {}
        }
        // Types not listed above delete nothing and get the zero-size result.
        return result
    }

    companion object
}
