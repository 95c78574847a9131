/*
 * Contract for mapping an X509 certificate to another certificate, or to null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.security.cert.X509Certificate

interface CertificateResolver {
    fun resolve(cert: X509Certificate): X509Certificate?
}
