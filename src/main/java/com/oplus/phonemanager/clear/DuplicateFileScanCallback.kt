package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.category.data.DuplicateFileViewModel
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

// Refreshes the duplicate file summary and records the scan result when the scanned size changes.
class DuplicateFileScanCallback(
    private var fragment: ClearPreferenceFragment,
) : (WeakReference<ClearPreferenceFragment>) -> Unit {
    /**
     * Only launching the task uses the strong fragment field. The passed weak reference is read
     * again at each later step, so a step finds null and is skipped once the fragment is
     * collected.
     */
    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        ClearPreferenceFragment.launchTask(fragment){
            PhoneManagerLog.debug("ClearPreferenceFragment", "duplicate file scan changed size =${DuplicateFileViewModel.getTotalSizeValue()}")
            weak.get()?.apply {
                val size = SizeFormatter.formatSize(
                    ClearPreferenceFragment.getStorageViewModel(this), DuplicateFileViewModel.getTotalSizeValue()
                )
                ClearPreferenceFragment.triggerFileSummary(this, 6, size)
            }
            // The state fields are written inside withContext(DispatcherProvider.main()), after the summary step. If
            // the fragment is gone by then, nothing is recorded.
            withContext(DispatcherProvider.main()) {
                weak.get()?.let {
                    ClearPreferenceFragment.getStorageState(it).M = DuplicateFileViewModel.getTotalSizeValue()
                    ClearPreferenceFragment.getStorageState(it).T = DuplicateFileViewModel.getCount()
                    // Wall-clock time, so it moves if the device clock is changed.
                    ClearPreferenceFragment.getStorageState(it).u = System.currentTimeMillis()
                }
            }
        }
    }
}
