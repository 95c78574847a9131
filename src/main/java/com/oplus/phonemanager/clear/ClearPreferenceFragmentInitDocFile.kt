/*
 * Handles a changed document scan result inside launchInFragment. It logs DocFileViewModel's
 * total, formats that total and passes it to triggerFileSummary under key 3. On the main thread it
 * then writes the total, the file count from the held list and the end time into storageState.
 * Each step reads the weak reference again, so work for a released fragment is skipped.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.oplus.phonemanager.clear.category.data.DocFileViewModel
import com.oplus.phonemanager.clear.category.data.FileWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class ClearPreferenceFragmentInitDocFile(
    private val outer: ClearPreferenceFragment,
    private val fileWrappers: List<FileWrapper>,
) : Function1<WeakReference<ClearPreferenceFragment>, Unit> {
    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        outer.launchInFragment {
            val viewModel = DocFileViewModel
            PhoneManagerLog.debug("ClearPreferenceFragment", "doc file scan changed size =" + viewModel.getTotalSize())
            weak.get()?.let { fragment ->
                val formatSize = SizeFormatter.formatSize(fragment.storageViewModel, viewModel.getTotalSize())
                fragment.triggerFileSummary(3, formatSize)
            }
            // Scan statistics are recorded on the main thread.
            withContext(Dispatchers.Main) {
                // getTotalSize is called again here instead of reusing the earlier value, so the
                // stored size is whatever the view model reports at this point.
                weak.get()?.let { fragment ->
                    fragment.storageState.scanDocSize = DocFileViewModel.getTotalSize()
                    fragment.storageState.scanDocNum = fileWrappers.size
                    fragment.storageState.docScanEnd = System.currentTimeMillis()
                }
            }
        }
    }
}
