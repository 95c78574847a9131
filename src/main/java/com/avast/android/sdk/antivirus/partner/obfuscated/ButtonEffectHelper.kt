package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Configuration
import android.view.View

/**
 * The UI library's press effect holder for a large button (effect type 0): it keeps the button
 * while the page lives, redraws it at rest on a configuration change and lets go of it on release.
 */
class ButtonEffectHelper(private var view: View?, private val effectType: Int) {

    fun onConfigurationChanged(newConfig: Configuration) {
        restore()
    }

    fun release() {
        restore()
        view = null
    }

    private fun restore() {
        view?.let {
            it.animate().cancel()
            it.scaleX = 1f
            it.scaleY = 1f
        }
    }
}
