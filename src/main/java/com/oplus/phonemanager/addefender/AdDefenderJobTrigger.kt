/*
 * Job entry point for the ad-defender work. A default scan initializes the repository's database
 * on a background coroutine and requests all ad-blocking rules, and cancel has nothing to stop.
 */
package com.oplus.phonemanager.addefender

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.IJobTriggerScan
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.phonemanager.addefender.data.DataInjector
import com.oplus.phonemanager.addefender.data.database.repository.AdDefenderRepository
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.pmdtool.sendLogIfEnabled
import kotlinx.coroutines.launch

class AdDefenderJobTrigger : IJobTriggerScan {

    override fun getName(): String = "AdDefenderJob"

    override fun cancel() {
    }


    override fun startDefaultScan(context: Context) {
        // The launch returns immediately, so the rule request below is not ordered after the
        // database initialization.
        AppScope.scope.launch(DispatcherProvider.background()) {
            val repository: AdDefenderRepository = DataInjector.getRepository(context)
            repository.initDataBase()
        }
        val appContext = BaseApplication.appContext
        // Uses the application context rather than the caller's, with fromWhere set to 1.
        AdDefender.syncRequestAllCloudSigs(appContext, 1)
        sendLogIfEnabled("LOG_TAG_AD_DEFENDER_JOB", true, "")
    }
}
