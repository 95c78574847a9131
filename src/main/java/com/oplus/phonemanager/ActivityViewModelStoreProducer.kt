package com.oplus.phonemanager

import androidx.fragment.app.Fragment
import com.avast.android.sdk.antivirus.partner.obfuscated.qg6

/**
 * 提供作用域为 Activity 的 ViewModelStore
 *
 */
class ActivityViewModelStoreProducer(private val fragment: Fragment) :
  Function0<qg6> {
  override fun invoke(): qg6 {
    // Throws if the fragment is not attached to an activity.
    return fragment.requireActivity().viewModelStore
  }
}
