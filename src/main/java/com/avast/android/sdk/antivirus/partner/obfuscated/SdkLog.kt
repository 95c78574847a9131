package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The logger of the SDK's file helpers.
 */
object SdkLog {
    @JvmField
    val logger = AlfLogger("AvSdkFiles")
}
