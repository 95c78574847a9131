/*
 * An internal interface that extends BaseMarker and declares nothing more.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface SerialModuleMarker : BaseMarker
