/*
 * Hands out the host activity's default view-model factory for a fragment; requireActivity throws
 * if the fragment is not attached.
 */
package com.oplus.phonemanager.virusdetect

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
