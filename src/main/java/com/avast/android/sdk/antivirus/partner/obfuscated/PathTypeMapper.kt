/*
 * Turns a stored int back into a PathType by matching each known constant's intVal, and gives
 * Unknown for anything unmatched.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.whitelist.PathType

internal object PathTypeMapper {
    @JvmStatic
    fun fromIntVal(intVal: Int): PathType {
        return when (intVal) {
            PathType.Sandbox.intVal -> PathType.Sandbox
            PathType.Sdcard.intVal -> PathType.Sdcard
            PathType.Private.intVal -> PathType.Private
            else -> PathType.Unknown
        }
    }
}
