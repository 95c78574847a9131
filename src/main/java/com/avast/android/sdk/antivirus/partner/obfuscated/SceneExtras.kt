package com.avast.android.sdk.antivirus.partner.obfuscated

/** Reads the extras of a scene message: a blank value counts as absent. */
object SceneExtras {
    @JvmStatic
    fun valueOrNull(value: String?): String? = value?.takeIf { it.isNotBlank() }
}
