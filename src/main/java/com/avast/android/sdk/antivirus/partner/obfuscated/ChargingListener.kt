package com.avast.android.sdk.antivirus.partner.obfuscated

/** Told by the battery monitor when the battery starts or stops charging. */
fun interface ChargingListener {
    fun onChargingChanged(info: BatteryState)
}
