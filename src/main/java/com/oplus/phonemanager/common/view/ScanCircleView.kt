package com.oplus.phonemanager.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * The main page's score ring: an arc over a faint track, as long as the score out of 100, green
 * from 70 and red below. A new score runs up or down to its value, telling each step to
 * onScoreChangeListener and the end to onScoreAnimEndListener. While scanning, the arc turns.
 */
class ScanCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var onScoreChangeListener: ((Int) -> Unit)? = null
    var onScoreAnimEndListener: ((Int) -> Unit)? = null

    /** The backgrounds behind the ring, shown in turn when its colour changes. */
    var bgView: ImageView? = null
    var bgBackupView: View? = null
    var waveView: ScanCircleWaveView? = null

    var curScore: Int = 100
        private set

    private var scoreAnimator: ValueAnimator? = null
    private var rotateAnimator: ValueAnimator? = null
    private var rotation = 0f
    private val arcRect = RectF()
    private val strokeWidth = 6f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ScanCircleView.strokeWidth
        color = Color.argb(0x1F, 0, 0, 0)
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ScanCircleView.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }

    /** Whether a score is still running to its value. */
    val isScoreAnimating: Boolean
        get() = scoreAnimator?.isRunning == true

    /** The score the ring shows now, which may still be running to the last one set. */
    val curShowingScore: Int
        get() = curScore

    private var isRed = false

    /**
     * Shows the score, running to it over up to a second when animate is set (or over duration);
     * stopScoreNumber keeps the number where it is while the ring runs on.
     */
    @JvmOverloads
    fun setScore(score: Int, animate: Boolean, duration: Long? = null, stopScoreNumber: Boolean = false) {
        val target = score.coerceIn(0, 100)
        // The running score is cut short, not ended: its end listener is dropped before the cancel.
        scoreAnimator?.run { removeAllListeners(); cancel() }
        if (!animate || target == curScore) {
            applyScore(target, stopScoreNumber)
            onScoreAnimEndListener?.invoke(target)
            return
        }
        scoreAnimator = ValueAnimator.ofInt(curScore, target).apply {
            this.duration = duration ?: (Math.abs(target - curScore) * 20L).coerceAtMost(1000L)
            interpolator = LinearInterpolator()
            addUpdateListener { applyScore(it.animatedValue as Int, stopScoreNumber) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    onScoreAnimEndListener?.invoke(curScore)
                }
            })
            start()
        }
    }

    /**
     * Turns the arc while a scan runs; stopping leaves it where it is.
     */
    fun setSelfRotating(rotating: Boolean) {
        if (!rotating) {
            rotateAnimator?.cancel()
            rotateAnimator = null
            return
        }
        if (rotateAnimator != null) {
            return
        }
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 1500L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                rotation = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun release() {
        scoreAnimator?.run { removeAllListeners(); cancel() }
        rotateAnimator?.cancel()
        scoreAnimator = null
        rotateAnimator = null
        onScoreChangeListener = null
        onScoreAnimEndListener = null
    }

    private fun applyScore(score: Int, stopScoreNumber: Boolean = false) {
        if (score == curScore) {
            return
        }
        curScore = score
        if (!stopScoreNumber) {
            onScoreChangeListener?.invoke(score)
        }
        invalidate()
    }

    /** Draws the arc red (risks found) or by the score, after delay ms; the change itself is at once. */
    fun setRedState(red: Boolean, animate: Boolean, duration: Long, delay: Long) {
        if (isRed == red) {
            return
        }
        isRed = red
        if (animate && delay > 0) {
            postDelayed({ invalidate() }, delay)
        } else {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        arcRect.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawOval(arcRect, trackPaint)
        arcPaint.color = if (isRed || curScore < 70) Color.rgb(0xE5, 0x39, 0x35) else Color.rgb(0x2A, 0xB8, 0x5E)
        canvas.drawArc(arcRect, rotation - 90f, 360f * curScore / 100f, false, arcPaint)
    }
}
