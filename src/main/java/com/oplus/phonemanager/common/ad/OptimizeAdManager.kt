/*
 * AdvertManager subclass that holds one optional result listener taking an r3 value.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.r3
import com.oplus.phonemanager.common.ad.entity.AdvertManager

/**
 * @FileName: OptimizeAdManager.kt
 * @BelongsPackage: com.oplus.phonemanager.common.ad
 */
class OptimizeAdManager(
    context: Context?,
    host: PreferenceFragmentCompat?,
    adPreference: AdPreference?
) : AdvertManager(context, host, adPreference) {

    private var resultListener: ((av: r3?) -> Unit)? = null

    /**
     * Runs prepare, which this class does not override, before replacing any earlier listener;
     * passing null clears it.
     */
    fun setResultListener(listener: ((ad: r3?) -> Unit)?) {
        super.prepare()
        this.resultListener = listener
    }


}
