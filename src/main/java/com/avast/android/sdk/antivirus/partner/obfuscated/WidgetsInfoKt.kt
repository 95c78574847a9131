/*
 * Extension helpers for WidgetInfo. fillExtraFields completes the app name, the icon and the days
 * since the last click, reusing values from a previous info of the same app. toWidgetsInfo
 * rebuilds a WidgetInfo from a Bundle and returns null on bad input.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Bundle

import java.io.File

/**
 * A title "Clock" with number 2 becomes "Clock 2".
 */
fun WidgetInfo.appendNumber(number: Int) {
    title = "$title $number"
}

fun WidgetInfo.fillExtraFields(context: Context, loadIcon: Boolean, isAbnormal: Boolean, lastInfo: WidgetInfo?) {
    // Same app means lastInfo has a non-empty package equal to this one; a null lastInfo is never
    // the same app.
    val isSameApp = !lastInfo?.packageName.isNullOrEmpty() && lastInfo?.packageName == this.packageName
    if (isSameApp) {
        appName = lastInfo?.appName
    }

    if (appName.isNullOrEmpty()) {
        // If the reused name was empty, the label is looked up anyway; an unknown label becomes an
        // empty string.
        val label = PackageUtils.getAppLabel(context, packageName) ?: "".also {
            PhoneManagerLog.debugFormat("WidgetsInfo", "fillExtraFields app mame is null pkgName=%s", packageName, 1)
        }
        this.appName = label
    }

    // The icon of the last info is reused only for the same app and component
    if (isSameApp) {
        // Reusing the icon also requires a matching, non-empty component name.
        if (!lastInfo?.componentName.isNullOrEmpty() && lastInfo?.componentName == this.componentName) {
            iconDrawable = lastInfo?.iconDrawable
        }
    }

    if (loadIcon && iconDrawable == null) {
        iconDrawable = getIcon(context)
    }

    if (!isAbnormal) {
        // Counts whole days since the last click, so 1.5 days elapsed gives 1. Abnormal entries
        // keep their existing date.
        date = ((System.currentTimeMillis() - lastClickTime) / 86400000).toInt()
    }

    PhoneManagerLog.debugFormat(
        "WidgetsInfo", "fillExtraFields date=${date}, get iconDrawable=${
            iconDrawable != null
        }, get icon pkgName=%s", packageName, 1
    )
}

fun Bundle.toWidgetsInfo(): WidgetInfo? {
    try {
        val bundleComp = this.getString("componentName")
        if (bundleComp == null) {
            PhoneManagerLog.debugFormat("WidgetsInfo", "toWidgetsInfo comp is null, %s", bundleComp, 1)
            return null
        }

        // "com.example/com.example.Provider" splits into the package "com.example" and the class
        // "com.example.Provider". With no separator the size is 1 and null is returned.
        val comp = bundleComp.split(File.separator)
        when {
            comp.size >= 2 -> {
                if (comp[0].isEmpty() || comp[0].isEmpty()) {
                    PhoneManagerLog.debugFormat("WidgetsInfo", "toWidgetsInfo comp split is null, %s", bundleComp, 1)
                    return null
                }

                // Missing int and long keys read as 0.
                val appWidgetId = getInt("appWidgetId")
                val title = getString("title")
                val lastClickTime = getLong("lastClickTime")
                PhoneManagerLog.debugFormat("WidgetsInfo", "toWidgetsInfo appWidgetId=$appWidgetId, title=${title}, lastClickTime=${lastClickTime}, bundleComp=%s", bundleComp, 1)
                return WidgetInfo(
                    appWidgetId.toInt(),
                    title ?: "",
                    spanX = getInt("spanX"),
                    spanY = getInt("spanY"),
                    componentName = bundleComp,
                    packageName = comp[0],
                    className = comp[1],
                    launchCount = getInt("launchCount").toInt(),
                    lastClickTime = lastClickTime
                )
            }
            else -> {
                PhoneManagerLog.debugFormat("WidgetsInfo", "toWidgetsInfo comp split is null, %s", bundleComp, 1)
                return null
            }
        }
    } catch (e: Throwable) {
        // Any throwable while reading the bundle is logged and falls through to null.
        PhoneManagerLog.error("WidgetsInfo", "toWidgetsInfo e=${e.message}")
    }

    return null
}
