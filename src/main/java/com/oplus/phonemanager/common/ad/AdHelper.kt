package com.oplus.phonemanager.common.ad

import android.content.Context
import com.oplus.phonemanager.common.feature.FeatureOption

object AdHelper {
    /** The personalized-service privacy policy exists where personalization does: export regions outside the EU. */
    @JvmStatic
    fun isPersonalizedServiceSupported(context: Context): Boolean = FeatureOption.isPersonalizationEnabled()
}
