package com.oplus.phonemanager.clear.appuninstall.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.ItemStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfoRepository
import com.oplus.phonemanager.clear.appuninstall.AppUninstallAppSort
import kotlinx.coroutines.launch
import java.util.Collections
import androidx.lifecycle.viewModelScope

class AppCleanMainViewModel : ViewModel() {

    private val appInfoHolder = AppInfoRepository()

    private val scanFinished = MutableLiveData(false)
    fun getScanFinished(): MutableLiveData<Boolean> = scanFinished

    private fun markScanFinished() {
        // The `!!` throws if the config is null; it is only called after the config has been set.
        AppUninstallInfoHolder.getInstance().config!!.recalculate()
        scanFinished.postValue(true)
    }

    fun scanAppUninstallInfo() {
        // The block runs in the DispatcherProvider.background() context, so scanFinished is set from that coroutine, not
        // from the caller of scanAppUninstallInfo.
        viewModelScope.launch(DispatcherProvider.background()) {
            val list = appInfoHolder.getAppUninstallInfoList()
            // Sorts the list in place, so the statistics receive the entries in DateComparator order.
            Collections.sort(list, AppUninstallAppSort.DateComparator())
            val configs =
                ItemStatistics().apply { items = list }
            AppUninstallInfoHolder.getInstance().config = configs
            markScanFinished()
            PhoneManagerLog.debug(TAG, "[scanAppUninstallInfo] scan finish, size: ${list.size}")
        }
    }

    companion object {
        private const val TAG = "AppCleanMainViewModel"
    }
}
