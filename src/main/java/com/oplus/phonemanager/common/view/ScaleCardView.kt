/*
 * Shrinks a card to 0.92 scale while pressed and returns it to 1 on release. Touch events start
 * animations through animateScale, and each frame passes through updateScale. These methods share
 * the current animator, the last scale and a reversing flag. Touches are always passed on to the
 * card.
 */
package com.oplus.phonemanager.common.view

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import com.garberex.appcompat.cardview.COUICardView
import kotlin.math.min

class ScaleCardView : COUICardView {

    private var animator: ValueAnimator? = null
    private val interpolator: Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
    private var reversing = false
    /**
     * Last applied scale; a release animation starts from it.
     */
    private var currentScale = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animateScale(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animateScale(false)
            }
        }
        return super.onTouchEvent(event)
    }

    private fun animateScale(scaling: Boolean) {
        // 按下动画刚开始时松手，不取消按下动画，稍后在更新回调中再反向
        reversing = false
        val lastAnimator = this.animator
        if (lastAnimator != null && lastAnimator.isRunning) {
            reversing =
                !scaling && lastAnimator.currentPlayTime < lastAnimator.duration * 0.4f
            if (!reversing) {
                lastAnimator.cancel()
            }
        }
        if (!reversing) {
            // A press runs from 1 to 0.92 in 200 ms; a release runs from currentScale to 1 in 340
            // ms.
            val animator: ValueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(
                    "scaleHolder", if (scaling) 1f else currentScale,
                    if (scaling) 0.92f else 1f
                )
            ).apply {
                // Stored before start so the next touch can inspect or cancel it.
                this@ScaleCardView.animator = this
                interpolator = this@ScaleCardView.interpolator
                duration = (if (scaling) 200 else 340).toLong()
                addUpdateListener {
                    updateScale(this@ScaleCardView, scaling, it)
                }
            }
            animator.start()
        }
    }

    private fun updateScale(scaleCardView: ScaleCardView, scaling: Boolean, animation: ValueAnimator) {
        currentScale = animation.getAnimatedValue("scaleHolder") as Float
        // Only a press animator can reverse. After cancel it is no longer running, so
        // animateScale(false) resets reversing and starts the release from the scale reached.
        // Example: a release at 60 ms reverses on the first frame after 80 ms.
        if (reversing && scaling
            && animation.currentPlayTime > animation.duration * 0.4f
        ) {
            // 缩放状态反向开始返回，只反向一次
            animation.cancel()
            animateScale(false)
        } else {
            // Clamped to the range 0.92 to 1 before it is applied.
            currentScale = Math.max(0.92f, min(1f, currentScale))
            scaleX = currentScale
            scaleY = currentScale
            invalidate()
        }
    }

}
