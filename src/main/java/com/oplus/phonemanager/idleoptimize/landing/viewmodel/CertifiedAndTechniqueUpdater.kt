/*
 * Builds the real landing config from the certificate list and the shared config reference, then
 * publishes it through compressLiveData. If building throws, it logs the message and falls back to
 * the default config.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingCertificateDao
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingConfig

import kotlin.jvm.internal.Ref

internal class CertifiedAndTechniqueUpdater(
    private val model: SuperComputingForVViewModel,
    private val listNames: List<LandingCertificateDao>,
    private val config: Ref.ObjectRef<LandingConfig>
) {

    suspend fun run() {
        try {
            // config.element is read only when run executes, so it uses whatever value was last
            // stored in the shared reference.
            model.compressLiveData.value = model.buildRealConfig(listNames, config.element)
        } catch (e: Exception) {
            PhoneManagerLog.error(
                "SuperComputingViewModel",
                "[getCertifiedAndTechnique] getRealConfig failed, Exception e: ${e.message}"
            )
            model.useDefaultConfig()
        }
    }

}
