/*
 * Supplies the block screen with per-app block counts, report records and a blocking switch state,
 * all published through LiveData that the UI observes. Each loader runs on a background dispatcher
 * inside the view model scope and posts its result. The count and report loaders share a lock and
 * two timestamps. A full reload happens only when more than FETCH_INTERVAL has passed since the
 * last one; otherwise the cached list is re-filtered. resetLastSyncTime forces the next call of
 * either loader to reload.
 */
package com.oplus.phonemanager.grayproduct.block.viewmodel

import com.oplus.phonemanager.grayproduct.block.entity.AppBlockRecordReport
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import androidx.lifecycle.MutableLiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockCountRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.block.data.BlockRecordDataManager
import com.oplus.phonemanager.grayproduct.data.DataSyncManager
import kotlinx.coroutines.launch

class BlockViewModel : ViewModel() {

    /**
     * Epoch millis of the last full count reload; 0 means never loaded or reset, so the next call
     * always reloads because the current time far exceeds the interval.
     */
    private var lastFetchTime: Long = 0

    /**
     * Same role as lastFetchTime, but for reportBlockRecord, so the two lists are throttled
     * independently.
     */
    private var lastReportTime: Long = 0

    /**
     * Holds only records whose package PackageUtils reports as installed, whether freshly loaded
     * or re-filtered from the cache.
     */
    val completeBlockRecordCountList: MutableLiveData<ArrayList<AppBlockCountRecord>> by lazy {
        MutableLiveData<ArrayList<AppBlockCountRecord>>()
    }

    val reportBlockRecordList: MutableLiveData<List<AppBlockRecordReport>> by lazy {
        MutableLiveData<List<AppBlockRecordReport>>()
    }

    /**
     * True only after the statement has been accepted and the feature is enabled, or whatever
     * turnSwitchState last posted.
     */
    val blockSwitchOn: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Locking on the view model serializes this with reportBlockRecord and resetLastSyncTime, so
     * timestamps are read and written consistently; the lock is held for the whole load, blocking
     * the background thread meanwhile.
     */
    fun fetchLatestDataIfNeed() = viewModelScope.launch(DispatcherProvider.background()) {
        synchronized(this@BlockViewModel) {
            var currentTime: Long = System.currentTimeMillis()
            var interval = currentTime - lastFetchTime
            PhoneManagerLog.debug(TAG, "fetchLatestDataIfNeed, lastTime: $lastFetchTime, interval:$interval")
            // The test is strict. With the last reload at 70000 ms, a call at 100000 gives 30000
            // and uses the cache; a call at 130000 gives exactly 60000 and still uses the cache; a
            // call at 130001 reloads.
            if (interval > FETCH_INTERVAL) {
                val recentCountList = BlockRecordDataManager.getBlockAppCounts()
                val countList = ArrayList<AppBlockCountRecord>()
                for (blockRecord in recentCountList) {
                    if (PackageUtils.isPackageInstalled(BaseApplication.appContext, blockRecord.pkgName)) {
                        countList.add(blockRecord)
                    }
                }
                PhoneManagerLog.debug(TAG, "all block data loaded, size: ${countList.size}")
                completeBlockRecordCountList.postValue(countList)
                // The timestamp is taken after loading and filtering finish, so the throttle
                // window starts when the data is ready, not at the call.
                lastFetchTime = System.currentTimeMillis()
            } else {
                //取历史数据显示
                val currentValueList = completeBlockRecordCountList.value ?: return@synchronized
                val filterList = ArrayList<AppBlockCountRecord>()
                for (blockRecord in currentValueList) {
                    if (PackageUtils.isPackageInstalled(BaseApplication.appContext, blockRecord.pkgName)) {
                        filterList.add(blockRecord)
                    }
                }
                PhoneManagerLog.debug(TAG, "uninstalled data filtered, size: ${filterList.size}")
                completeBlockRecordCountList.postValue(filterList)
            }
        }
    }

    /**
     * The statement is checked first and the && short-circuits, so DataSyncManager is not queried
     * when it was not accepted.
     */
    fun fetchSwitchState() = viewModelScope.launch(DispatcherProvider.background()) {
        val statement = AppSettings.isStatementAccepted(BaseApplication.appContext)
        val switchOn = statement && DataSyncManager.isFeatureEnabled()
        PhoneManagerLog.debug(TAG, "fetchSwitchState: $switchOn")
        blockSwitchOn.postValue(switchOn)
    }

    /**
     * 用于需要上报拦截数据的情况。
     */
    fun reportBlockRecord() = viewModelScope.launch(DispatcherProvider.background()) {

        // Mirrors fetchLatestDataIfNeed, but uses lastReportTime and the report list, filtering
        // each record by packageName().
        synchronized(this@BlockViewModel) {
            var currentTime: Long = System.currentTimeMillis()
            var interval = currentTime - lastReportTime
            PhoneManagerLog.debug(TAG, "reportBlockRecord, lastTime: $lastReportTime, interval:$interval")
            if (interval > FETCH_INTERVAL) {
                //每隔一段时间取一次最近的上报所需
                val recentReportList = BlockRecordDataManager.getRecentReportList()
                val reportList = ArrayList<AppBlockRecordReport>()
                for (reportRecord in recentReportList) {
                    if (PackageUtils.isPackageInstalled(BaseApplication.appContext, reportRecord.packageName())) {
                        reportList.add(reportRecord)
                    }
                }
                PhoneManagerLog.debug(TAG, "reportBlockRecord, report block data loaded, size: ${reportList.size}")
                reportBlockRecordList.postValue(reportList)
                // Only a full reload advances this timestamp; re-filtering the cache leaves the
                // window unchanged.
                lastReportTime = System.currentTimeMillis()
            } else {
                //取历史数据显示
                val currentReportList = reportBlockRecordList.value ?: return@synchronized
                val filterList = ArrayList<AppBlockRecordReport>()
                for (reportRecord in currentReportList) {
                    if (PackageUtils.isPackageInstalled(BaseApplication.appContext, reportRecord.packageName())) {
                        filterList.add(reportRecord)
                    }
                }
                PhoneManagerLog.debug(TAG, "reportBlockRecord, report block data filtered, size: ${filterList.size}")
                reportBlockRecordList.postValue(filterList)
            }
        }
    }

    /**
     * Called outside a coroutine; takes the same lock so it cannot interleave with a loader's
     * check-then-update of the timestamps.
     */
    fun resetLastSyncTime() {
        PhoneManagerLog.debug(TAG, "resetLastSyncTime()")
        synchronized(this) {
            lastFetchTime = 0
            lastReportTime = 0
        }
    }

    /**
     * @param isOn 需要去的开关状态
     * @param updateSettings true表示不仅开关状态，还需要更新配置中心对应的值
     */
    fun turnSwitchState(isOn: Boolean, updateSettings: Boolean = false) = viewModelScope.launch(DispatcherProvider.background()) {
        PhoneManagerLog.debug(TAG, "turnSwitchState: $isOn, $updateSettings")
        if (updateSettings) {
            DataSyncManager.setBlockingSwitchValue(isOn, true)
        }
        // Posted unconditionally, so observers see the requested state even when settings were not
        // updated.
        blockSwitchOn.postValue(isOn)
    }


    companion object {
        /**
         * 每次拉取之间间隔值，当小于这个值的时候，使用展示的历史数据刷新列表（过滤已卸载应用），
         * 反之则重新拉取数据展示。
         */
        private const val FETCH_INTERVAL = 60 * 1000
        private const val TAG = "BlockViewModel"
    }

}
