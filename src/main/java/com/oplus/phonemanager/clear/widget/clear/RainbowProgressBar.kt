/*
 * Draws a horizontal stacked bar in which each category's value is a share of the view width in
 * thousandths, placed in map insertion order from the left edge, or from the right edge in RTL
 * layouts. Each segment is painted in its category colour, and segments near either end are
 * clipped to a pill-shaped path so the whole bar gets rounded ends. setProgressValues shrinks the
 * application value to make up for tiny segments that are drawn wider than their share. It then
 * either stores the values at once or animates the differences in 20 integer steps. roundPath
 * depends on the measured width and radius, so it is rebuilt in setProgressValues and whenever
 * onDraw finds it empty.
 */
package com.oplus.phonemanager.clear.widget.clear

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.Log
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.oplus.phonemanager.clear.storage.StorageCategories
import com.oplus.phonemanager.clear.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class RainbowProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Values in thousandths of the width, keyed by category; iteration order is the drawing order,
     * and keys missing from a later update keep their old value.
     */
    private var categoryValues: LinkedHashMap<Int, Int> = LinkedHashMap()
    /**
     * One dip in pixels; any positive segment is drawn at least this wide.
     */
    private val minBarWidth: Float
    private val rectF: RectF
    private val paint: Paint
    private var radius: Float
    private var isRtl: Boolean = false
    private val categoryColors: SparseIntArray = StorageCategories.colors()
    private val roundPath: Path
    /**
     * Set by requestRedraw and cleared by the next onDraw.
     */
    private var needsClear = false

    private var animator: ValueAnimator? = null
    /**
     * Last animation step applied, so frames that repeat the same integer step do no work.
     */
    private var currentAnimValue = 0

    init {
        radius = 20f
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            radius,
            resources.displayMetrics
        )
        minBarWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
        roundPath = Path()
        rectF = RectF(0f, 0f, 0f, 0f)
    }

    /**
     * A segment lying within rx of the left or right edge is drawn as its intersection with the
     * rounded path, which gives it a curved end; inner segments stay plain rectangles.
     */
    private fun drawBar(canvas: Canvas, rect: RectF, rx: Float, paint: Paint) {
        val leftOffset = abs(measuredWidth - rect.left)
        val rightOffset = abs(measuredWidth - rect.right)
        if (rect.left <= rx || rect.right <= rx || leftOffset <= rx || rightOffset <= rx) {
            canvas.drawPath(buildClipPath(rect), paint)
        } else {
            canvas.drawRect(rect, paint)
        }
    }

    /**
     * Both shapes are turned into integer Regions clipped to the view width plus one pixel and the
     * bar bottom plus one, then intersected, so the edges of the resulting outline snap to whole
     * pixels.
     */
    private fun buildClipPath(rectF: RectF): Path {
        val path = Path()
        path.addRect(rectF, Path.Direction.CW)
        val barRegion = Region()
        barRegion.setPath(
            path,
            Region(
                Rect(
                    0,
                    0,
                    measuredWidth + 1,
                    rectF.bottom.toInt() + 1
                )
            )
        )
        val roundRegion = Region()
        roundRegion.setPath(
            roundPath,
            Region(
                Rect(
                    0,
                    0,
                    measuredWidth + 1,
                    rectF.bottom.toInt() + 1
                )
            )
        )
        barRegion.op(roundRegion, Region.Op.INTERSECT)
        val boundary = Path()
        barRegion.getBoundaryPath(boundary)
        return boundary
    }

    /**
     * The pill spans the full width and is 2 * radius tall; in RTL the rect is passed with left
     * and right swapped.
     */
    private fun updateRoundPath(width: Int, isRtl: Boolean) {
        val rectF = if (isRtl) {
            RectF(width.toFloat(), 0f, 0f, radius * 2)
        } else {
            RectF(0f, 0f, width.toFloat(), radius * 2)
        }
        roundPath.reset()
        roundPath.addRoundRect(rectF, radius, radius, Path.Direction.CW)
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED
     * keeps the default, here the suggested minimum.
     */
    private fun measureSize(
        measureSpec: Int,
        defaultSize: Int
    ): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        var result = defaultSize
        when (specMode) {
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.AT_MOST -> result = min(defaultSize, specSize)
            else -> {}
        }
        return result
    }

    private fun startAnimationLater(
        progressBar: RainbowProgressBar,
        changes: LinkedHashMap<Int, Int>
    ) {
        // Animates over 500 ms.
        progressBar.startProgressAnimation(changes, 500)
    }

    private fun startProgressAnimation(changes: Map<Int, Int>, durationMillis: Long) {
        if (changes.isEmpty()) return
        // A running animation is cancelled, so its values stay wherever its last frame left them.
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        requestRedraw()
        animator = ValueAnimator.ofInt(0, 20).apply {
            duration = durationMillis
            interpolator = LinearInterpolator()
        }
        // Snapshot of the starting values; each frame adds a growing part of the change to this
        // base, not to the live map.
        val clone = categoryValues.toMap()

        animator?.addUpdateListener { animation ->
            val fraction = animation.animatedValue as Int
            if (currentAnimValue != fraction) {
                currentAnimValue = fraction
                for ((key, value) in changes) {
                    // Integer division, e.g. a change of 50 at step 7 gives 350 / 20 = 17; at step
                    // 20 the full change is applied.
                    val indexValue = value * fraction / 20
                    categoryValues[key] = (clone[key] ?: 0) + indexValue
                }
                this.postInvalidate()
            }
        }

        animator?.addListener(ProgressAnimatorListener())

        animator?.start()
        Log.d(TAG, "startProgressAnimation: start")
    }

    fun requestRedraw() {
        needsClear = true
        invalidate()
    }

    fun setProgressValues(categoryData: LinkedHashMap<Int, Int>, isNeedAnim: Boolean = false) {
        Log.d(TAG, "setProgressValues() called with: map = $categoryData")
        val appSize = categoryData[CATEGORY_APPLICATION] ?: 0
        // Nothing is updated when the application share is 0 or the whole bar (1000 or more).
        if (appSize == 0 || appSize >= 1000) return
        isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
        Log.d(TAG, "setProgressValues: isRtl = $isRtl measuredWidth = $measuredWidth")
        if (measuredWidth > 0) {
            updateRoundPath(measuredWidth, isRtl)
        }
        // Bars narrower than minBarWidth get widened when drawn; take that extra room from the app category.
        var roundOffset = 0f
        if (measuredWidth > 0) {
            categoryData.forEach { (_, value) ->
                val rawSize = value * measuredWidth.toFloat() / 1000f
                if (rawSize > 0 && rawSize < minBarWidth) {
                    // Example: width 1000 px and minBarWidth 3 px; a value of 1 gives rawSize 1
                    // px, which adds (3 - 1) * 1000 / 1000 = 2 thousandths.
                    roundOffset += (minBarWidth - rawSize) * 1000f / measuredWidth
                }
            }
        }
        // The correction is capped at a tenth of the app share, e.g. app 300 and roundOffset 2
        // gives 2, so app becomes 298. The caller's map is changed in place.
        val offset = min(appSize / 10.0f, roundOffset)
        if (appSize > offset) {
            categoryData[CATEGORY_APPLICATION] = (appSize - offset.roundToInt())
        }
        Log.d(TAG, "setProgressValues: appSize = ${categoryData[CATEGORY_APPLICATION]} offset = $offset")
        if (isNeedAnim) {
            val differenceMap = LinkedHashMap<Int, Int>()
            // Differences are taken against the values held now; the animation adds them to the
            // values held when it actually starts.
            categoryData.forEach { (key, value) ->
                val originValue = categoryValues[key] ?: 0
                val difference = value - originValue
                differenceMap[key] = difference
            }
            // Posted so the animation starts from the message queue after the current work.
            this.post { startAnimationLater(this, differenceMap) }
        } else {
            categoryData.forEach { (key, value) ->
                categoryValues[key] = value
            }
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (needsClear) {
            canvas.drawColor(Color.TRANSPARENT)
            needsClear = false
        }
        val width = measuredWidth
        val height = measuredHeight
        // RTL segments are placed leftward starting from the right edge; LTR segments are placed
        // rightward starting from 0.
        var leftMargin = width.toFloat()
        var rightMargin = 0f
        if (roundPath.isEmpty) {
            updateRoundPath(width, isRtl)
        }
        for ((category, value) in this.categoryValues) {
            val rawSize = value * width.toFloat() / 1000
            if (rawSize > 0) {
                // Widening small segments can push the total past the view width;
                // setProgressValues makes up for this by shrinking the app share.
                val barSize = max(rawSize, minBarWidth)
                // A category with no entry reads back as 0 and uses the default colour; stored
                // entries are colour resource ids passed to getColor.
                val color = if (categoryColors[category] == 0) {
                    R.color.storage_category_default
                } else {
                    categoryColors[category]
                }
                paint.color = context.getColor(color)
                if (isRtl) {
                    leftMargin -= barSize
                    rectF.set(leftMargin + barSize, 0f, leftMargin, height.toFloat())
                } else {
                    rightMargin += barSize
                    rectF.set(rightMargin - barSize, 0f, rightMargin, height.toFloat())
                }
                drawBar(canvas, rectF, radius, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth =
            measureSize(widthMeasureSpec, this.suggestedMinimumWidth)
        val measuredHeight =
            measureSize(heightMeasureSpec, this.suggestedMinimumHeight)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // Caps the radius at half the smaller side; the radius only ever shrinks.
            radius = min(radius, min(h / 2f, w / 2f))
        }
        Log.d(TAG, "onSizeChanged() called with:mRadius=$radius w = $w, h = $h")
    }

    /**
     * Only logs when the animation ends.
     */
    private class ProgressAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            Log.d(TAG, "startProgressAnimation: end")
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    companion object {
        private const val TAG = "RainbowProgressBar"
        private const val CATEGORY_APPLICATION = 17
    }
}
