package com.oplus.phonemanager.clear.appuninstall.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.al
import com.avast.android.sdk.antivirus.partner.obfuscated.bl
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.yh
import com.oplus.phonemanager.clear.appuninstall.AppUninstallAppSort
import kotlinx.coroutines.launch
import java.util.Collections
import androidx.lifecycle.viewModelScope

class AppCleanMainViewModel : ViewModel() {

    private val appInfoHolder = yh()

    private val scanFinished = MutableLiveData(false)
    fun getScanFinished(): MutableLiveData<Boolean> = scanFinished

    private fun markScanFinished() {
        // The `!!` throws if bl.a().b() is null; it is only called after bl.a().c(configs) has
        // run.
        bl.a().b()!!.e()
        scanFinished.postValue(true)
    }

    fun scanAppUninstallInfo() {
        // The block runs in the DispatcherProvider.background() context, so scanFinished is set from that coroutine, not
        // from the caller of scanAppUninstallInfo.
        viewModelScope.launch(DispatcherProvider.background()) {
            val list = appInfoHolder.a()
            // Sorts the list in place, so al.f receives the entries in DateComparator order.
            Collections.sort(list, AppUninstallAppSort.DateComparator())
            val configs =
                al().apply { f(list) }
            bl.a().c(configs)
            markScanFinished()
            Logger9.debug(TAG, "[scanAppUninstallInfo] scan finish, size: ${list.size}")
        }
    }

    companion object {
        private const val TAG = "AppCleanMainViewModel"
    }
}
