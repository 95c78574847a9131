/*
 * Reports a changed large-file scan size. If the fragment is still alive, it formats the total
 * size and passes it to triggerFileSummary with 5. Then, on the main dispatcher, it stores the
 * size, the file count and the end time in the fragment's storage state.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.LargeFileViewModel
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class LargeFileScanSizeUpdate(
    private var weak: WeakReference<ClearPreferenceFragment>,
    private val fileWrappers: List<FileWrapper>,
) : suspend () -> Unit {

    override suspend fun invoke() {
        PhoneManagerLog.debug(
            "ClearPreferenceFragment",
            "large file scan changed size =${LargeFileViewModel.getTotalSize()}"
        )
        weak.get()?.apply {
            val size = SizeFormatter.formatSize(
                storageViewModel,
                LargeFileViewModel.getTotalSize()
            )
            triggerFileSummary(
                5,
                size
            )
        }
        // The fragment is looked up again because it may be released after the summary step.
        withContext(DispatcherProvider.main()) {
            weak.get()?.let {
                it.storageState.scanLargeSize = LargeFileViewModel.getTotalSize()
                // The count comes from the list given at construction, while the size is read from
                // LargeFileViewModel at this point.
                it.storageState.scanLargeNum = fileWrappers.size.toLong()
                it.storageState.largeFileScanEnd = System.currentTimeMillis()
            }
        }
    }
}
