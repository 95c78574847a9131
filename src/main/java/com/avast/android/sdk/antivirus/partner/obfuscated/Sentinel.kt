/*
 * Marker interface with one singleton implementation, SentinelImpl, nested inside it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Sentinel {

    object SentinelImpl : Sentinel
}
