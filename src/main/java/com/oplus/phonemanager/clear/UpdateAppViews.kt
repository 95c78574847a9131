/*
 * Refreshes the rows of apps whose info is not enabled, using each app's trash size stored in
 * shared preferences. A stored size becomes the row's formatted jump summary and sets the
 * preference to state 1. Otherwise the preference is set to state 0, observes the scan module's
 * data and asks it to fetch that app's size. Preference reads and formatting run in the caller's
 * context, while each preference lookup and state change runs on the main dispatcher.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext

internal suspend fun updateAppViews(weak: WeakReference<ClearPreferenceFragment>) {
    val fragmentStrong = weak.get() ?: return
    val appInfoList = fragmentStrong.appScanViewModule.getAppInfoList()
    if (appInfoList.isEmpty()) {
        return
    }
    val length = appInfoList.size
    var i = 0
    while (i < length) {
        val info = appInfoList[i]
        if (!info.enabled) {
            val infoKey = info.mKey
            // Keys are per app, so an app with mKey A reads Trash_size_new_A.
            val prefKey = "Trash_size_new_$infoKey"
            val applicationContext = BaseApplication.resolveAppContext(fragmentStrong.getContext())
            // -1 means no size has been stored for this app yet
            val canCleanSizeNew: Long? = SharedPreferencesUtil.getValue(applicationContext, prefKey, -1L)
            PhoneManagerLog.debug("ClearPreferenceFragment", "updateAppView canCleanSizeNew: $canCleanSizeNew, appInfo.mKey: $infoKey")
            if (canCleanSizeNew == null || canCleanSizeNew != -1L) {
                val context = BaseApplication.resolveAppContext(fragmentStrong.getContext())
                info.jumpSummary = TrashClearUtils.formatFileSize(context, canCleanSizeNew!!)
            }
            // This runs once per disabled app and the loop resumes after it; the fragment is
            // looked up again from the weak reference.
            withContext(DispatcherProvider.main()) {
                val currentFragment = weak.get() ?: return@withContext
                // A key without a matching preference skips this UI step, though jumpSummary has
                // already been set on info.
                val preference = currentFragment.findPreference(info.mKey) as ClearNormalPreference?
                if (preference != null) {
                    if (canCleanSizeNew == null || canCleanSizeNew != -1L) {
                        preference.setState(1)
                    } else {
                        // No stored size yet: observe the scan and request the trash size
                        preference.observeScanData(currentFragment, currentFragment.appScanViewModule)
                        preference.setState(0)
                        val scanModule = currentFragment.appScanViewModule
                        val appContext = BaseApplication.resolveAppContext(currentFragment.getContext())
                        scanModule.fetchTrashSize(appContext, info.mKey)
                    }
                }
            }
        }
        i++
    }
}
