/*
 * Holds a mutable battery snapshot (charging flag, temperature, electricity), defaulting to false
 * and zero, and prints all three fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class BatteryStatus {
    var charging = false
    var temperature = 0f
    var electricity = 0

    override fun toString(): String {
        return "charging=$charging, temperature=$temperature, electricity=$electricity"
    }
}
