/*
 * Enables the COUI recycler view's percent indentation only while
 * AppControlIntents.isEmbedded(context) is false. It keeps no state of its own: attach and each
 * configuration change pass a fresh check straight to setPercentIndentEnabled, and no paddings are
 * pinned during measure.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView

class AutoPercentWidthRecyclerView : COUIPercentWidthRecyclerView {
    constructor(context: Context) : super(context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Percent indent is on only while AppControlIntents.isEmbedded(context) is false, and this is checked again on
        // every configuration change.
        setPercentIndentEnabled(!AppControlIntents.isEmbedded(context))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setPercentIndentEnabled(!AppControlIntents.isEmbedded(context))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
