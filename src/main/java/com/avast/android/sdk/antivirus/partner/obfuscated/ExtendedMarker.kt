/*
 * An internal interface that adds nothing to BaseExtension except its own type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface ExtendedMarker : BaseExtension
