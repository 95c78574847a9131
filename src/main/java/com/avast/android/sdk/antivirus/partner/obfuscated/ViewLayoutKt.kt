package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * View扩展。
 */
//1. 调整View的顶部margin
/**
 * 调整View的顶部margin
 * @param dimen 顶部margin
 */
fun View.setTopMargin(dimen: Float) {
    // Throws if the layout params are not MarginLayoutParams. The same holds for the other margin
    // setters.
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    // Rounded to the nearest pixel, so 12.5f becomes 13.
    layoutParams.topMargin = dimen.roundToInt()
    // Reassigning the params makes the view apply the new margin.
    this.layoutParams = layoutParams
}

//2. 调整View的end margin
/**
 * 调整View的end margin
 * @param dimen end margin
 */
fun View.setEndMargin(dimen: Float) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.marginEnd = dimen.roundToInt()
    this.layoutParams = layoutParams
}

//3. 调整View的bottom margin
/**
 * 调整View的bottom margin
 * @param dimen 底部margin
 */
fun View.setBottomMargin(dimen: Float) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = dimen.roundToInt()
    this.layoutParams = layoutParams
}

/**
 * 调整文本的字重
 *
 * @param weight 字重
 */
 fun TextView.setFontWeight(weight: Int) {
    // Keeps the current family and forces non-italic. The weight uses the 100–1000 scale, where
    // 700 is bold.
    typeface = Typeface.create(this.typeface, weight, false)
}
