package com.avast.android.sdk.antivirus.partner.obfuscated

/** The virus database updater of a third-party engine; each callback gets 0 on success. */
interface EngineDatabaseUpdater {

    fun init(callback: (Int) -> kotlin.Unit)

    /** [callback] gets 0 when an update is available, 1 when none is, 2 when it has to wait. */
    fun check(isBack: Boolean, callback: (Int) -> kotlin.Unit)

    /** [callback] gets the result code and, on success, the new database version. */
    fun update(callback: (Int, String?) -> kotlin.Unit)

    fun stop()
}
