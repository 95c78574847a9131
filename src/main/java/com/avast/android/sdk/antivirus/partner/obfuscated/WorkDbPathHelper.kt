package com.avast.android.sdk.antivirus.partner.obfuscated

object WorkDbPathHelper {

    /**
     * Log tag, formed by WorkLogger.tagWithPrefix from a fixed short name.
     */
    val tag: String = WorkLogger.tagWithPrefix("WrkDbPathHelper")

    // Suffixes of the files SQLite keeps beside a database file
    val sidecarSuffixes: Array<String> = arrayOf("-journal", "-shm", "-wal")
}
