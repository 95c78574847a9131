package com.oplus.phonemanager.clear

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the default view model factory of the activity hosting [fragment].
 */
class ActivityViewModelsFactory6(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is not attached; the activity's factory is used, not the
        // fragment's.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
