/*
 * A closed set of placements: the parent itself, or the start or end of a Phase.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

sealed class PositionAnchor {
    object Parent : PositionAnchor()
    class RelativeStart(val relativeTo: Phase) : PositionAnchor()
    class RelativeEnd(private val relativeTo: Phase) : PositionAnchor()
}
