/*
 * Gives a fragment its host activity's view-model store, so view models are shared at activity
 * scope.
 */
package com.oplus.phonemanager.virusdetect

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
