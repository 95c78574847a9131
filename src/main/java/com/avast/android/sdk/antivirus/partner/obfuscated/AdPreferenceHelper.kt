/*
 * Ad controller that hands its nullable context, preference fragment and ad preference unchanged
 * to BaseAdController; its resume and ad-type-change hooks have empty bodies.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import com.oplus.phonemanager.common.ad.AdPreference

class AdPreferenceHelper (
    context: Context?,
    fragmentCompat: PreferenceFragmentCompat?,
    preference: AdPreference?
) : BaseAdController(context, fragmentCompat, preference) {

    fun onResumeAd() {
    }

    fun onAdTypeChanged(adType: String) {
    }

    companion object
}
