/*
 * Draws a vertical three-stop gradient behind a RelativeLayout, using a red or green palette whose
 * night or day variant is loaded from resources. setColorRed and each new setColorRedWithAnimation
 * call cancel colorAnimator explicitly. At most one animator therefore updates startColor and
 * middleColor at any time, and onColorAnimationUpdate needs no check of its own. The shader is
 * rebuilt from the current colors on each draw, with the bottom stop fixed by the day or night
 * mode.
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
import android.widget.RelativeLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.R

class BackgroundRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private lateinit var paint: Paint
    private var gradient: LinearGradient? = null
    private var startColor = 0
    private var middleColor = 0
    private var endColor = 0
    private var greenColor1 = 0
    private var greenColor2 = 0
    private var redColor1 = 0
    private var redColor2 = 0
    private var colorRed = false
    private var bounds: RectF? = null
    private var colorAnimator: ValueAnimator? = null

    interface OnColorChangeListener {
        /**
         * The second argument carries middleColor, the halfway stop, not the bottom color.
         */
        fun onColorChanged(startColor: Int, endColor: Int)
    }

    var onColorChangeListener: OnColorChangeListener? = null

    init {
        // These day values are overwritten by loadColors below whenever DarkModeUtils.isNightMode(context) is true.
        endColor = context.getColor(R.color.common_transparent_color)
        greenColor1 = context.getColor(R.color.main_bg_green_color_1)
        greenColor2 = context.getColor(R.color.main_bg_green_color_2)
        redColor1 = context.getColor(R.color.main_bg_red_color_1)
        redColor2 = context.getColor(R.color.main_bg_red_color_2)
        // Turns off the system's automatic force-dark recoloring for this view, since loadColors
        // picks the night colors explicitly.
        setForceDarkAllowed(false)
        loadColors(context)
        // A ViewGroup skips onDraw by default, so without this call the gradient would not be
        // drawn.
        setWillNotDraw(false)
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        // No listener can be set this early, so this only seeds startColor and middleColor with
        // the green palette.
        setColorRed(false)
    }

    // Loads background colors
    private fun loadColors(context: Context) {
        if (DarkModeUtils.isNightMode(context)) {
            greenColor1 = context.getColor(R.color.main_bg_green_color_1_night)
            greenColor2 = context.getColor(R.color.main_bg_green_color_2_night)
            redColor1 = context.getColor(R.color.main_bg_red_color_1_night)
            redColor2 = context.getColor(R.color.main_bg_red_color_2_night)
            // At night the bottom stop becomes opaque black instead of the transparent day color,
            // so the gradient fades to black rather than to the content behind.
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
        PhoneManagerLog.debug("BackgroundRelativeLayout", "onConfigurationChanged isNightMode=${DarkModeUtils.isNightMode(context)}")
        loadColors(context)
        // Reapplies the saved palette from the reloaded colors without animation; setColorRed also
        // cancels any blend still running.
        setColorRed(colorRed)
    }

    override fun onDraw(canvas: Canvas) {
        if (bounds == null) {
            bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
        bounds?.let {
            // Rebuilt on each draw from the live colors. Stops at 0, 0.5 and 1 put startColor at
            // the top, middleColor halfway down and endColor at the bottom; for example, on a 600
            // px view the middle color lands at y = 300.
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

    // Sets background color to the red or green palette
    fun setColorRed(isRed: Boolean) {
        // Cancelled before the colors are written, so a pending animation frame cannot overwrite
        // them afterwards.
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
        // postInvalidate queues the redraw, so this method can be called from any thread.
        postInvalidate()
    }

    // Animates background color change and calls postInvalidate
    fun setColorRedWithAnimation(isRed: Boolean) {
        // Returns early when the palette already matches, even if an animation toward it is still
        // running.
        if (colorRed == isRed) {
            return
        }
        colorRed = isRed
        // The blend starts from the colors now on screen, which may be partway through an earlier
        // animation.
        val aFrom = startColor
        val bFrom = middleColor
        val aTo = if (isRed) redColor1 else greenColor1
        val bTo = if (isRed) redColor2 else greenColor2
        val colorAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600 // milliseconds
            interpolator = EaseInOutInterpolator()
        }
        val colorEvaluator = ArgbEvaluator()
        colorAnimation.addUpdateListener {
            onColorAnimationUpdate(colorEvaluator, aFrom, aTo, bFrom, bTo, this, it)
        }
        // Cancelling the previous animator stops its updates, so two blends never compete for the
        // same fields.
        colorAnimator?.cancel()
        colorAnimator = colorAnimation
        colorAnimation.start()
    }

    // Updates colors during animation and notifies listener
    private fun onColorAnimationUpdate(
        colorEvaluator: ArgbEvaluator,
        aFrom: Int,
        aTo: Int,
        bFrom: Int,
        bTo: Int,
        layout: BackgroundRelativeLayout,
        animator: ValueAnimator
    ) {
        // The fraction goes from 0 to 1 after the interpolator: 0 yields the from colors, 1 the
        // target palette, and values in between mix each ARGB channel.
        val fraction = animator.animatedValue as Float
        val newStartColor = colorEvaluator.evaluate(fraction, aFrom, aTo) as Int
        val newMiddleColor = colorEvaluator.evaluate(fraction, bFrom, bTo) as Int
        layout.startColor = newStartColor
        layout.middleColor = newMiddleColor
        layout.onColorChangeListener?.onColorChanged(newStartColor, newMiddleColor)
        layout.postInvalidate()
    }
}
