/*
 * A Koin logger at Level.NONE that drops every message it receives.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import org.koin.core.logger.Level

class SilentLogger : KoinLogger(Level.NONE) {
    override fun log(level: Level, msg: String) {
        //不做log
    }
}
