/*
 * Applies later result updates to the shared saveSet. Results that still qualify for saving
 * replace any equal entry, and those that no longer qualify remove every entry with the same
 * identify.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import java.util.concurrent.CopyOnWriteArraySet

internal class ScanApksCloudUpdater(
    private val manager: VirusScanManagerImpl,
    private val saveSet: CopyOnWriteArraySet<ScanResult>
) : FlowCollector<ScanEvent> {
  override suspend fun emit(value: ScanEvent) {
    // Updating the result
    val result = value.result
    if (result != null) {
      if (manager.shouldSaveResult(result)) {
        // add returns false for an equal element already present; removing and re-adding leaves
        // the newest instance in the set.
        if (!saveSet.add(result)) {
          PhoneManagerLog.debug("VirusScanManagerImpl", "scanApks update result")
          saveSet.remove(result)
          saveSet.add(result)
        }
      } else {
        // Matching is by identify, not equality, so entries go even if other fields differ.
        saveSet.removeIf { it.identify == result.identify }
      }
    }
  }
}
