/*
 * Pushes preference info that has already been filled into the preference widget, sets the
 * widget's state to 1 and logs the summary; ApkFileFragmentUpdate runs it on the main dispatcher
 * after preparing the info.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.apk.ClearApkViewModel
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference

internal class ApkFileSummaryUpdate(
    private val preference: ClearNormalPreference,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val summary: ClearApkViewModel.ApkSummary,
) {
    fun run() {
        preference.setPreferenceInfo(fileInfo)
        preference.setState(1)
        PhoneManagerLog.info("ClearPreferenceFragment", "run: update summary $summary")
    }
}
