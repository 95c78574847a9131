/*
 * Measures device data storage, formats sizes for the storage card and turns free space into a
 * card state pushed to the system as IntelligentData. The state is 1 when available space falls
 * below the threshold from AppTrashScanPath and 0 otherwise. update(), the IntelligentDataUpdater
 * entry point, and updateStorageCardState both read that state and call updateIntelligentData,
 * which catches exceptions so a failed push only logs. Saved card data is read separately from the
 * idle-optimize database.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider
import org.json.JSONObject
import java.lang.ref.WeakReference

object StorageCardManager : IntelligentDataUpdater {
    
    private fun totalDataSize(context: Context) = StorageUtil.getTotalDataSize(context)

    fun getFormattedTotalSize(context: Context): String {
        return StorageUtil.formatStorageSize(totalDataSize(context))
    }

    fun getUsedSizeText(context: Context, size: Long): String {
        return context.getString(
            R.string.card_storage_used_size,
            StorageUtil.formatStorageSize(size)
        )
    }

    /**
     *  总大小 44119048704 - 可用大小 31187543968 = 已使用大小 12931504736
     */
    fun getUsedSize(context: Context): Long =
        totalDataSize(context) - StorageUtil.getSdAvailableSize(context)

    /**
     * The ratio falls in 0..1 for a used size up to the total, e.g. 12931504736 / 44119048704 ≈
     * 0.293; a zero total returns 0 instead of a non-finite float.
     */
    fun getUsageRatio(context: Context, size: Long = getUsedSize(context)): Float {
        return if (totalDataSize(context) == 0L) {
            0f
        } else {
            size.toFloat() / totalDataSize(context).toFloat()
        }
    }

    /**
     * 获当前卡片数据
     */
    fun requestStorageData(context: Context): StorageCardDataEntity? {
        // Any Throwable from opening the database or querying the "storage_time_key" row is logged
        // and turned into null, so callers must handle a missing entity.
        return try {
            IdleOptimizeDBProvider.selectDatabase(context).storageCardDao().get("storage_time_key")
        } catch (e: Throwable) {
            PhoneManagerLog.info("StorageCardManager", "requestStorageData error:${e.message}")
            null
        }
    }

    fun getStorageCardState(context: Context): Int {
        val threshold = AppTrashScanPath.instance.getStorageCardThreshold(context)
        val sdAvailableSize = StorageUtil.getSdAvailableSize(context)
        // Both sizes are compared directly, e.g. threshold 5000 and available 4000 give state 1,
        // while available 5000 gives 0.
        val state = if (sdAvailableSize < threshold) 1 else 0
        PhoneManagerLog.debug(
            "StorageCardManager",
            "getStorageCardState threshold:$threshold"
        )
        return state
    }

    fun buildIntelligentData(state: Int, timestamp: Long): IntelligentData {
        // The state travels as the JSON object {"state": state}, with the timestamp, id and action
        // name of the IntelligentData.
        val stateJson = JSONObject().apply { put("state", state) }
        return IntelligentData(
            timestamp, 10601,
            "UPDATE_STORAGE_CLEANUP_CARD_STATE", stateJson
        )
    }

    @JvmStatic
    fun updateIntelligentData(context: Context, state: Int, timestamp: Long = System.currentTimeMillis()) {
        // Building or sending the data may throw; any Exception is logged so callers such as
        // update() never see it.
        try {
            val storageCardData = buildIntelligentData(state, timestamp)
            SeedlingTool.updateIntelligentData(context, storageCardData)
        } catch (e: Exception) {
            PhoneManagerLog.info(
                "StorageCardManager",
                "updateIntelligentDataForStorageCard error:$e"
            )
        }
    }

    @JvmStatic
    fun updateStorageCardState(context: Context?, timestamp: Long = System.currentTimeMillis()) {
        // A null context returns without reading storage or sending anything.
        context ?: return
        val type = getStorageCardState(context)
        if (type != 0) return
        updateIntelligentData(context, type, timestamp)
    }

    override fun update(weakContext: WeakReference<Context>) {
        // A cleared weak reference means the context is gone, so nothing is sent.
        val realContext = weakContext.get() ?: return
        // Restricted times and devices without seedling card support log a warning and skip the
        // push.
        if (DateUtils.isRestrictedTime()) {
            PhoneManagerLog.warn("StorageCardManager", "time not satisfy seedling card")
            return
        }
        if (!SeedlingTool.isSupportSeedlingCard(realContext)) {
            PhoneManagerLog.warn("StorageCardManager", "not support seedling card")
            return
        }
        // Unlike updateStorageCardState, this sends state 1 as well as 0, stamped with the current
        // time.
        updateIntelligentData(realContext, getStorageCardState(realContext))
    }
}
