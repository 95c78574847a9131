/*
 * Supplies the hosting activity's default ViewModelProvider.Factory rather than the fragment's;
 * requireActivity throws if the fragment is detached.
 */
package com.oplus.phonemanager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 *  提供 Activity 默认的 [ViewModelProvider.Factory]
 *
 */
class ActivityViewModelFactoryProducer(private val fragment: Fragment) :
  Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    return fragment.requireActivity().defaultViewModelProviderFactory
  }

}
