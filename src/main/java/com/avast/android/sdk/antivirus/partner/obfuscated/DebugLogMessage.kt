package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One log message for the debug tool: the trigger's tag, whether it succeeded and its details.
 */
class DebugLogMessage(private val tag: String, private val success: Boolean, private val details: Array<out String>) {

    fun getDetails(): Array<out String> = details

    fun getTag(): String = tag

    fun isSuccess(): Boolean = success
}
