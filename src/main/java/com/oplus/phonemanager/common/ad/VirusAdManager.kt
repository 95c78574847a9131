/*
 * AdvertManager subclass that ties showing an ad to storing an r3 result listener, and adds a
 * release that does nothing.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.r3
import com.oplus.phonemanager.common.ad.entity.AdvertManager

/**
 * 专门为杀毒Ad设置监听类，以及处理结果返回
 */
class VirusAdManager(
    context: Context?, host: PreferenceFragmentCompat? = null,
    adPreference: AdPreference? = null,
) : AdvertManager(context, host, adPreference) {

    private var resultListener: ((av: r3?) -> Unit)? = null

    /**
     * The base showAd runs with the activity first, and only then is the stored listener replaced;
     * null clears it.
     */
    fun showAd(activity: AppCompatActivity?, listener: ((av: r3?) -> Unit)?) {
        super.showAd(activity)
        this.resultListener = listener
    }

    fun release() {}

}
