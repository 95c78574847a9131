/*
 * Bind listener that TemplateAdPreference calls with each bound item view.
 */
package com.oplus.phonemanager.common.ad

import android.view.View

interface AdContainerCallback : AdPreference.OnBindListener {
    override fun onBind(adContainer: View)
}
