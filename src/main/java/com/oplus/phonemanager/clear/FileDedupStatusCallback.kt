/*
 * Reacts to a dedup status update. For RESULT or EMPTY it sets the preference info's state to 1
 * and formats the dedup size into its jump summary. Then, on the main dispatcher, it pushes the
 * info to the preference and requests a delayed refresh of the "filededup" card. The fragment is
 * reached only through the WeakReference supplied by its weak runner.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

// Updates the file dedup preference once the dedup scan has a result or found nothing.
class FileDedupStatusCallback(
    private var fragment: ClearPreferenceFragment,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val preference: ClearNormalPreference,
) : (StatusType) -> Unit {
    override fun invoke(status: StatusType) {
        fragment.mWeakRunner.runWeak { weak: WeakReference<ClearPreferenceFragment> ->
            ClearPreferenceFragment.launchTask(fragment) {
                // Any other status leaves the preference untouched until a later call reports
                // RESULT or EMPTY.
                if (status == StatusType.RESULT ||status == StatusType.EMPTY) {
                    fileInfo.state = 1
                    weak.get()?.apply {
                        fileInfo.jumpSummary =
                            SizeFormatter.formatSize(ClearPreferenceFragment.getStorageViewModel(this),
                                ClearPreferenceFragment.getFileDedupViewModel(this).getDedupSize())
                    }
                    // If the fragment has been released, jumpSummary keeps its previous value and
                    // the card refresh is skipped, but the preference is still updated.
                    withContext(DispatcherProvider.main()) {
                        preference.setPreferenceInfo(fileInfo)
                        preference.v0(true)
                        weak.get()?.let { ClearPreferenceFragment.getSceneManager(it) }?.refreshCardDelayed(
                            BaseApplication.appContext,
                            "filededup",
                            true
                        )
                        PhoneManagerLog.debug("ClearPreferenceFragment", "initFileDedup() run: update summary ${fileInfo.jumpSummary}")
                    }
                }
            }
        }
    }
}
