/*
 * Maps a three-state COUI check box onto a boolean checked API, with checked stored as state 2 and
 * unchecked as 0; every constructor drops the background drawable.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.checkbox.COUICheckBox

class COUIAdaptSingleBox : COUICheckBox {

    constructor(context: Context) : super(context) {
        setBackgroundDrawable(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundDrawable(null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setBackgroundDrawable(null)
    }

    /**
     * Only state 2 reads as true, so a state of 1 reports unchecked.
     */
    override fun isChecked(): Boolean {
        return super.getState() == 2
    }

    override fun setChecked(checked: Boolean) {
        super.setState(if (checked) 2 else 0)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(button: COUICheckBox, isChecked: Boolean)
    }

    /**
     * A null listener still replaces any earlier state listener, with one that does nothing.
     */
    fun setOnCheckedChangeListener(onCheckChangeListener: OnCheckedChangeListener?) {
        setOnStateChangeListener { couiCheckBox, state ->
            if (onCheckChangeListener != null) {
                onCheckChangeListener.onCheckedChanged(couiCheckBox, state == 2)
            }
        }
    }

}
