/*
 * Supplies CreationExtras for a ViewModel lookup: a non-null result from the optional producer
 * wins, otherwise the hosting activity's default extras are used.
 */
package com.oplus.phonemanager

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *  如果[extrasProducer] 返回了有效值，则直接返回该值
 *  如果[extrasProducer]未给出有效值,则返回Activity的创建扩展数据
 *
 */
class ActivityViewModelExtrasProducer(
  private val extrasProducer: (() -> CreationExtras?)?,
  private val fragment: Fragment
) :
  Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    val ya = extrasProducer
    if (ya != null) {
      val j = ya.invoke()
      if (j != null) {
        return j
      }
    }
    // Reached when the producer is absent or returns null; requireActivity throws if the fragment
    // is not attached.
    return fragment.requireActivity().defaultViewModelCreationExtras
  }
}
