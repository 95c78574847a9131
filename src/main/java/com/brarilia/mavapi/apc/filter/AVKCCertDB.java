package com.brarilia.mavapi.apc.filter;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import okio.ByteString;

/** The signing certificates that the AVKCCert list knows. */
public class AVKCCertDB {

    /** An app's signing certificate, by the SHA-256 of its first signature. */
    public static class Certificate {
        public final String hash;

        public Certificate(String hash) {
            this.hash = hash;
        }

        public static Certificate fromPackageInfo(PackageInfo packageInfo) {
            Signature[] signatures = packageInfo.signatures;
            if ((signatures == null || signatures.length == 0) && packageInfo.signingInfo != null) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return new Certificate(ByteString.of(signatures[0].toByteArray()).sha256().hex());
        }
    }
}
