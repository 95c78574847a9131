/*
 * Holds shared PathInterpolator curves for alpha, scale, translation and navigation bar show and
 * hide animations; each curve is built on first access and then reused, and scale and translation
 * use identical control points.
 */
package com.oplus.phonemanager.virusdetect.view

import android.view.animation.PathInterpolator

object VirusTransitionManager {

    // 透明度变化时间插值器
    val alphaInterpolator by lazy { PathInterpolator(0.33f, 0.00f, 0.67f, 1f)}

    // 缩放时间插值器
    val scaleInterpolator by lazy { PathInterpolator(0.30f, 0.00f, 0.10f, 1f)}

    // 位移时间插值器
    val translateInterpolator by lazy { PathInterpolator(0.30f, 0.00f, 0.10f, 1f)}

    // 底部导航栏出现
    val navigationShowInterpolator by lazy { PathInterpolator(0.17f, 0.17f, 0.67f, 1f)}

    // 底部导航栏消失
    val navigationDismissInterpolator by lazy { PathInterpolator(0.33f, 0.0f, 0.83f, 0.83f)}
}
