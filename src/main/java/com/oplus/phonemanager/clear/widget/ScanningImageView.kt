/*
 * Draws a slanted gradient band that sweeps across the view while a ValueAnimator runs, clipped to
 * a pill shape or to a supplied clipPath. onSizeChanged builds the animator for the current width,
 * and startScanning does nothing until that has happened. Each animation frame builds a new
 * LinearGradient from the current colors and slope, sets it on the paint and invalidates the view.
 * onDraw paints only while the animator is running, so after stopScanning the next draw leaves the
 * view blank.
 */
package com.oplus.phonemanager.clear.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator

class ScanningImageView : View {

	companion object {
		const val ANIMATION_DURATION: Int = 1200
	}

	private val scanPath = Path()

	private var animator: ValueAnimator? = null

	/**
	 * A new value also reaches an existing animator; before the first size change it is only
	 * stored and read when the animator is built.
	 */
	var animationDuration = ANIMATION_DURATION
		set(value) {
			field = value
			animator?.apply {
				duration = value.toLong()
			}
		}

	/**
	 * Colors
	 */
	private var colors = intArrayOf(
		0x00FFFFFF,
		0x55FFFFFF,
		0x55FFFFFF,
		0x00FFFFFF
	)

	/**
	 * Stops
	 */
	private val stops = floatArrayOf(0.0f, 0.4f, 0.5f, 1.0f)

	/**
	 * Set start color.
	 */
	var startColor: Int
		set(value) {
			colors[0] = value
		}
		get() = colors[0]

	/**
	 * Set middle color.
	 */
	var midColor: Int
		set(value) {
			// Both middle slots take the color, so the band stays solid between stops 0.4 and 0.5.
			colors[1] = value
			colors[2] = value
		}
		get() = colors[1]

	/**
	 * Set end color.
	 */
	var endColor: Int
		set(value) {
			colors[3] = value
		}
		get() = colors[3]

	/**
	 * Set clipPath
	 */
	var clipPath: Path? = null

	/**
	 * Animation interpolator default path interpolator
	 */
	private val mAnimInterpolator by lazy {
		PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
	}

	/**
	 * Animation slope
	 */
	var slope: Float = 0.45f

	var radius: Int = 0

	/**
	 * Paint for gradient bar
	 */
	private val paint = Paint()

	/**
	 * Rectangle for animation clip
	 */
	private val bounds = RectF()

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// Each size change replaces the animator with a new one that is not started, so a scan
		// running during a resize stops until startScanning is called again.
		setupAnimator(w)
	}

	// The gradient bar is a third of the width and sweeps from beyond the left edge to beyond the right edge.
	private fun setupAnimator(w: Int) {
		val gradientWidth = w / 3
		animator?.let {
			animator?.cancel()
			animator?.end()
		}
		// For w = 300, gradientWidth is 100 and the animated value runs from -200 to 500.
		animator = ValueAnimator.ofFloat((-2 * gradientWidth).toFloat(), (w + 2 * gradientWidth).toFloat())
		animator?.apply {
			interpolator = mAnimInterpolator
			duration = this@ScanningImageView.animationDuration.toLong()
			addUpdateListener {
				updateGradient(gradientWidth, it)
			}
		}
	}

	private fun updateGradient(
		gradientWidth: Int,
		valueAnimator: ValueAnimator
	) {
		val translate: Float = (valueAnimator.animatedValue as Float)
		// The gradient axis runs from (t, slope*t) to (t+gradientWidth, slope*(t+gradientWidth)),
		// tilting the band; with slope 0.45, t = 100 and width 100 it spans (100,45) to (200,90).
		// CLAMP repeats the edge colors beyond that span, and color changes show from the next
		// frame.
		val gradient: LinearGradient = LinearGradient(
			translate,
			slope * translate,
			translate + gradientWidth,
			slope * (translate + gradientWidth),
			colors,
			stops,
			Shader.TileMode.CLAMP
		)
		paint.shader = gradient
		invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		if (animator?.isRunning == true) {
			scanPath.reset()
			if (clipPath == null) {
				bounds.set(0f, 0f, width.toFloat(), height.toFloat())
				// Without a clipPath, radius is recomputed every frame as half the height, which
				// gives a pill shape and replaces any value set from outside.
				radius = (height / 2)
				scanPath.addRoundRect(
					bounds, radius.toFloat(), radius.toFloat(),
					Path.Direction.CW
				)
			} else {
				bounds.set(0f, 0f, width.toFloat(), height.toFloat())
				// The clipPath is added without any offset, so it must be in this view's
				// coordinates.
				scanPath.addPath(clipPath!!)
			}
			canvas.clipPath(scanPath)
			canvas.drawRect(bounds, paint)
		}
	}

	fun stopScanning() {
		animator?.let {
			if (it.isRunning) {
				// end() jumps to the final value and leaves isRunning false, so the invalidate
				// from that last update draws nothing.
				it.end()
				it.cancel()
			}
		}
	}

	fun startScanning() {
		animator?.start()
	}

	@JvmOverloads
	constructor(context: Context) : super(context)

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
