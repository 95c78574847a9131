/*
 * Draws a vertical bar whose lower pillarPercent share is green and the rest gray, drawn as one
 * rounded rectangle split by clipping. setPercent clamps the share to 0..1 and invalidates the
 * view. onDraw computes the split height, then draws the same rounded shape twice with different
 * colors and complementary clips.
 */
package com.oplus.phonemanager.clear.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.oplus.phonemanager.clear.R

class PillarView : View {

    companion object

    private var pillarPercent = 0.0f
    private val paint = Paint()
    private val grayRect = RectF()
    private val greenRect = RectF()
    private val cornerRadius: Float

    constructor(context: Context) : super(context)

    fun setPercent(newPercent: Float) {
        pillarPercent = newPercent.coerceIn(0.0f, 1.0f)
        invalidate()
    }

    /**
     * Opting out of force dark keeps the resource colors unchanged when the system darkens the UI.
     */
    override fun isForceDarkAllowed(): Boolean {
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val measuredHeight = measuredHeight
        // Example: height 200 and percent 0.25 give splitY 150, so gray fills 0 to 150 and green
        // fills 150 to 200.
        val splitY = (measuredHeight * (1 - pillarPercent))

        canvas.save()
        paint.color = context.getColor(R.color.clear_histogram_pillar_gray_color)
        grayRect.set(
            paddingStart.toFloat(),
            0f,
            (measuredWidth - paddingEnd).toFloat(),
            measuredHeight.toFloat()
        )
        // Clipping the full shape, rather than shrinking it, keeps the gray top corners and the
        // green bottom corners rounded, with a straight edge at the split.
        canvas.clipRect(grayRect.left, grayRect.top, grayRect.right, splitY)
        canvas.drawRoundRect(grayRect, cornerRadius, cornerRadius, paint)
        canvas.restore()

        canvas.save()
        paint.color = context.getColor(R.color.clear_histogram_pillar_green_color)
        greenRect.set(
            paddingStart.toFloat(),
            0f,
            (measuredWidth - paddingEnd).toFloat(),
            measuredHeight.toFloat()
        )
        canvas.clipRect(greenRect.left, splitY, greenRect.right, greenRect.bottom)
        canvas.drawRoundRect(greenRect, cornerRadius, cornerRadius, paint)
        canvas.restore()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleInt: Int) : super(
        context,
        attributeSet,
        defStyleInt
    )

    init {
        // Radius of 6 dp, converted to pixels once per instance and used for every corner.
        cornerRadius = ScreenUtils.dip2pxFloat(context, 6.0F)
    }
}
