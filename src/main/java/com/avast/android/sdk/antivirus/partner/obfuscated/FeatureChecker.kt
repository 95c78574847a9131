package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Process

/**
 * Whether the app runs for the device's owner (user 0), where the owner-only tools and entries
 * are offered.
 */
object FeatureChecker {
    private const val PER_USER_RANGE = 100000

    @JvmStatic
    fun isOwner(): Boolean = Process.myUid() / PER_USER_RANGE == 0
}
