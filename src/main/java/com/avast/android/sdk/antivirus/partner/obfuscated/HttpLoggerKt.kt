/*
 * Builds a LogHandler that sends every message, at info level, to the SLF4J logger obtained for
 * Ktor's HttpClient class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.HttpClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal fun createDefaultLogger(config: LogHandler.Config): LogHandler {
    return object : LogHandler {
        private val logger: Logger = LoggerFactory.getLogger(HttpClient::class.java)!!

        override fun log(message: String) {
            this.logger.info(message)
        }
    }
}
