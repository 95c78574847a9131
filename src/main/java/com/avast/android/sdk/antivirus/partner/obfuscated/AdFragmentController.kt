/*
 * Passes a context and an optional preference fragment and ad preference, both null by default, up
 * to BaseAdController, and adds pause, resume and destroy hooks that have empty bodies.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import com.oplus.phonemanager.common.ad.AdPreference

class AdFragmentController(
    context: Context,
    fragmentCompat: PreferenceFragmentCompat? = null,
    preference: AdPreference? = null
) : BaseAdController(context, fragmentCompat, preference) {


    fun onPauseAd() {
    }

    fun onResumeAd() {
    }

    fun onDestroyAd() {
    }
}
