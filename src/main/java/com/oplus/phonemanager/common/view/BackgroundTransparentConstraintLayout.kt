/*
 * Paints a ConstraintLayout background as a vertical gradient from a red or green top pair down to
 * a bottom color that is transparent by day and black at night. Palette changes come either at
 * once through setColorRed or as a blend of ANIMATION_DURATION milliseconds through
 * setColorRedWithAnimation. Both paths cancel the current colorAnimator first, so only one blend
 * writes startColor and middleColor at a time. The listener receives each new top and middle pair.
 */
package com.oplus.phonemanager.common.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.R

class BackgroundTransparentConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * In milliseconds, the unit ValueAnimator.duration uses.
         */
        private const val ANIMATION_DURATION = 600L
    }

    private lateinit var paint: Paint
    private var gradient: LinearGradient? = null
    private var startColor = 0
    private var middleColor = 0
    private var endColor = 0
    private var greenColor1 = 0
    private var greenColor2 = 0
    private var redColor1 = 0
    private var redColor2 = 0
    /**
     * The palette last asked for; it is used to skip repeat animation requests and to restore the
     * state after a configuration change.
     */
    private var colorRed = false
    private var bounds: RectF? = null
    private var colorAnimator: ValueAnimator? = null

    interface OnColorChangeListener {
        /**
         * The second argument is middleColor, the halfway stop.
         */
        fun onColorChanged(startColor: Int, endColor: Int)
    }

    var onColorChangeListener: OnColorChangeListener? = null

    init {
        // Day values first; loadColors then switches to the night set when DarkModeUtils.isNightMode(context) is true.
        endColor = context.getColor(R.color.common_transparent_color)
        greenColor1 = context.getColor(R.color.main_bg_green_color_1)
        greenColor2 = context.getColor(R.color.main_bg_green_color_2)
        redColor1 = context.getColor(R.color.main_bg_red_color_1)
        redColor2 = context.getColor(R.color.main_bg_red_color_2)
        // Stops the system force-dark pass from recoloring this view, because night colors come
        // from loadColors instead.
        setForceDarkAllowed(false)
        loadColors(context)
        // Needed because a ViewGroup does not call onDraw unless this flag is cleared.
        setWillNotDraw(false)
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        setColorRed(false)
    }

    private fun loadColors(context: Context) {
        if (DarkModeUtils.isNightMode(context)) {
            greenColor1 = context.getColor(R.color.main_bg_green_color_1_night)
            greenColor2 = context.getColor(R.color.main_bg_green_color_2_night)
            redColor1 = context.getColor(R.color.main_bg_red_color_1_night)
            redColor2 = context.getColor(R.color.main_bg_red_color_2_night)
            // Night mode swaps the transparent bottom stop for opaque black, so the view fades to
            // black.
            endColor = context.getColor(android.R.color.black)
        } else {
            greenColor1 = context.getColor(R.color.main_bg_green_color_1)
            greenColor2 = context.getColor(R.color.main_bg_green_color_2)
            redColor1 = context.getColor(R.color.main_bg_red_color_1)
            redColor2 = context.getColor(R.color.main_bg_red_color_2)
            endColor = context.getColor(R.color.common_transparent_color)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        PhoneManagerLog.debug("BackgroundTransparentConstraintLayout", "onConfigurationChanged isNightMode=${DarkModeUtils.isNightMode(context)}")
        loadColors(context)
        // Applies the reloaded palette immediately; setColorRed also stops any blend in progress.
        setColorRed(colorRed)
    }

    override fun onDraw(canvas: Canvas) {
        // Before the first onSizeChanged, bounds come from the current width and height.
        if (bounds == null) {
            bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
        bounds?.let {
            // Recreated on each draw so animated colors appear. With stops 0, 0.5 and 1, a 1000 px
            // tall view shows startColor at y = 0, middleColor at y = 500 and endColor at y =
            // 1000.
            gradient = LinearGradient(
                it.centerX(), 0f,
                it.centerX(), it.bottom,
                intArrayOf(startColor, middleColor, endColor),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            paint.shader = gradient
            canvas.drawRect(it, paint)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        // Keeps bounds current; onDraw replaces this shader on its next pass.
        gradient = LinearGradient(
            bounds.centerX(), 0f,
            bounds.centerX(), bounds.bottom,
            intArrayOf(startColor, middleColor, endColor),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient
        this.bounds = bounds
    }

    fun setColorRed(isRed: Boolean) {
        // Cancelling first ensures no pending animation frame overwrites the colors assigned
        // below.
        colorAnimator?.cancel()
        colorRed = isRed
        if (isRed) {
            startColor = redColor1
            middleColor = redColor2
        } else {
            startColor = greenColor1
            middleColor = greenColor2
        }
        onColorChangeListener?.onColorChanged(startColor, middleColor)
        postInvalidate()
    }

    fun setColorRedWithAnimation(isRed: Boolean) {
        // A repeat request for the current palette is ignored, even while a blend toward it is
        // running.
        if (colorRed == isRed) return
        colorRed = isRed
        // Starts from what is on screen, possibly a partial blend.
        val aFrom = startColor
        val bFrom = middleColor
        val aTo = if (isRed) redColor1 else greenColor1
        val bTo = if (isRed) redColor2 else greenColor2
        val colorAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            interpolator = EaseInOutInterpolator()
        }
        val colorEvaluator = ArgbEvaluator()
        colorAnimation.addUpdateListener {
            onColorAnimationUpdate(colorEvaluator, aFrom, aTo, bFrom, bTo, this, it)
        }
        // Cancelling the earlier animator ends its callbacks, so the new blend is the only writer.
        colorAnimator?.cancel()
        colorAnimator = colorAnimation
        colorAnimation.start()
    }

    private fun onColorAnimationUpdate(
        colorEvaluator: ArgbEvaluator,
        aFrom: Int,
        aTo: Int,
        bFrom: Int,
        bTo: Int,
        layout: BackgroundTransparentConstraintLayout,
        animator: ValueAnimator
    ) {
        // The fraction runs from 0 to 1 as shaped by the interpolator; 0 gives the from colors and
        // 1 gives the target palette.
        val fraction = animator.animatedValue as Float
        val newStartColor = colorEvaluator.evaluate(fraction, aFrom, aTo) as Int
        val newMiddleColor = colorEvaluator.evaluate(fraction, bFrom, bTo) as Int
        layout.startColor = newStartColor
        layout.middleColor = newMiddleColor
        layout.onColorChangeListener?.onColorChanged(newStartColor, newMiddleColor)
        layout.invalidate()
    }
}
