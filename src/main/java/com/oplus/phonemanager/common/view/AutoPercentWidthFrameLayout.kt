/*
 * Lets a COUI percent-width frame layout give up its percent indentation and keep fixed paddings
 * while AppControlIntents.isEmbedded(context) is true. The check runs on attach and again on each
 * configuration change, and its result is stored in useFixedPadding. onMeasure reads that flag on
 * every measure pass to decide whether to reapply the captured paddings.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout

class AutoPercentWidthFrameLayout : COUIPercentWidthFrameLayout {
    private var useFixedPadding = false
    /**
     * Read once during construction, after the superclass constructor has applied XML attributes.
     * In fixed mode, start or end padding set later by anyone else is overwritten on the next
     * measure.
     */
    private var startPadding = paddingStart
    private var endPadding = paddingEnd

    constructor(context: Context) : super(context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // While AppControlIntents.isEmbedded(context) is true, percent indent is turned off and onMeasure pins the
        // paddings instead.
        useFixedPadding = AppControlIntents.isEmbedded(context)
        setPercentIndentEnabled(!useFixedPadding)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        useFixedPadding = AppControlIntents.isEmbedded(context)
        setPercentIndentEnabled(!useFixedPadding)
    }

    // With percent indent off, restore the paddings captured at construction
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (useFixedPadding) {
            setPadding(startPadding, paddingTop, endPadding, paddingBottom)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
