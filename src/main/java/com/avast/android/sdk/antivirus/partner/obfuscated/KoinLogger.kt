package com.avast.android.sdk.antivirus.partner.obfuscated

import org.koin.core.logger.Level

/**
 * A base logger in which isAtLevel is true when lvl is at or after the configured level in Level's
 * order.
 */
abstract class KoinLogger(var level: Level) {

    abstract fun log(level: Level, msg: String)

    fun isAtLevel(lvl: Level) = level <= lvl
}
