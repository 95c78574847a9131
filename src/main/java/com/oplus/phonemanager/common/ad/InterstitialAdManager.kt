/*
 * AdvertManager subclass whose host and preference default to null, so a context alone builds it.
 * Its parameterless loadAd, showAd and release do nothing when called.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import com.oplus.phonemanager.common.ad.entity.AdvertManager

/**
 * @ClassName InterstitialAdManager
 * @Description interstitial ad manager.
 */
class InterstitialAdManager(
    context: Context?, host: PreferenceFragmentCompat? = null,
    adPreference: AdPreference? = null,
) : AdvertManager(context, host, adPreference) {
    fun loadAd() {
    }


    fun showAd() {
    }

    fun release() {

    }
}
