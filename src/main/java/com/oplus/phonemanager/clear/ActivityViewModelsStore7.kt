package com.oplus.phonemanager.clear

import androidx.fragment.app.Fragment
import com.avast.android.sdk.antivirus.partner.obfuscated.qg6

/**
 * Supplies the view model store of the activity hosting [fragment].
 */
class ActivityViewModelsStore7(
    private val fragment: Fragment
) : () -> qg6 {
    override fun invoke(): qg6 {
        // Throws if the fragment is not attached, so the store is shared with the activity.
        return fragment.requireActivity().viewModelStore
    }
}
