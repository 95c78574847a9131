/*
 * Returns the activity's ViewModelStore, letting fragments that share one activity reach the same
 * view model instances.
 */
package com.oplus.phonemanager.clear

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer10(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return this.fragment.requireActivity().viewModelStore;
    }

}
