package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.PrintStream

import org.koin.core.logger.Level

class PrintStreamLogger(level: Level) : KoinLogger(level) {
    /**
     * Each logged message picks its own stream by message level: WARNING and above go to stderr,
     * the rest to stdout.
     */
    override fun log(level: Level, msg: String) {
        val stream: PrintStream = if (level >= Level.WARNING) System.err else System.out
        stream.println("[$level] [Koin] $msg")
    }
}
