/*
 * Holds a process-wide boolean readable through isFlagSet from Java or Kotlin.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object RethrowErrorsFlag {

    private var flag = false

    @JvmStatic
    fun isFlagSet() = this.flag
}
