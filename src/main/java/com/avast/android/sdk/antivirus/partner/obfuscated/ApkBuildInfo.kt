package com.avast.android.sdk.antivirus.partner.obfuscated

/** The ids the tracking SDK reports an app build with: client id, GUID and the device's standard ids. */
interface ApkBuildInfo {
    fun getClientId(): String

    fun getGuid(): String

    /** The standard ids known now (null while none is). */
    fun getStdId(): StdId?

    /** The standard ids, fetched on this thread when none is known yet. */
    fun getOrFetchStdId(): StdId?
}
