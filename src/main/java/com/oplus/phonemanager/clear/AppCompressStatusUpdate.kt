/*
 * Handles one compression status. Only RESULT and EMPTY change anything: they set the info to
 * state 1 with a size summary from the compress view model, then apply it on the main dispatcher
 * through AppCompressSummaryUpdate.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class AppCompressStatusUpdate(
    private val weak: WeakReference<ClearPreferenceFragment>,
    private val status: StatusType,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val preference: ClearNormalPreference,
) {
    suspend operator fun invoke() {
        // If the fragment has been collected, the status is dropped silently.
        val fragment = weak.get() ?: return
        when (status) {
            StatusType.RESULT, StatusType.EMPTY -> {
                fileInfo.state = 1
                fileInfo.jumpSummary =
                    SizeFormatter.formatSize(
                        fragment.storageViewModel,
                        fragment.appCompressViewModel.getUninstalledGroupOf()
                    )
                // The preference widget is only touched on the main dispatcher, and this coroutine
                // is suspended until that update finishes.
                withContext(Dispatchers.Main) {
                    AppCompressSummaryUpdate(preference, fileInfo, weak)()
                }
            }

            else -> { /*ignore*/
            }
        }
    }
}
