/*
 * A preference row that shows the AI engine's status, using a fixed layout set at construction.
 * Each bind fills a scrollable title and applies group-position styling. Once a bean has been
 * supplied, it also picks the description and Lottie animation from the bean's status fields.
 * setOptimizeBean stores the bean and triggers a rebind.
 */
package com.oplus.phonemanager.idleoptimize.aiengine

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.coloros.phonemanager.idleoptimize.optimize.AiAppOptimizeBean
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.clear.widget.clear.BasePreference
import com.oplus.phonemanager.idleoptimize.R

class AIEngineStatusPreference(context: Context, attrs: AttributeSet) : BasePreference(context, attrs) {

    private var optimizeBean: AiAppOptimizeBean? = null

    companion object {
        /**
         * Down and move stop the parent from intercepting touches so the title can scroll; up
         * releases it. Returning false lets the view still handle the event itself.
         */
        private fun handleTouchScroll(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            return false
        }
    }
    init {
        setLayoutResource(R.layout.ai_optimize_status_freference)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Safe casts give null for a missing or mismatched view, and every later use is null-safe.
        val animationView = holder.findViewById(R.id.animation_ai_optimize_status) as? LottieAnimationView
        val titleTextView = holder.findViewById(R.id.tv_optimize_status_title) as? COUITextView
        val descTextView = holder.findViewById(R.id.tv_optimize_status_desc) as? COUITextView
        // The scrolling movement method lets a long title scroll inside its view rather than being
        // cut off.
        titleTextView?.movementMethod = ScrollingMovementMethod.getInstance()
        titleTextView?.text = context.getString(R.string.ai_permformace_engine_content_desc)
        titleTextView?.setOnTouchListener { view, event ->
           handleTouchScroll(view, event)
        }
        // Until setOptimizeBean runs, only the title and position styling are applied.
        optimizeBean?.apply {
            // Either status condition selects the result text and animation; otherwise the plural
            // text is filled with predictDays, so 3 picks the plural form for 3 and inserts 3.
            if (openStatus == 0 || monitoryStatus == 1) {
                descTextView?.text = context.getString(R.string.ai_permformace_engine_init_result)
                animationView?.setAnimation(R.raw.animation_ai_optime_result)
                animationView?.playAnimation()
            } else {
                descTextView?.text = context.resources.getQuantityString(
                    R.plurals.ai_permformace_engine_init_content,
                    predictDays,
                    predictDays
                )
                animationView?.setAnimation(R.raw.animation_ai_optimizing)
                animationView?.playAnimation()
            }
        }
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            PreferenceGroupPosition.getPositionInGroup(this)
        )
    }

    /**
     * notifyChanged makes the list rebind this row, so the new bean reaches onBindViewHolder.
     */
    fun setOptimizeBean(optimizeBean: AiAppOptimizeBean) {
        this.optimizeBean = optimizeBean
        notifyChanged()
    }
}
