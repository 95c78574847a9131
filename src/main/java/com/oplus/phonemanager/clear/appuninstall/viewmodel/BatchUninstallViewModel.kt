package com.oplus.phonemanager.clear.appuninstall.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplusx.sysapi.content.pm.PackageManagerNative
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref.IntRef

/**
 * The uninstall tab's state: the scanned apps (AppUninstallInfoHolder's config), the ticked ones, the sort
 * of the remaining list, and the batch uninstall with its dialogs and result.
 */
class BatchUninstallViewModel : BaseAppViewModel() {

    private val appInfoList = MutableLiveData<List<AppInfo>>()
    private val selectedAppInfoList = MutableLiveData<List<AppInfo>>(emptyList())
    private val sortState = MutableLiveData<Int>()
    private val rotatingDialogState = MutableLiveData<Boolean>()
    private val lockDialogState = MutableLiveData<Boolean>()
    private val uninstalledCount = MutableLiveData<Int?>()
    private val selectedApps = LinkedHashSet<AppInfo>()

    private fun selectedCopy() = synchronized(selectedApps) { ArrayList(selectedApps) }

    fun getAppInfoList(): MutableLiveData<List<AppInfo>> = appInfoList

    fun getSelectedAppInfoList(): MutableLiveData<List<AppInfo>> = selectedAppInfoList

    fun getSortState(): MutableLiveData<Int> = sortState

    fun getRotatingDialogState(): MutableLiveData<Boolean> = rotatingDialogState

    fun getLockDialogState(): MutableLiveData<Boolean> = lockDialogState

    fun getUninstalledCount(): MutableLiveData<Int?> = uninstalledCount

    /**
     * Lists the scanned apps that are still installed; the ticks of the ones still listed stay.
     */
    fun loadAppInfoList(context: Context) {
        viewModelScope.launch(DispatcherProvider.background()) {
            val items = AppUninstallInfoHolder.getInstance().config?.items ?: return@launch
            val installed = items.filter { it.isMultiApp || PackageUtils.getPackageInfo(context, it.packageName) != null }
            val selected = synchronized(selectedApps) {
                selectedApps.retainAll(installed.toSet())
                ArrayList(selectedApps)
            }
            appInfoList.postValue(installed)
            selectedAppInfoList.postValue(selected)
        }
    }

    fun setTargetState(type: Int) {
        sortState.value = type
    }

    override fun onAppSelected(appInfo: AppInfo) {
        appInfo.isUninstallChecked = true
        if (synchronized(selectedApps) { selectedApps.add(appInfo) }) {
            selectedAppInfoList.value = selectedCopy()
        }
    }

    override fun onAppUnselected(appInfo: AppInfo) {
        appInfo.isUninstallChecked = false
        if (synchronized(selectedApps) { selectedApps.remove(appInfo) }) {
            selectedAppInfoList.value = selectedCopy()
        }
    }

    /**
     * Uninstalls the ticked apps one by one through the OS and waits for each result; the rotating
     * dialog shows meanwhile, and the count of apps removed is posted at the end.
     */
    fun uninstallSelectedApps(context: Context) {
        val apps = selectedCopy()
        if (apps.isEmpty()) {
            return
        }
        rotatingDialogState.value = true
        viewModelScope.launch(DispatcherProvider.background()) {
            val latch = CountDownLatch(apps.size)
            val deleteCount = IntRef()
            apps.forEach { appInfo ->
                val observer = BatchUninstallObserver(latch, deleteCount, this@BatchUninstallViewModel, context, appInfo)
                try {
                    if (FeatureOption.isAboveAndroid13()) {
                        PackageManagerNative.d(appInfo.packageName, observer, 0)
                    } else {
                        com.oplus.compat.content.pm.PackageManagerNative.c(context, appInfo.packageName, observer, 0)
                    }
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "uninstall ${appInfo.packageName} failed: $e")
                    latch.countDown()
                }
            }
            latch.await(UNINSTALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            rotatingDialogState.postValue(false)
            uninstalledCount.postValue(deleteCount.element)
        }
    }

    /**
     * One app's result: a removed app leaves the scanned list and the ticks; the OS refuses an app
     * that the user locked, which the lock tip explains.
     */
    fun onPackageDeleted(
        latch: CountDownLatch,
        deleteCount: IntRef,
        context: Context,
        appInfo: AppInfo,
        packageName: String?,
        returnCode: Int
    ) {
        PhoneManagerLog.debug(TAG, "packageDeleted $packageName, returnCode = $returnCode")
        if (returnCode == DELETE_SUCCEEDED) {
            synchronized(deleteCount) {
                deleteCount.element++
            }
            AppUninstallInfoHolder.getInstance().config?.items?.remove(appInfo)
            synchronized(selectedApps) {
                selectedApps.remove(appInfo)
            }
        } else {
            lockDialogState.postValue(true)
        }
        latch.countDown()
    }

    /**
     * After the result is shown the list is read again without the removed apps.
     */
    fun onUninstallFinished() {
        selectedAppInfoList.value = selectedCopy()
        appInfoList.value = AppUninstallInfoHolder.getInstance().config?.items?.let { ArrayList(it) } ?: emptyList()
    }

    /**
     * A view made again later replays no finished uninstall and no lock tip.
     */
    fun onViewDestroyed() {
        uninstalledCount.value = null
        lockDialogState.value = false
    }

    companion object {
        private const val TAG = "BatchUninstallViewModel"
        private const val DELETE_SUCCEEDED = 1
        private const val UNINSTALL_TIMEOUT_SECONDS = 60L
    }
}
