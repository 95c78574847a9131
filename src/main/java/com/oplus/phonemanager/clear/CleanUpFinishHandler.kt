/*
 * When invoked, launches work in the fragment and, once scanning has finished, runs a fixed call
 * sequence on the APK view model, with the middle calls on the main dispatcher.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CleanUpFinishHandler(val fragment:ClearPreferenceFragment):Function1<WeakReference<ClearPreferenceFragment>,Unit> {

    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        fragment.launchInFragment {
            if (fragment.getScanFinished()){
                // Nothing runs if the referenced fragment is gone or returns no view model.
                weak.get()?.getApkViewModel2()?.let {
                    it.o()
                    withContext(Dispatchers.Main){
                        it.b()
                        // The !! throws if no tertiary ad id is set.
                        it.a(AdSlotIds.getTertiaryAdId()!!)
                    }
                    it.j()
                }
            }
        }
    }
}
