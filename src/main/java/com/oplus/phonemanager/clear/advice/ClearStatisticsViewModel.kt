/*
 * Loads clear records grouped by day and totals their trash sizes per day and per trash type.
 * fetchClearRecordData reads the repository on a background dispatcher. It then switches to the
 * main dispatcher, empties both maps, refills them through updateStatisticsData and sets
 * dataPrepared to true. Both maps are complete before the flag turns true, so observers of
 * dataPrepared can read them then.
 */
package com.oplus.phonemanager.clear.advice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.JitterUtils
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

class ClearStatisticsViewModel : ViewModel() {
    private var totalClearSize = 0L
    val dataPrepared by lazy {
        MutableLiveData(false)
    }
    val dailyClearSizeMap by lazy {
        HashMap<Long, Long>()
    }
    val classifiedClearSizeMap by lazy {
        HashMap<Int, Long>()
    }
    /**
     * Lazy, so the value is computed once on first access and stays fixed for this ViewModel's
     * lifetime.
     */
    val todayZeroTime: Long by lazy {
        JitterUtils.getTodayZeroTime(1000L)
    }

    /**
     * Fetches the clear records in the background,
     * then recalculates the statistics and marks the data as prepared.
     */
    fun fetchClearRecordData() {
        PhoneManagerLog.debug(TAG, "fetchClearRecordData()")
        viewModelScope.launch(DispatcherProvider.background()) {
            val fullData = ClearDatabaseAccessor.getClearRecordRepository().getRecordsForDisplay(todayZeroTime)
            withContext(DispatcherProvider.main()) {
                // Both maps are emptied first, so they hold only this fetch's totals rather than
                // adding onto an earlier fetch.
                dailyClearSizeMap.clear()
                classifiedClearSizeMap.clear()
                updateStatisticsData(fullData)
                // Set only after both maps are filled, so an observer never sees partial maps.
                dataPrepared.setValue(true)
            }
        }
    }

    /**
     * For example, day D with records {4:100, 8:50} and {4:30} gives dailyClearSizeMap[D]=180,
     * classifiedClearSizeMap[4]=130 and classifiedClearSizeMap[8]=50.
     */
    fun updateStatisticsData(fullData: Map<Long, List<ClearRecord>>) {
        fullData.forEach { (day, clearRecords) ->
            clearRecords.forEach {
                it.trashInfo.forEach { (trashType, trashSize) ->
                    totalClearSize += trashSize
                    // The first size seen for a key is stored as is, and later sizes are added to
                    // it.
                    dailyClearSizeMap[day] = dailyClearSizeMap[day]?.plus(trashSize) ?: trashSize
                    classifiedClearSizeMap[trashType] =
                        classifiedClearSizeMap[trashType]?.plus(trashSize) ?: trashSize
                }
            }
        }
        PhoneManagerLog.debug(
            TAG,
            "updateStatisticsData() by date: $dailyClearSizeMap, by category: $classifiedClearSizeMap"
        )
    }

    companion object {
        private const val TAG = "ClearStatisticsViewModel"
    }
}
