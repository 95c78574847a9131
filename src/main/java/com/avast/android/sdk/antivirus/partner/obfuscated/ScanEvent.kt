package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

class ScanEvent(val type: Int) {
    constructor(scanResult: ScanResult) : this(TYPE_SKIN) {
        this.scanResult = scanResult
    }

    var scanResult: ScanResult? = null
        private set

    /**
     * True only for a skin event whose result was set through the secondary constructor.
     */
    val hasScanResult: Boolean
        get() = type == TYPE_SKIN && scanResult != null

    /**
     * Equality and hash use only type, so two skin events carrying different scan results compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanEvent) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "ScanEvent(type=$type, scanResult=$scanResult)"
    }

    companion object {
        const val TYPE_SKIN: Int = 1
        const val TYPE_ASSETS: Int = 3
        private const val TYPE_LIB = 2

        fun createEventType3(): ScanEvent {
            return ScanEvent(TYPE_ASSETS)
        }

        fun createEventType2(): ScanEvent {
            return ScanEvent(TYPE_LIB)
        }
    }
}
