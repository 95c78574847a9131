/*
 * Holds a SpeedDetector built around the given BandwidthLimiter, plus an active flag that only
 * this class can change.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.okhttp.extension.speed.SpeedDetector

class SpeedDetectorHolder(val speedManager: BandwidthLimiter) {

    val detector = SpeedDetector(null, 1L, speedManager)

    var active = false
        private set
}
