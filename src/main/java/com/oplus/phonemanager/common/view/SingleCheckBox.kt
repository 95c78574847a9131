/*
 * Checkbox that never displays the partial state 1, showing and reporting it as unchecked 0, while
 * realState keeps the value last requested.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.checkbox.COUICheckBox

class SingleCheckBox : COUICheckBox {
    var realState: Int = getState()

    constructor(context: Context) : super(context)

    // The partial state (1) is reported and applied as unchecked (0)
    override fun getState(): Int {
        return if(super.getState() == 1)
            0
        else
            super.getState()
    }

    /**
     * realState stores the requested state, 1 included, so callers can still read a partial state
     * that the box does not display.
     */
    override fun setState(state: Int) {
        realState = state
        super.setState(if(state == 1) 0 else state)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
