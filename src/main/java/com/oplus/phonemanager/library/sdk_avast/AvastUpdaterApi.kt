/*
 * Serves as the updater component the host resolves; each newInstance call builds a separate
 * AvastUpdater for the given context.
 */
package com.oplus.phonemanager.library.sdk_avast

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineDatabaseUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.AvastUpdaterComponent

object AvastUpdaterApi : AvastUpdaterComponent {

    override fun newInstance(context: Context): EngineDatabaseUpdater {
        return AvastUpdater.newInstance(context)
    }
}
