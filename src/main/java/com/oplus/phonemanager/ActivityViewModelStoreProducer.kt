/*
 * Returns the hosting activity's ViewModelStore, so ViewModels fetched through it are shared at
 * activity scope.
 */
package com.oplus.phonemanager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 提供作用域为 Activity 的 ViewModelStore
 *
 */
class ActivityViewModelStoreProducer(private val fragment: Fragment) :
  Function0<ViewModelStore> {
  override fun invoke(): ViewModelStore {
    return fragment.requireActivity().viewModelStore
  }
}
