package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Sizes of views and texts: a view's height at a given width, and the text size limit for large
 * font scales.
 */
object DensityUtils {
    /** The largest font scale that texts follow; above it they keep this size. */
    private const val MAX_FONT_SCALE = 1.3f

    /**
     * Measures the view at [width] with the given measure-spec mode and returns its height.
     */
    @JvmStatic
    fun measureHeight(view: View, mode: Int, width: Int): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, mode),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    /**
     * Keeps the text at its size for [MAX_FONT_SCALE] when the user's font scale is larger.
     */
    @JvmStatic
    fun applyTextScale(textView: TextView?) {
        textView ?: return
        val fontScale = textView.resources.configuration.fontScale
        if (fontScale > MAX_FONT_SCALE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize / fontScale * min(fontScale, MAX_FONT_SCALE))
        }
    }

    /** Titles are set in the medium weight. */
    @JvmStatic
    fun applyTitleStyle(textView: TextView?) {
        textView?.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    /** [dp] density-independent pixels as whole pixels of [context]'s display, rounded. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    /** [color] with its alpha set to [alpha] (0 to 1): 0.5 on an opaque red gives half-transparent red. */
    @JvmStatic
    fun applyAlpha(color: Int, alpha: Float): Int =
        Color.argb((alpha.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
}
