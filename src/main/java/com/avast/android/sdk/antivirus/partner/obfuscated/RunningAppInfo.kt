/*
 * Mutable record of one running app for display and selection; the defaults let an empty instance
 * be filled in later.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.drawable.Drawable

data class RunningAppInfo(
    var pkgName: String = "",
    var versionName: String = "",
    var appName: String = "",
    var memoryInfo: Long = 0L,
    var sortTime: Long = 0L,
    var icon: Drawable? = null,
    var isSelected: Boolean = false,
    var isMultiApp: Boolean = false,
)
