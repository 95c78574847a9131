/*
 * Draws a gradient ring on a filled track disc, with a dot riding the ring, and animates it
 * through the status passed to applyStatus. Spinning loops sweepAngle forever. Back-top first
 * finishes the current turn, then sweeps a solid progress arc once around. Fade-out cross-fades
 * the gradient ring back in over that solid ring. Each ValueAnimator only writes shared fields
 * (sweepAngle, fadeProgress, backTopFinished) and posts an invalidate, and onDraw reads status and
 * those fields to pick what to paint. onLayout must run before drawing looks right, because it
 * sizes arcBounds and attaches the shaders.
 */
package com.oplus.phonemanager.idleoptimize.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * The view is itself the update listener for the spin animator and both back-top animators, so all
 * three feed the same sweepAngle field.
 */
class RingAnimationView : View, ValueAnimator.AnimatorUpdateListener {

    companion object {
        private const val TAG = "RingAnimationView"

        /**
         * status starts at 0 until the constructor applies STATUS_SPINNING; for any value other
         * than these three, onDraw paints only the track.
         */
        private const val STATUS_SPINNING = 1
        private const val STATUS_BACK_TOP = 2
        private const val STATUS_FADE_OUT = 3
    }

    private var startColor: Int = 0
    private var midColor: Int = 0
    private var endColor: Int = 0

    private var arcBounds: RectF = RectF()
    /**
     * The eight colors carry no positions, so SweepGradient spaces them evenly at sevenths: start
     * blends to mid to end over the first two sevenths of the circle, and the last five sevenths
     * are solid end color.
     */
    private lateinit var gradientColors: IntArray

    private lateinit var ringPaint: Paint
    private lateinit var dotPaint: Paint
    private lateinit var trackPaint: Paint
    private lateinit var progressPaint: Paint

    private var animator: ValueAnimator? = null
    private val backTopAnimators = mutableListOf<ValueAnimator>()
    /**
     * Degrees clockwise from 12 o'clock, in the range 0 to 360, written by every angle animator.
     */
    private var sweepAngle: Float = 0f
    private var fadeProgress: Float = 0f
    /**
     * Becomes true only when the first back-top animator ends; it switches drawAnimatingRing from
     * the rotating ring to the fixed ring with a progress arc.
     */
    private var backTopFinished: Boolean = false
    private var status: Int = 0

    private var ringWidth: Int = 0

    private var onAnimationFinishListener: () -> Unit = {}

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        PhoneManagerLog.debug(TAG, "init()")

        startColor = context.getColor(R.color.animation_ring_color0)
        midColor = context.getColor(R.color.animation_ring_color1)
        endColor = context.getColor(R.color.animation_ring_color3)

        gradientColors =
            (intArrayOf(startColor, midColor, endColor, endColor, endColor, endColor, endColor,
                endColor
            ))

        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        ringPaint.isAntiAlias = true
        // Serves as the stroke width of both arcs and as the dot's diameter.
        ringWidth = context.resources.getDimensionPixelSize(R.dimen.ring_width)

        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotPaint.isAntiAlias = true
        dotPaint.color = startColor

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.isAntiAlias = true

        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackPaint.isAntiAlias = true
        trackPaint.color = context.getColor(R.color.animation_ring_color2)

        applyStatus(STATUS_SPINNING)
    }

    /**
     * trackPaint never gets a style, so it keeps Paint's default fill and paints a full disc of
     * radius width/2; the ring strokes are drawn over its edge.
     */
    private fun drawTrack(canvas: Canvas?) {
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        val radius = centerX
        val ringRadius = radius - ringWidth / 2.0f

        val angle = sweepAngle
        val xOffset = ringRadius * sin(angle / 360.0f * 2 * Math.PI)
        val yOffset = ringRadius * cos(angle / 360.0f * 2 * Math.PI)
        canvas?.drawCircle(centerX, centerY, radius, trackPaint)
    }


    /**
     * Used while status is back-top: first the same rotating picture as spinning, then a fixed
     * ring with a solid arc growing clockwise from 12 o'clock.
     */
    private fun drawAnimatingRing(canvas: Canvas?) {
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        val radius = centerX
        val ringRadius = radius - ringWidth / 2.0f

        val angle = sweepAngle
        // Worked example: at 90 degrees sin is 1 and cos is 0, so the dot sits at (centerX +
        // ringRadius, centerY), which is 3 o'clock. The y offset is subtracted because canvas y
        // grows downward.
        val xOffset = ringRadius * sin(angle / 360.0f * 2 * Math.PI)
        val yOffset = ringRadius * cos(angle / 360.0f * 2 * Math.PI)

        // dot position on the ring
        var drawX = centerX + xOffset
        var drawY = centerY - yOffset
        val dotRadius = ringWidth / 2.0f

        if (!backTopFinished) {
            // draw ring & dot
            canvas?.save()
            // SweepGradient begins its colors at 3 o'clock, so rotating by angle minus 90 moves
            // the start color onto the dot. For example, angle 90 gives rotation 0, with the
            // gradient starting at 3 o'clock where the dot is.
            val degree = angle - 90.0f
            canvas?.rotate(degree, centerX, centerY)
            canvas?.drawArc(arcBounds, 0.0f, 360.0f, false, ringPaint)
            canvas?.restore()

            canvas?.save()
            canvas?.drawCircle(drawX.toFloat(), drawY.toFloat(), dotRadius, dotPaint)
            canvas?.restore()
        } else {
            // draw ring
            canvas?.save()
            canvas?.rotate(-90.0f, centerX, centerY)
            canvas?.drawArc(arcBounds, 0.0f, 360.0f, false, ringPaint)
            canvas?.restore()

            // draw progress
            canvas?.save()
            canvas?.rotate(-90.0f, centerX, centerY)
            // After the -90 rotation, a sweep of angle from 0 starts at 12 o'clock and ends under
            // the dot, covering the gradient ring with the solid start color.
            canvas?.drawArc(arcBounds, 0.0f, angle, false, progressPaint)
            canvas?.restore()

            // draw dot
            canvas?.save()
            canvas?.drawCircle(drawX.toFloat(), drawY.toFloat(), dotRadius, dotPaint)
            canvas?.restore()
        }
    }

    /**
     * Used while spinning: the whole gradient turns with the dot, so the start color always sits
     * under it.
     */
    private fun drawSpinningRing(canvas: Canvas?) {
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        val radius = centerX
        val ringRadius = radius - ringWidth / 2.0f

        val angle = sweepAngle
        val xOffset = ringRadius * sin(angle / 360.0f * 2 * Math.PI)
        val yOffset = ringRadius * cos(angle / 360.0f * 2 * Math.PI)

        // dot position on the ring
        var drawX = centerX + xOffset
        var drawY = centerY - yOffset
        val dotRadius = ringWidth / 2.0f

        // draw ring & dot
        canvas?.save()
        val degree = angle - 90.0f
        canvas?.rotate(degree, centerX, centerY)
        canvas?.drawArc(arcBounds, 0.0f, 360.0f, false, ringPaint)
        canvas?.restore()

        canvas?.save()
        canvas?.drawCircle(drawX.toFloat(), drawY.toFloat(), dotRadius, dotPaint)
        canvas?.restore()
    }

    /**
     * The angle is fixed at 0, so the dot stays at 12 o'clock. Example: fadeProgress 0.25 gives
     * the ring and dot alpha 63 and the solid ring alpha 191.
     */
    private fun drawFadingRing(canvas: Canvas?) {
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        val radius = centerX
        val ringRadius = radius - ringWidth / 2.0f

        val angle = 0.0f
        val xOffset = ringRadius * sin(angle / 360.0f * 2 * Math.PI)
        val yOffset = ringRadius * cos(angle / 360.0f * 2 * Math.PI)

        // dot position on the ring
        var drawX = centerX + xOffset
        var drawY = centerY - yOffset
        val dotRadius = ringWidth / 2.0f

        val alpha = fadeProgress
        val track2Alpha = 1.0f - alpha

        // draw ring & dot
        canvas?.save()
        val degree = -90.0f
        canvas?.rotate(degree, centerX, centerY)
        // These alpha changes persist on the shared paints; only startSpinAnimation and the
        // fade-out end listener set them back to 255.
        ringPaint.alpha = (255 * alpha).toInt()
        canvas?.drawArc(arcBounds, 0.0f, 360.0f, false, ringPaint)
        canvas?.restore()

        canvas?.save()
        dotPaint.alpha = (255 * alpha).toInt()
        canvas?.drawCircle(drawX.toFloat(), drawY.toFloat(), dotRadius, dotPaint)
        canvas?.restore()

        // draw ring2
        canvas?.save()
        progressPaint.alpha = (255 * track2Alpha).toInt()
        canvas?.rotate(-90.0f, centerX, centerY)
        canvas?.drawArc(arcBounds, 0.0f, 360.0f, false, progressPaint)
        canvas?.restore()
    }

    /**
     * Only the spin animator is paused; the back-top and fade-out animators keep running while the
     * view is detached.
     */
    private fun pauseWhenDetached() {
        if (status == STATUS_SPINNING) {
            pauseAnimator()
        }
    }

    private fun pauseAnimator() {
        animator?.apply {
            if (isRunning) {
                pause()
            }
        }
    }

    private fun resumeWhenAttached() {
        if (status == STATUS_SPINNING) {
            resumeAnimator()
        }
    }

    private fun resumeAnimator() {
        animator?.apply {
            if (isPaused) {
                resume()
            }
        }
    }

    /**
     * The view is removed as update listener before the spin animator is cancelled, so that
     * animator can no longer write sweepAngle.
     */
    private fun startBackTopAnimation() {
        animator?.apply {
            if (isRunning) {
                pause()
                removeAllUpdateListeners()
                cancel()
            }
        }

        val backTopDuration = getBackTopDuration()
        PhoneManagerLog.debug(TAG, "back top duration $backTopDuration, due to $sweepAngle")

        // Both animators start now: animator1 runs from the current angle to 360, and animator2
        // waits out the same duration through startDelay, then sweeps 0 to 360 in 1000 ms.
        val animator1 = ValueAnimator.ofFloat(sweepAngle, 360.0f)
        animator1.duration = backTopDuration
        animator1.addUpdateListener(this)
        animator1.interpolator = LinearInterpolator()
        animator1.addListener(RestartFlagListener(animator1, this))
        animator1.start()

        val animator2 = ValueAnimator.ofFloat(0.0f, 360.0f)
        animator2.duration = 1000
        animator2.addUpdateListener(this)
        animator2.interpolator = LinearInterpolator()
        animator2.startDelay = backTopDuration
        animator2.addListener(FinishCallbackListener(animator2, this))
        animator2.start()
        // They are kept so startSpinAnimation can strip their listeners before cancelling, which
        // stops a late FinishCallbackListener from firing after a restart.
        backTopAnimators.addAll(listOf(animator1, animator2))
    }

    /**
     * This resets backTopFinished and the paint alphas that back-top and fade-out leave changed,
     * and tears down any back-top animators.
     */
    private fun startSpinAnimation() {
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        backTopAnimators.forEach {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }
        backTopAnimators.clear()

        backTopFinished = false
        ringPaint.alpha = 255
        dotPaint.alpha = 255
        progressPaint.alpha = 255

        // One 0–360 turn every 3000 ms, repeated until another status cancels it.
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(this@RingAnimationView)
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * The animator is local and is not stored, so attach and detach do not pause it, and
     * startSpinAnimation cannot cancel it.
     */
    private fun startFadeOutAnimation() {
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = 167
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            fadeProgress = it.animatedValue as Float
            postInvalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Status returns to spinning without starting the spin animator, so onDraw shows
                // the spinning ring frozen at the last sweepAngle. The guard in applyStatus lets a
                // later STATUS_SPINNING call restart the spin while the animator is not running.
                status = STATUS_SPINNING
                backTopFinished = false
                ringPaint.alpha = 255
                dotPaint.alpha = 255
                progressPaint.alpha = 255
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.start()
    }

    /**
     * This keeps the speed at 360 degrees per 1000 ms. Example: sweepAngle 270 leaves 90 degrees,
     * which gives 250 ms.
     */
    fun getBackTopDuration(): Long {
        return ((360.0f - sweepAngle) * 1000L / 360.0f).toLong()
    }

    /**
     * The callback runs when the second back-top animator ends, through FinishCallbackListener.
     */
    fun setOnAnimationFinishListener(func: () -> Unit) {
        this.onAnimationFinishListener = func
    }

    /**
     * An unknown status is still stored but starts no animation.
     */
    fun applyStatus(status: Int) {
        // A repeated status is ignored while its animation runs, so it is not restarted.
        if (this.status == status && (status != STATUS_SPINNING || animator?.isRunning == true)) {
            PhoneManagerLog.debug(TAG, "same status, return")
            return
        }
        this.status = status

        when (status) {
            STATUS_SPINNING -> startSpinAnimation()
            STATUS_BACK_TOP -> startBackTopAnimation()
            STATUS_FADE_OUT -> startFadeOutAnimation()
            else -> {
                // do nothing
            }
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        sweepAngle = animation.animatedValue as Float
        // postInvalidate rather than invalidate, so a redraw can be requested from any thread.
        postInvalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PhoneManagerLog.debug(TAG, "onAttachedToWindow")
        resumeWhenAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PhoneManagerLog.debug(TAG, "onAttachedToWindow")
        pauseWhenDetached()
    }

    /**
     * The track disc is always painted first, so each status routine draws on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawTrack(canvas)
        when (status) {
            STATUS_SPINNING -> drawSpinningRing(canvas)
            STATUS_BACK_TOP -> drawAnimatingRing(canvas)
            STATUS_FADE_OUT -> drawFadingRing(canvas)
            else -> {
                // do nothing
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // arcBounds is inset by half the stroke so the stroke fits inside the view. Example: width
        // 200 and ringWidth 20 give bounds 10 to 190, with the stroke covering 0 to 20 and 180 to
        // 200.
        val centerX = ringWidth / 2.0f
        val centerY = centerX
        val centerRight = width / 2.0f
        val centerBottom = height / 2.0f
        arcBounds.set(centerX, centerY, width - centerX, height - centerY)

        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = ringWidth.toFloat()
        ringPaint.setShader(
            SweepGradient(
                centerRight, centerBottom,
                gradientColors,
                null
            )
        )

        // A gradient of two identical colors gives the progress arc a solid start color while
        // keeping the same shader setup as the ring.
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = ringWidth.toFloat()
        progressPaint.setShader(
            SweepGradient(
                centerRight, centerBottom,
                intArrayOf(startColor, startColor),
                null
            )
        )
        PhoneManagerLog.debug(TAG, "layout $arcBounds")
    }

    /**
     * It strips the update listeners from the last back-top animator, then calls the view's finish
     * callback.
     */
    private class FinishCallbackListener(
        private val animator: ValueAnimator,
        private val view: RingAnimationView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            animator.removeAllUpdateListeners()
            view.onAnimationFinishListener.invoke()
            PhoneManagerLog.debug(TAG, "finish all animations")
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    /**
     * It flips backTopFinished when the first back-top phase ends, which moves drawing to the
     * progress phase. Removing the update listeners ensures only animator2 writes sweepAngle from
     * then on.
     */
    private class RestartFlagListener(
        private val animator: ValueAnimator,
        private val view: RingAnimationView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            animator.removeAllUpdateListeners()
            view.backTopFinished = true
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }
}
