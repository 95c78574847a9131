package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.PrintStream

import org.koin.core.logger.Level

class PrintStreamLogger(level: Level) : KoinLogger(level) {
    /**
     * The stream is picked once from the constructor level: WARNING and above go to stderr, the
     * rest to stdout.
     */
    private val printStream: PrintStream = if (level >= Level.WARNING) System.err else System.out

    override fun log(level: Level, msg: String) {
        printStream.println("[$level] [Koin] $msg")
    }
}
