/*
 * A list row inflated from clear_special_item_jump_layout, holding a title, a round icon, a
 * summary and a button. The constructors inflate the row and look up the child views. The setters
 * then fill those views, and the button's click listener is passed in from outside. The summary is
 * parsed as HTML, so markup in it is rendered.
 */
package com.oplus.phonemanager.clear.specialclear.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.RoundImageView

class SpecialItemJumpView : SpecialItemView {
    private var titleView: TextView? = null
    private var iconView: RoundImageView? = null
    private var summaryView: TextView? = null
    private var jumpButton: COUIButton? = null

    /**
     * Always reports a height of 0.
     */
    override fun getItemHeight(): Int {
        return 0
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * Inflates into this view itself. The unchecked casts throw if an id is missing or has another
     * view type.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.clear_special_item_jump_layout, this)
        titleView = findViewById<View>(R.id.cleaner_title) as TextView
        summaryView = findViewById<View>(R.id.cleaner_summary) as TextView
        iconView = findViewById<View>(R.id.cleaner_icon) as RoundImageView
        jumpButton = findViewById<View>(R.id.jump_button) as COUIButton
    }

    fun setButtonClickListener(listener: OnClickListener?) {
        jumpButton?.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    fun setRoundImageView(icon: Drawable?) {
        iconView?.setImageDrawable(icon)
    }

    fun setSummary(summary: String) {
        // Parsed with the legacy HTML mode. Each call makes the summary visible, so callers hide
        // it by not calling this method.
        summaryView?.text = Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY)
        summaryView?.visibility = VISIBLE
    }
}
