package com.oplus.phonemanager

import androidx.fragment.app.Fragment
import com.avast.android.sdk.antivirus.partner.obfuscated.j31

/**
 *  如果[extrasProducer] 返回了有效值，则直接返回该值
 *  如果[extrasProducer]未给出有效值,则返回Activity的创建扩展数据
 *
 */
class ActivityViewModelExtrasProducer(
  private val extrasProducer: (() -> j31?)?,
  private val fragment: Fragment
) :
  Function0<j31> {
  override fun invoke(): j31 {
    val ya = extrasProducer
    // A null producer and a producer returning null both fall back to the activity's default
    // extras.
    if (ya != null) {
      val j = ya.invoke()
      if (j != null) {
        return j
      }
    }
    return fragment.requireActivity().defaultViewModelCreationExtras
  }
}
