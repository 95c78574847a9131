/*
 * Describes a classifier by its visibility, whether it is inner, its supertypes, and its source
 * and qualified names.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ClassifierInfo : SettingsMarkerInterface {

    val visibility: Visibility

    val isInner: Boolean

    val supertypes: List<SettingsMarkerInterface>

    val sourceName: String

    val fqName: String


}
