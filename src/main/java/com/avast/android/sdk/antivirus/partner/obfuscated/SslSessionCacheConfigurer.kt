/*
 * Tunes the client-side TLS session cache of an SSLContext. A null file skips the tuning, and the
 * Conscrypt hook does nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File
import javax.net.ssl.SSLContext
import org.conscrypt.OpenSSLContextImpl

object SslSessionCacheConfigurer {

    fun configureSessionCache(file: File?, context: SSLContext) {
        // The file is only checked for null; it is never read.
        if (file == null) return
        context.clientSessionContext.run {
            // At most 800 client sessions are kept for resumption.
            sessionCacheSize = 800
            // seven days, in seconds
            sessionTimeout = 604800
        }
    }

    fun configureConscrypt(config: SslConfig?, sslContext: OpenSSLContextImpl) {
        // Intentionally left empty.
    }
}
