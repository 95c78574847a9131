/*
 * Hashes the certificates a subclass supplies into hex SHA-1 digests of their encoded form, one
 * per certificate, in list order. Subclasses supply getCertificates and may use the directory
 * field, and isFailed reports whether hashing hit an error.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineLog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

public abstract class CertificateHashes {
    public File directory = null;
    /**
     * Set when hashing throws and never reset, so it stays true after a later successful call.
     */
    public boolean failed = false;

    public abstract List getCertificates();

    public void setDirectory(File dir) {
        this.directory = dir;
    }

    public boolean isFailed() {
        return this.failed;
    }

    /**
     * Returns null for a null or empty list; after a failure it returns the partly filled array,
     * with null in the slots not reached. Each element must be an X509Certificate, or the cast
     * throws ClassCastException.
     */
    public String[] getCertificateHashes() {
        String[] hashes = null;
        List certificates = this.getCertificates();
        if(certificates != null) {
            if(!certificates.isEmpty()) {
                hashes = new String[certificates.size()];
                try {
                    MessageDigest digest = ByteUtils.newSha1Digest();
                    int index = 0;
                    Iterator iterator = certificates.iterator();
                    while(iterator.hasNext()) {
                        byte[] digestResult = digest.digest(((X509Certificate)iterator.next()).getEncoded());
                        digest.reset();
                        hashes[index] = ByteUtils.bytesToHex(digestResult);
                        ++index;
                    }
                }
                catch(NoSuchAlgorithmException | CertificateEncodingException e) {
                    EngineLog.log(e.getMessage());
                    this.failed = true;
                }
            }
        }

        return hashes;
    }
}
