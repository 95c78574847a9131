/*
 * At construction, installs a TrashScanController built from the given Context as this
 * ClearEngineWrapper's manager.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

internal class ContextSetup(context: Context) : ClearEngineWrapper() {
    init {
        setManager(TrashScanController(context))
    }
}
