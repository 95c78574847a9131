/*
 * Paints a vertical three-stop gradient behind a ConstraintLayout, with the top two colors taken
 * from a red or green palette that is reloaded for night or day mode. setColorRed applies a
 * palette at once, and setColorRedWithAnimation blends toward it over ANIMATION_DURATION
 * milliseconds; both report the top and middle colors to onColorChangeListener. colorAnimator is
 * shared state: only the animator it currently references may keep changing colors. onDraw
 * rebuilds the shader from the current colors on every frame.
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

class BackgroundConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {

    companion object {
        private const val ANIMATION_DURATION = 600L
    }

    private lateinit var paint: Paint
    private var gradient: LinearGradient? = null
    private var startColor = 0
    private var middleColor = 0
    /**
     * These initial values are the day palette; init calls loadColors, which swaps in night colors
     * when night mode is on.
     */
    private var endColor = context.getColor(R.color.common_transparent_color)
    private var greenColor1 = context.getColor(R.color.main_bg_green_color_1)
    private var greenColor2 = context.getColor(R.color.main_bg_green_color_2)
    private var redColor1 = context.getColor(R.color.main_bg_red_color_1)
    private var redColor2 = context.getColor(R.color.main_bg_red_color_2)
    /**
     * The last palette requested, red when true. setColorRedWithAnimation compares against it to
     * skip redundant runs, and onConfigurationChanged reapplies it.
     */
    private var colorRed = false
    /**
     * Null until the first onSizeChanged; before that, onDraw builds it from the current width and
     * height.
     */
    private var bounds: RectF? = null
    private var colorAnimator: ValueAnimator? = null

    interface OnColorChangeListener {
        /**
         * The second argument carries middleColor, the halfway stop, not the bottom color.
         */
        fun onColorChanged(startColor: Int, endColor: Int)
    }

    var onColorChangeListener: OnColorChangeListener? = null

    private fun loadColors(context: Context) {
        if (DarkModeUtils.isNightMode(context)) {
            greenColor1 = context.getColor(R.color.main_bg_green_color_1_night)
            greenColor2 = context.getColor(R.color.main_bg_green_color_2_night)
            redColor1 = context.getColor(R.color.main_bg_red_color_1_night)
            redColor2 = context.getColor(R.color.main_bg_red_color_2_night)
            // At night the bottom stop is opaque black instead of the transparent day color, so
            // the gradient fades to black rather than to what lies behind the view.
            endColor = context.getColor(android.R.color.black)
        } else {
            greenColor1 = context.getColor(R.color.main_bg_green_color_1)
            greenColor2 = context.getColor(R.color.main_bg_green_color_2)
            redColor1 = context.getColor(R.color.main_bg_red_color_1)
            redColor2 = context.getColor(R.color.main_bg_red_color_2)
            endColor = context.getColor(R.color.common_transparent_color)
        }
    }

    init {
        loadColors(context)
        // A ViewGroup skips onDraw by default, so without this call the gradient would never be
        // painted.
        setWillNotDraw(false)
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        setColorRed(false)
    }

    fun clearOnColorChangeListener() {
        onColorChangeListener = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        PhoneManagerLog.debug("BackgroundConstraintLayout", "onConfigurationChanged isNightMode=${DarkModeUtils.isNightMode(context)}")
        loadColors(context)
        // Reapplies the saved palette from the freshly loaded colors, without animation; this also
        // retires any running animator.
        setColorRed(colorRed)
    }

    override fun onDraw(canvas: Canvas) {
        if (bounds == null) {
            bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
        bounds?.let {
            // Rebuilt on every draw so colors changed by setColorRed or by the animator show up.
            // The stops 0, 0.5 and 1 place startColor at the top edge, middleColor halfway down
            // and endColor at the bottom; for example, on an 800 px tall view the middle color
            // sits at y = 400.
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
        // Keeps bounds in step with the new size; the shader built here is replaced by the one
        // onDraw creates.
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

    fun setColorRed(isRed: Boolean) {
        colorRed = isRed
        // Clears the reference instead of cancelling. A running animator sees on its next update
        // that it is no longer colorAnimator and cancels itself, so it cannot overwrite the colors
        // set here.
        colorAnimator = null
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
        if (colorRed == isRed) {
            return
        }
        colorRed = isRed
        // Starts from the colors currently on screen, which may be a blend left by an unfinished
        // animation.
        val startFrom = startColor
        val middleFrom = middleColor
        val startTo = if (isRed) redColor1 else greenColor1
        val middleTo = if (isRed) redColor2 else greenColor2
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = ANIMATION_DURATION
        animator.interpolator = EaseInOutInterpolator()
        val evaluator = ArgbEvaluator()
        animator.addUpdateListener {
            onColorAnimationUpdate(evaluator, startFrom, startTo, middleFrom, middleTo, this, it)
        }
        // Replacing the reference retires any earlier animator at its next frame, through the
        // identity check in onColorAnimationUpdate.
        colorAnimator = animator
        animator.start()
    }

    private fun onColorAnimationUpdate(
        evaluator: ArgbEvaluator,
        startFrom: Int,
        startTo: Int,
        middleFrom: Int,
        middleTo: Int,
        layout: BackgroundConstraintLayout,
        animation: ValueAnimator
    ) {
        if (animation !== layout.colorAnimator) {
            animation.cancel()
            return
        }
        // The fraction runs from 0 to 1 as shaped by the interpolator. At 0 the from colors are
        // returned, at 1 the target palette, and values in between blend each ARGB channel.
        val fraction = animation.animatedValue as Float
        val newStartColor = evaluator.evaluate(fraction, startFrom, startTo) as Int
        val newMiddleColor = evaluator.evaluate(fraction, middleFrom, middleTo) as Int
        layout.startColor = newStartColor
        layout.middleColor = newMiddleColor
        layout.onColorChangeListener?.onColorChanged(newStartColor, newMiddleColor)
        layout.invalidate()
    }
}
