/*
 * Handles a changed audio scan result inside runWithWeakFragment. It logs the AudioViewModel
 * total, formats that total with the fragment's storage view model and passes it to
 * triggerFileSummary under key 2. On the main thread it then stores the total, the file count and
 * the end time in the storage state. Each step reads the weak reference again, so a released
 * fragment skips that step.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.oplus.phonemanager.clear.category.data.AudioViewModel
import com.oplus.phonemanager.clear.category.data.FileWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class ClearPreferenceFragmentInitAudioFile(
    private val outer: ClearPreferenceFragment,
    private val fileWrappers: List<FileWrapper>,
) : Function1<WeakReference<ClearPreferenceFragment>, Unit> {
    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        outer.runWithWeakFragment {
            val viewModel = AudioViewModel.instance
            PhoneManagerLog.debug("ClearPreferenceFragment", "audio file scan changed size = " + viewModel.totalSize)
            weak.get()?.let { fragment ->
                val formatSize = SizeFormatter.formatSize(fragment.getStorageViewModel(), viewModel.totalSize)
                fragment.triggerFileSummary(2, formatSize)
            }
            // Scan statistics are recorded on the main thread.
            withContext(Dispatchers.Main) {
                weak.get()?.let { fragment ->
                    fragment.getStorageState().scanAudioSize = AudioViewModel.instance.totalSize
                    // The count is the size of the list given at construction, not a value read
                    // from the view model.
                    fragment.getStorageState().scanAudioNum = fileWrappers.size
                    fragment.getStorageState().audioScanEnd = System.currentTimeMillis()
                }
            }
        }
    }
}
