/*
 * Applies the compression info to the preference, marks its summary as updated, and asks the
 * fragment's scene manager, if present, to refresh the appcompress card using the application
 * context.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference

internal class AppCompressSummaryUpdate(
    private val preference: ClearNormalPreference,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val weak: WeakReference<ClearPreferenceFragment>,
) {
    operator fun invoke() {
        preference.setPreferenceInfo(fileInfo)
        // This flips the false value set when the preference was built in
        // AppCompressAndFileDedupHandler.
        preference.setSummaryUpdated(true)
        weak.get()?.let { fragment ->
            fragment.sceneManager?.refreshCardDelayed(
                BaseApplication.getAppContext(),
                "appcompress",
                true
            )
        }
        PhoneManagerLog.info("ClearPreferenceFragment", "initAppCompress() run: update summary ${fileInfo.jumpSummary}")
    }
}
