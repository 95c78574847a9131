package com.oplus.phonemanager.virusdetect

import com.avast.android.sdk.antivirus.partner.obfuscated.LogUtils

class WaveToShieldEndAction(
    private val onFinished: () -> Unit
) : () -> Unit {
    override fun invoke() {
        LogUtils.info("ScanResultFragment", "startWaveToShieldAnimation() onEnd")
        // Logs before calling onFinished, so the entry appears even if it throws.
        onFinished()
    }
}
