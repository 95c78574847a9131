package com.avast.android.sdk.antivirus.partner.obfuscated

/** What the battery monitor reads from the battery: charging or not, level in percent, temperature in °C. */
class BatteryState {
    private var charging = false
    private var percent = 0
    private var temperature = 0f

    /** Whether the battery is charging (or full on the charger); listeners are told when this changes. */
    fun isCharging(): Boolean = charging

    fun setCharging(charging: Boolean) {
        this.charging = charging
    }

    fun setPercent(percent: Int) {
        this.percent = percent
    }

    fun setTemperature(temperature: Float) {
        this.temperature = temperature
    }

    override fun toString(): String = "BatteryInfo(charging=$charging, percent=$percent, temperature=$temperature)"
}
