/*
 * A FrameLayout that inflates the common no-file empty-state layout into itself from every
 * constructor. It keeps the inner empty-state view in normalEmptyView, and show only makes the
 * whole view visible.
 */
package com.oplus.phonemanager.clear.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class AdEmptyView : FrameLayout {
    /**
     * This is set in initView, which every constructor calls, so it is ready once construction
     * ends.
     */
    lateinit var normalEmptyView: View

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the layout, so inflate returns this FrameLayout
        // itself, cast to ViewGroup.
        val view = LayoutInflater.from(context).inflate(
            com.oplus.phonemanager.common.R.layout.common_empty_view_no_file, this
        ) as ViewGroup
        normalEmptyView = view.findViewById(com.oplus.phonemanager.common.R.id.common_empty_state_view)
    }

    fun show() {
        visibility = VISIBLE
    }

    companion object {

    }
}
