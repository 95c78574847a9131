package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.SSLCertificateSocketFactory
import android.net.SSLSessionCache
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The TLS setup of the tracking SDK's connections: the platform's trusted certificates. */
object TrustHelper {

    /** The platform's default trust manager; null when it has none. */
    @JvmStatic
    fun trustManager(): X509TrustManager? = runCatching {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    }.getOrNull()

    /**
     * A TLS socket factory that trusts what trustManager trusts, keeping sessions in sessionCache
     * where one is given; null when TLS can't be set up.
     */
    @JvmStatic
    fun socketFactory(trustManager: X509TrustManager, sessionCache: SSLSessionCache?): SSLSocketFactory? = runCatching {
        if (sessionCache != null) {
            @Suppress("DEPRECATION")
            (SSLCertificateSocketFactory.getDefault(0, sessionCache) as SSLCertificateSocketFactory).apply {
                setTrustManagers(arrayOf(trustManager))
            }
        } else {
            SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
        }
    }.getOrNull()
}
