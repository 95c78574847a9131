package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.Context
import android.view.View
import com.oplus.phonemanager.common.ad.AdContainerCallback
import java.lang.ref.WeakReference

/**
 * The ad of a cleanup page's ad position, put into the container that the page's list binds. No
 * ad service answers in this build, so nothing is loaded and the container stays hidden.
 */
class ScanAdLoader(
    private val context: Context,
    val posId: String,
    val placement: String
) : AdContainerCallback {
    private var activity: WeakReference<Activity>? = null
    private var prepared = false
    private var adListener: AdLoadListener? = null

    fun bindActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun setAdListener(listener: AdLoadListener?) {
        adListener = listener
    }

    fun prepare() {
        prepared = true
    }

    fun loadAd() {
        PhoneManagerLog.debug("ScanAdLoader", "loadAd $posId prepared=$prepared: no ad service")
    }

    override fun onBind(adContainer: View) {
        adContainer.visibility = View.GONE
    }
}
