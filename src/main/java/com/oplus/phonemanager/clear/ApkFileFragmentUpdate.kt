/*
 * Records when the APK scan ended, fills the preference info with state 1 and a formatted size
 * from the APK summary, then applies that info to the preference through ApkFileSummaryUpdate on
 * the main dispatcher. The fragment is held only weakly, so each step copes with it being gone.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.oplus.phonemanager.clear.apk.ClearApkViewModel
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class ApkFileFragmentUpdate(
    private val summary: ClearApkViewModel.ApkSummary?,
    private val weak: WeakReference<ClearPreferenceFragment>,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val preference: ClearNormalPreference,
) {
    suspend operator fun invoke() {
        val summary = this.summary ?: return
        val fragment = weak.get()
        if (fragment != null) {
            // 更新安装包扫描时间
            with(fragment) {
                // Only a zero end time is overwritten, so a time already recorded is kept; a null
                // storageState fails this check and skips it.
                if (storageState?.apkScanEnd == 0L) {
                    weak.get()?.storageState?.apkScanEnd = System.currentTimeMillis()
                }
            }
        }
        fileInfo.state = 1
        fileInfo.jumpSummary =
            SizeFormatter.formatSize(weak.get()?.storageViewModel, summary.size)
        withContext(Dispatchers.Main) {
            ApkFileSummaryUpdate(preference, fileInfo, summary).run()
        }
    }
}
