package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.phonemanager.R

/**
 * One widget that the launcher reports (its id, title, provider component "pkg/cls", launch count
 * and last click), with what the clean-up adds: the cloud list it is on (type 0 allowed, 1
 * abnormal, -1 none), the app's name and icon, and the whole days since its last click.
 */
data class WidgetInfo(
    val appWidgetId: Int,
    var title: String?,
    val spanX: Int = 0,
    val spanY: Int = 0,
    val componentName: String? = null,
    val packageName: String? = null,
    val className: String? = null,
    val launchCount: Int = 0,
    val lastClickTime: Long = 0L,
) {
    var type = -1
    var vioType = -1
    var needClean = false
    var appName: String? = null
    var iconDrawable: Drawable? = null
    var date = 0

    val lastUsedTime: Long get() = lastClickTime

    val isAbnormal: Boolean get() = type == 1

    val abnormalTextRes: Int get() = R.string.abnormal_optimization_widgets

    /**
     * The provider app's icon, or null when the app is gone.
     */
    fun getIcon(context: Context): Drawable? = try {
        packageName?.let { context.packageManager.getApplicationIcon(it) }
    } catch (e: Exception) {
        null
    }
}
