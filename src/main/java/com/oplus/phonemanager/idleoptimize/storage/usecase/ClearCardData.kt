/*
 * Builds the storage-cleaning card model from the cached database record and live storage sizes,
 * and lets callers check whether a widget's card content has changed since last recorded.
 * getClearCardData reads the StorageCardManager record for clear and animation sizes and picks a
 * display state. It optionally fills per-category shares through StorageCacheHelper, then measures
 * total and used space. isHashCodeChanged compares the ClearCard's hashCode with a per-widget
 * value in shared preferences.
 */
package com.oplus.phonemanager.idleoptimize.storage.usecase

import android.annotation.SuppressLint
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardManager
import com.google.gson.Gson
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.clear.storage.StorageCategories
import com.oplus.phonemanager.clear.storage.StorageResult
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object ClearCardData{

    /**
     * 存储数据
     */
    class ClearCard(
        /**总内存大小*/
        var totalSize: Long = 0,
        /**已使用内存大小*/
        var usedSize: Long = 0,
        /**可清理内存大小*/
        var clearSize: Long = 0,
        /**动画结束后的可清理内存大小*/
        var animClearSize: Long = 0,
        /**清理状态：0-默认文案，1-有可清理大小，2-清理动画*/
        var clearState: Int = 0,
        /**分类存储数据*/
        var storageCategoryData: JSONObject = JSONObject()
    ){

        companion object {
        }

        /**
         * Compares all six fields, including totalSize and raw usedSize, which hashCode treats
         * differently.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClearCard) return false

            if (totalSize != other.totalSize) return false
            if (usedSize != other.usedSize) return false
            if (clearSize != other.clearSize) return false
            if (animClearSize != other.animClearSize) return false
            if (clearState != other.clearState) return false
            if (storageCategoryData != other.storageCategoryData) return false

            return true
        }
        /**
         * 判断卡片数据是否和缓存比有变化，有变化时更新缓存
         */
        @SuppressLint("ApplySharedPref")
        fun isHashCodeChanged(widgetCode: String) : Boolean{
            val context = FeatureOption.appContextValue

            // The stored hash is keyed per widgetCode, so each widget instance tracks its own
            // last-seen content. A stored value that is not an Int becomes null and counts as
            // changed.
            val cacheHashCode = SharedPreferencesUtil.getValue(context, "clear_card_data_hashcode_$widgetCode", 0) as? Int

            // takeIf yields the current hash only when nothing is cached or the cache differs;
            // otherwise the elvis returns false without writing. For example, cached 12345 with
            // current 12345 returns false, while current 12346 stores 12346 and returns true.
            val hashcodeChanged = hashCode().takeIf {
                cacheHashCode == null || it != cacheHashCode } ?: return false

            SharedPreferencesUtil.put(context, "clear_card_data_hashcode_$widgetCode", hashcodeChanged)
            return true
        }

        override fun hashCode(): Int {
            // Used size enters as formatted text, so byte changes that format to the same string
            // leave the hash unchanged. totalSize is not included.
            var result = StorageUtil.formatStorageSize(usedSize).hashCode() + 31

            result = 31 * result + clearSize.hashCode()
            result = 31 * result + animClearSize.hashCode()
            result = 31 * result + clearState.hashCode()
            result = 31 * result + storageCategoryData.toString().hashCode()
            return result
        }

        override fun toString(): String {
            return "ClearCard(totalSize=$totalSize, usedSize=$usedSize, clearSize=$clearSize, animClearSize=$animClearSize, clearState=$clearState, storageCategoryData=$storageCategoryData)"
        }

    }

    /**
     * 获取存储缓存
     */
    private fun getStorageResult(context: Context): StorageResult{
        val gson = Gson()
        val dbCache = StorageCardManager.requestStorageData(context)
        // A missing record or null data1 makes fromJson yield null, which falls back to an empty
        // StorageResult.
        return  gson.fromJson(dbCache?.data1, StorageResult::class.java)?:StorageResult()
    }

    /**
     * 卡片数据
     * @param updateScanStatus 上报扫描状态
     * @param isCard 是否是卡片场景
     */
    fun getClearCardData(context: Context, updateScanStatus: ((process: Boolean) -> Unit)? = null, isCard : Boolean = true) : ClearCard {
        val clearData = ClearCard()
        val dbCache = StorageCardManager.requestStorageData(context)
        PhoneManagerLog.debug("ClearCardData","onPack: clearData dbCache=$dbCache")
        // A missing record gives clearSize 0, so the state stays 0.
        clearData.clearSize = dbCache?.clearSize?:0
        clearData.clearState =  if (clearData.clearSize == 0L) {
            0
        } else {
            1
        }
        // True only when the record exists and its animation flag equals 1.
        val isNeedAnim = dbCache?.animationShowFlag.takeIf { it == 1 } == 1
        // 卡片场景下延迟1秒后重置动画标记
        isNeedAnim.takeIf { isNeedAnim && isCard }?.let {
            // The reset runs one second later on a background coroutine, so this call and any call
            // made within that second still see the flag.
            AppScope.scope.launch(DispatcherProvider.background()) {
                delay(1000)
                StorageCacheHelper.cacheIsNeedAnim(false)
            }
        }

        clearData.animClearSize = dbCache?.clearFinishSize ?: 0

        // State 2 overrides 0 or 1 only with the flag set and a positive finish size. For example,
        // flag 1 with clearFinishSize 0 keeps the state from clearSize.
        if (isNeedAnim && clearData.animClearSize > 0) {
            // 需要播放动画文案
            clearData.clearState = 2
        }

        if (isCard) {
            clearData.storageCategoryData = JSONObject().apply {
                // 卡片场景下获取存储分类数据
                StorageCacheHelper.preloadStorageDataAndCache(
                    context,
                    null,
                    requestDbCache = { getStorageResult(context) },
                    updateScanStatus = updateScanStatus
                ).run {
                    // Each category key is stored under its toString form. Outside the card
                    // scenario the field stays an empty JSONObject.
                    StorageCategories.shares(this).forEach {
                        put(it.key.toString(), it.value)
                    }
                }
            }
        }

        // 总内存大小
        clearData.totalSize = StorageUtil.getTotalDataSize(context)
        // 已使用内存大小 = 总大小 - 剩余可用大小
        clearData.usedSize = clearData.totalSize - StorageUtil.getSdAvailableSize(context)
        PhoneManagerLog.debug("ClearCardData","onPack: clearData=$clearData")
        return clearData
    }

}
