/*
 * A COUI check box whose drawables jump straight to each new state instead of animating.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.checkbox.COUICheckBox

class NoAnimateCheckBox : COUICheckBox {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setState(state: Int) {
        super.setState(state)
        // Runs on every state change, including changes made in code.
        this.jumpDrawablesToCurrentState()
    }
}
