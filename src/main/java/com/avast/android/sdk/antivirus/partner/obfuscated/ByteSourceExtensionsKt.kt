/*
 * Extension on ry2 that returns the result of calling u with Long.MAX_VALUE.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public fun ry2.readRemainingLong(): Long {
    return u(Long.MAX_VALUE)
}
