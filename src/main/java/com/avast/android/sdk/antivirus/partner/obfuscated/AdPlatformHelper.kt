package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.ad.entity.AdvertPlatform

/**
 * Default advertisement platform helper; reports no available advertisement platform.
 */
object AdPlatformHelper {
    
    /**
     * The setter is private and nothing here reassigns it, so callers always read OPLUS.
     */
    var platform: AdvertPlatform = AdvertPlatform.OPLUS
        private set
    
    /**
     * Always false, whether or not initialize was called.
     */
    fun isAvailable(): Boolean = false
    
    fun initialize(context: Context?) {
        // No-op
    }
    
    fun validateContext(context: Context): Unit = Unit
}
