/*
 * Frame layout that holds a single-app ad. The three standard constructors let it be built in code
 * or inflated from XML.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

@Suppress("UNUSED_PARAMETER")
class SingleAppAdView : FrameLayout, AdVisibility {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)
}
