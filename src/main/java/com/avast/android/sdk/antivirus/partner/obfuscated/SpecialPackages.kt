/*
 * Holds a fixed array of three package names, and the array is shared while its items can still be
 * reassigned.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object SpecialPackages {
    val PACKAGE_NAMES = arrayOf("com.coloros.assistantscreen", "com.oplus.smartengine", "com.android.launcher")
}
