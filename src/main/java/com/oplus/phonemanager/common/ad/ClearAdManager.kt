/*
 * AdvertManager subclass for the clear module that forwards its three nullable arguments to the
 * base and adds parameterless loadAd and showAd that do nothing when called.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import com.oplus.phonemanager.common.ad.entity.AdvertManager

/**
 * @ClassName ClearAdManager
 * @Description clear module ad manager.
 */
class ClearAdManager(
    context: Context?,
    host: PreferenceFragmentCompat?,
    adPreference: AdPreference?,
) : AdvertManager(context, host, adPreference) {
    fun loadAd() {
    }

    fun showAd() {
    }
}
