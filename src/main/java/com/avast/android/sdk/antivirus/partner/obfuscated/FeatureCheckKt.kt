/*
 * Gates smart engine features on the installed version code of the smart engine package and on the
 * OS level. Three thresholds mark base (12065), mid (12068) and new (12079) support. The enabled
 * checks add a null-context guard and an Android 13 or above check, and only the base check also
 * excludes devices with the non-compat flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.library.cleansdk_op.utils.getVersionCode
import java.util.Locale

fun isSmartEngineBaseSupported(context: Context): Boolean {
    return getVersionCode(context, "com.oplus.smartengine") >= 12065L
}

fun isSmartEngineNewSupported(context: Context): Boolean {
    return getVersionCode(context, "com.oplus.smartengine") >= 12079L
}

fun isSmartEngineMidSupported(context: Context): Boolean {
    return getVersionCode(context, "com.oplus.smartengine") >= 12068L
}

/**
 * True when the default locale lays text out right to left; no view or context is consulted.
 */
fun isRtlLayout(): Boolean {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

/**
 * The && chain short-circuits, so a null context returns false before any version lookup. For
 * example, version 12066 on Android 13 passes base but fails mid and new.
 */
fun isSmartEngineFeatureEnabled(context: Context?): Boolean {
    return context != null &&
            FeatureOption.isAndroid13OrAbove() &&
            !FeatureOption.isOnePlusNonCompat() &&
            isSmartEngineBaseSupported(context)
}

fun isNewSmartEngineEnabled(context: Context?): Boolean {
    return context != null &&
            FeatureOption.isAndroid13OrAbove() &&
            isSmartEngineNewSupported(context)
}

fun isMidSmartEngineEnabled(context: Context?): Boolean {
    return context != null &&
            FeatureOption.isAndroid13OrAbove() &&
            isSmartEngineMidSupported(context)
}
