/*
 * Pairs raw signature bytes with their X.509 certificate; the array reference is stored as given,
 * so its contents stay mutable even though the field is final.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.security.cert.X509Certificate;

public class SignatureInfo {
    public final X509Certificate certificate;
    public final byte[] signature;

    public SignatureInfo(byte[] signature, X509Certificate x509Certificate) {
        this.signature = signature;
        this.certificate = x509Certificate;
    }
}
