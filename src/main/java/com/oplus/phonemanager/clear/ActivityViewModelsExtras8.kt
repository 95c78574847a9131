package com.oplus.phonemanager.clear

import androidx.fragment.app.Fragment
import com.avast.android.sdk.antivirus.partner.obfuscated.j31

/**
 * Supplies the creation extras from [extrasProducer], falling back to the
 * default creation extras of the activity hosting [fragment].
 */
class ActivityViewModelsExtras8(
    private val extrasProducer: (() -> j31)?,
    private val fragment: Fragment
) : () -> j31 {
    override fun invoke(): j31 {
        // The local copy lets the nullable property be smart-cast before it is called.
        val producer = extrasProducer
        if (producer != null) {
            val extrasFromProducer = producer.invoke()
            if (extrasFromProducer != null) {
                return extrasFromProducer
            }
        }
        // Reached when no producer is given or it yields null; throws if the fragment is not
        // attached.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
