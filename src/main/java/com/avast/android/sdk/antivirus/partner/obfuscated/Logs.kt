package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The loggers of the analytics (Burger) library and of the SDK's defaults.
 */
object Logs {
    @JvmField
    val logger = AlfLogger("Burger")

    @JvmField
    val events = AlfLogger("BurgerEvents")

    @JvmField
    val main = AlfLogger("BurgerMain")

    @JvmField
    val DEFAULT = AlfLogger("AvSdkDefault")

    @JvmField
    val LOGGER = DEFAULT
}
