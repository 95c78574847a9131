/*
 * Extends SettingsMarkerInterface with an original SettingsMarkerInterface and an isConstant
 * query.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ParentDescriptor : SettingsMarkerInterface {

    val original: SettingsMarkerInterface

    fun isConstant(): Boolean

}
