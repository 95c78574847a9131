/*
 * A FrameLayout with only the three standard view constructors and no added behavior. It is the ad
 * view type passed to the bind hooks of BaseAppDistActivity.
 */
package com.oplus.phonemanager.clear.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SingleAppAdView : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

}
