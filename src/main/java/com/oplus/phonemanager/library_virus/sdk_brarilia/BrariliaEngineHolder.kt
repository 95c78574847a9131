/*
 * Holds one lazily created updater component; each newInstance call returns what
 * BrariliaUpdater.create builds for the given context.
 */
package com.oplus.phonemanager.library_virus.sdk_brarilia

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiUpdaterComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineDatabaseUpdater

/** The MAVAPI engine's updater component, which BrariliaUpdaterComponentModule binds in Koin. */
class BrariliaEngineHolder private constructor() : MavapiUpdaterComponent {
    companion object {
        /**
         * Created on first access; the private constructor makes this the only instance.
         */
        val instance: BrariliaEngineHolder by lazy { BrariliaEngineHolder() }
    }

    override fun newInstance(context: Context): EngineDatabaseUpdater = BrariliaUpdater.create(context)
}
