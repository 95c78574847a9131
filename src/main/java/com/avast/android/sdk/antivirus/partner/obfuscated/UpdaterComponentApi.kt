package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The updater component of a third-party engine, bound in Koin by the engine's library. */
interface UpdaterComponentApi<T> {
    fun newInstance(context: Context): T
}
