/*
 * A loading overlay that inflates its own layout into itself, binds the container and progress
 * bar, and applies the spinner style during construction. refreshProgressStyle can be called again
 * later to reapply the background and animation.
 */
package com.oplus.feedback.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.customer.feedback.sdk.R

class FbLoadingView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    @JvmField
    var loadingContainer: View?
    @JvmField
    var progressBar: ProgressBar?

    init {
        inflate(context, R.layout.fb_loading_view, this)
        loadingContainer = findViewById(R.id.rl_loading)
        progressBar = findViewById(R.id.pb_loading)
        val loadingTextView: TextView = findViewById(R.id.tv_loading)
        refreshProgressStyle()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun refreshProgressStyle() {
        val progressStyle = context.getDrawable(R.drawable.fb_progress_anim)
        // Bounds are read from the old drawable before it is replaced so the new animation keeps
        // the same size and position.
        val bounds = progressBar?.indeterminateDrawable?.bounds
        loadingContainer?.setBackgroundColor(context.getColor(R.color.fb_loading_container_background_color))
        progressBar?.indeterminateDrawable = progressStyle
        // With no previous drawable the bounds fall back to an empty Rect.
        progressBar?.indeterminateDrawable?.bounds = bounds ?: Rect()
    }
}
