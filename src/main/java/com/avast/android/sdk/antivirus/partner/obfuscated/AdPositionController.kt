/*
 * Ad controller for a preference screen, built on BaseAdController. Setting a result callback
 * first starts the base class ad load and only then stores the callback, which takes an AdResult.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.preference.PreferenceFragmentCompat
import android.content.Context
import com.oplus.phonemanager.common.ad.AdPreference

class AdPositionController(context: Context?, fragmentCompat: PreferenceFragmentCompat?, preference: AdPreference?, adPosition: String) :
    BaseAdController(context, fragmentCompat, preference) {
    private var resultCallback: ((AdResult) -> Unit)? = null

    fun setResultCallback(resultCallBack: ((AdResult) -> Unit)?) {
        super.loadAd()
        this.resultCallback = resultCallBack
    }
}
