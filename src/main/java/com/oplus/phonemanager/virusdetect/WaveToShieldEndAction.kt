/*
 * Logs under the result fragment's tag when the wave-to-shield animation ends, then calls the
 * given completion callback.
 */
package com.oplus.phonemanager.virusdetect

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class WaveToShieldEndAction(
    private val onFinished: () -> Unit
) : () -> Unit {
    override fun invoke() {
        PhoneManagerLog.info("ScanResultFragment", "startWaveToShieldAnimation() onEnd")
        onFinished()
    }
}
