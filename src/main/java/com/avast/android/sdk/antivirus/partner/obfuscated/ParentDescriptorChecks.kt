/*
 * True only for a ParentDescriptor that has an original and is not constant.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal fun SettingsMarkerInterface.isNonConstantWithOriginal(): Boolean {
    val property = this as? ParentDescriptor ?: return false
    return property.original != null && !property.isConstant()
}
