/*
 * fail always throws IllegalStateException, and returning Nothing lets it stand in any expression.
 */
@file:JvmName("StateErrors")

package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.ConcurrentHashMap

private val cache = ConcurrentHashMap<LogMessage<*>, Any>()

fun fail(message: String = "should not be called"): Nothing {
    throw IllegalStateException(message)
}
