/*
 * Inserts placeholder entries into a scan-result list. An ad entry goes right after the first
 * enabled item whose scan type is 5 or 6, or at the head when none matches. A clean entry always
 * goes at the head. Both entry types have priority 36 and an empty scan, so only their scan type
 * sets them apart.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

class AdOptedResultManager {

    /**
     * Returns the position just past the first matching item: with types [3, 6 enabled, 5] it
     * finds 6 at index 1 and returns 2. Null, empty or no match gives 0.
     */
    private fun findInsertIndex(scanResults: CopyOnWriteArrayList<ItemModel>?): Int {
        if (scanResults == null || scanResults.isEmpty()) {
            return 0
        }
        scanResults.forEachIndexed { index, scanResult ->
            if ((scanResult.scanType == 6 ||
                        scanResult.scanType == 5) &&
                scanResult.isEnabled
            ) {
                AdUtils.reportAdEventWithValue(TAG, "index=$index, scanResult=$scanResult")
                return index + 1
            }
        }
        return 0
    }

    fun insertAdScanResult(
        results: CopyOnWriteArrayList<ItemModel>,
        isMarketAd: Boolean = false
    ) {
        val afterAdIndex = findInsertIndex(results)
        // An empty list gets no ad entry, even though the index lookup has already run.
        if (results.isEmpty()) {
            return
        }
        AdUtils.reportAdEventWithValue(TAG, "insertAdScanResult insertIndex=$afterAdIndex")
        if (afterAdIndex < results.size) {
            results.add(afterAdIndex, MarketAdResult(isMarketAd))
        } else {
            // 如果插入的位置大于列表的大小，则添加到列表末尾
            results.add(MarketAdResult(isMarketAd))
        }
    }

    fun insertCleanScanResult(results: CopyOnWriteArrayList<ItemModel>) {
        if (results.isEmpty()) {
            return
        }
        results.add(0, CleanScanResult())
    }

    class MarketAdResult(private val isMarketAd: Boolean) : AbstractFeature() {

        override fun getPriority(): Int = 36

        override fun getScanType(): Int {
            return if (isMarketAd) {
                12
            } else {
                11
            }
        }

        override fun scan(context: Context) {
        }
    }

    class CleanScanResult : ItemModel() {

        override fun getPriority() = 36

        override fun getScanType() = 13

        override fun scan(context: Context) {
        }
    }

    companion object {
        private const val TAG = "AdOptedResultManager"
    }
}
