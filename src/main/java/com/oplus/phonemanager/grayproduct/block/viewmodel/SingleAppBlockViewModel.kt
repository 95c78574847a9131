/*
 * Loads and caches one app's block statistics (its label, its icon, daily block counts and
 * detailed block times) and tells the UI through three LiveData flags when each part is ready.
 * Call updatePkgName before any load. Each record load fetches on a background dispatcher, then
 * switches to main to replace its list, raise its flag and stamp its sync time. Within 60 seconds
 * of the last sync, a load skips the fetch and only raises the flag again.
 */
package com.oplus.phonemanager.grayproduct.block.viewmodel

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockTime
import com.avast.android.sdk.antivirus.partner.obfuscated.DailyBlockCount
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.block.data.BlockRecordDataManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleAppBlockViewModel : ViewModel() {
    companion object {
        private const val TAG = "SingleAppBlockViewModel"

        /**
         * Milliseconds, so 60 seconds. A load fetches again only when more than this has passed
         * since its own sync stamp.
         */
        private const val SYNC_TIME_INTERVAL = 60000

    }

    /**
     * Can only be changed through updatePkgName. While it is null, both record loads fetch
     * nothing.
     */
    var pkgName: String? = null
        private set

    var appLabel: String? = null

    var appIcon: Drawable? = null

    // 同步时间戳, 仅用于控制数据更新频率
    var syncTime: Long = 0

    // 上次同步详细列表时间戳, 用于控制详情数据的更新频率
    var detailSyncTime:Long = 0

    var blockCount: Int = 0

    /**
     * Cleared and refilled on the main thread at each sync, so read it after recordDataUpdated
     * fires.
     */
    val blockRecord: ArrayList<DailyBlockCount> by lazy {
        ArrayList()
    }

    val pkgInfoUpdated: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val recordDataUpdated : MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val blockDetailRecord: ArrayList<AppBlockTime> by lazy {
        ArrayList()
    }

    val recordDetailDataUpdated : MutableLiveData<Boolean> by lazy { MutableLiveData() }

    fun updatePkgName(pkgName: String) {
        this.pkgName = pkgName
    }

    /**
     * syncTime starts at 0, so the first call always fetches. A call 30 s after a sync gives an
     * interval of 30000, which is not above 60000, so the cached list is reused.
     */
    fun synchronizeAppBlockRecordsIfNeed() {
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - syncTime

        PhoneManagerLog.debug(TAG, "interval since last synchronize: $interval")

        if (interval > SYNC_TIME_INTERVAL) {
            viewModelScope.launch(DispatcherProvider.background()) {
                // If pkgName is null, no flag is raised and syncTime stays unchanged.
                pkgName?.also { pkgName ->
                    val records = BlockRecordDataManager.getBlockRecordsByDate(pkgName)

                    withContext(DispatcherProvider.main()) {

                        blockRecord.clear()
                        blockRecord.addAll(records)
                        PhoneManagerLog.debug(TAG, "block records loaded, size: ${records.size}")

                        recordDataUpdated.value = true

                        // The stamp is set only after the fetch finishes, so a call made while a
                        // fetch is running still passes the interval check.
                        syncTime = System.currentTimeMillis()
                    }
                }
            }
        } else {
            // Set with value rather than postValue, so this method must run on the main thread.
            recordDataUpdated.value = true
        }
    }

    fun loadPkgData() {
        viewModelScope.launch(DispatcherProvider.background()) {
            // Written off the main thread. postValue raises the flag after both fields are set.
            appLabel = PackageUtils.getAppLabel(BaseApplication.appContext, pkgName)
            appIcon = AppIcons.getAppIcon(BaseApplication.appContext, pkgName ?: "")

            pkgInfoUpdated.postValue(true)
        }
    }

    fun loadSingleAppBlockRecordDetailInfo() {
        // 控制更新频率
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - detailSyncTime

        PhoneManagerLog.debug(TAG, "loadSingleAppBlockRecordDetailInfo, interval since last synchronize: $interval")

        // Uses detailSyncTime, so this is throttled separately from the daily records.
        if (interval > SYNC_TIME_INTERVAL) {
            viewModelScope.launch(DispatcherProvider.background()) {
                pkgName?.also { pkgName ->
                    val detailRecords = BlockRecordDataManager.getBlockRecordDetails(pkgName)

                    withContext(DispatcherProvider.main()) {
                        blockDetailRecord.clear()
                        blockDetailRecord.addAll(detailRecords)
                        recordDetailDataUpdated.value = true
                        detailSyncTime = System.currentTimeMillis()
                        PhoneManagerLog.debug(TAG, "loadSingleAppBlockRecordDetailInfo, block detail records loaded, size: ${detailRecords.size}")
                    }
                }
            }
        } else {
            recordDetailDataUpdated.value = true
        }


    }
}
