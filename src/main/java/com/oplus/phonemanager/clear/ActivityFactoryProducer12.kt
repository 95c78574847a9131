/*
 * Hands out the host activity's default ViewModel factory when invoked.
 */
package com.oplus.phonemanager.clear

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer12(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException if the fragment is detached.
        return this.fragment.requireActivity().defaultViewModelProviderFactory;
    }

}
