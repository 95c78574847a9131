package com.avast.android.sdk.antivirus.partner.obfuscated

/** Told by the network monitor when the network type changes (0 none, 1 validated, 2 connected). */
fun interface NetworkTypeListener {
    fun onNetworkTypeChanged(netType: Int)
}
