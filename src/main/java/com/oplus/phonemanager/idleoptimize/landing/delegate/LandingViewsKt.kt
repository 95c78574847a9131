/*
 * Kotlin extension helpers for the landing screen views. One shows a percentage string with an
 * enlarged numeric part. One recolors an ImageView's drawable with a given alpha. One builds a 200
 * ms fade animator, which callers must start themselves.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.idleoptimize.R

/**
 * 设置百分比文本（数字部分 20sp）
 */
internal fun TextView.setPercentText(percent: Int) {
    // The number is formatted first and then searched for in the localized template, so the span
    // covers exactly the digits the string resource inserted.
    val number = NumberFormatUtils.formatInt(percent)
    val full = context.getString(R.string.landing_percent, number)
    val start = full.indexOf(number)
    // If the formatted number cannot be found in the final string, the text is shown unstyled
    // rather than with a span over a wrong range.
    if (start < 0) {
        text = full
        return
    }
    val end = start + number.length
    val spannable = SpannableStringBuilder(full).apply {
        setSpan(
            AbsoluteSizeSpan(20, true),
            start,
            end,
            android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
    text = spannable
}

/**
 * 设置 ImageView 的 tint 颜色及透明度
 */
internal fun ImageView.setImageTint(alpha: Float, tintColor: Int) {
    // Color.pack turns the int color into a long, so red, green and blue come back as floats from
    // 0 to 1, matching the float alpha given to Color.argb; a null drawable means nothing is
    // tinted.
    val pack = Color.pack(tintColor)

    drawable?.setTint(Color.argb(alpha, Color.red(pack), Color.green(pack), Color.blue(pack)))
}

/**
 * 透明度动画
 */
internal fun View.animateAlpha(
    isShow: Boolean,
    visibleAlpha: Float = 1f,
    doOnEnd: (() -> Unit)? = null
): ObjectAnimator {
    // Example: isShow true with visibleAlpha 0.6 animates from 0 to 0.6; isShow false animates
    // from 0.6 to 0.
    val startAlpha = if (isShow) 0f else visibleAlpha
    val endAlpha = if (isShow) visibleAlpha else 0f
    // The animator is returned unstarted; doOnEnd runs from onAnimationEnd, which Android also
    // reports after a cancel.
    return ObjectAnimator.ofFloat(this, "alpha", startAlpha, endAlpha).apply {
        duration = 200
        interpolator = AnimUtils.alphaInterpolator
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                doOnEnd?.invoke()
            }
        })
    }
}
