/*
 * Builds ApkMetadata records for scanning from a ScanRequest, from an opened ApkArchive, or from a
 * file path opened as an archive. Each route fills the digest key, the full hash (given directly
 * or looked up in the HashCacheHolder cache by key), file location and size, and the signing
 * certificates from getCertificates. fillHash later completes a record whose hash is still
 * missing.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ApkCertificateReader;
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkMetadata;
import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.HashCacheHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.SignatureInfo;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public abstract class ApkMetadataFactory {

    /**
     * A stream digest or content hash, when present, must be exactly 32 bytes or
     * InstantiationException is thrown. Without content, the hash is looked up in the cache by the
     * stream digest, which is null when the request has no stream. Without a file, filePath is
     * null and fileSize is -1.
     */
    public static ApkMetadata fromFileInfo(ScanRequest request) throws InstantiationException {
        ApkMetadata metadata = new ApkMetadata();
        ApkArchive stream;
        if (request.hasStream()) {
            stream = request.getStream();
            if ((metadata.key = stream.getDigest()).length != 32) {
                throw new InstantiationException("Hash is corrupted or not set.");
            }
        } else {
            metadata.key = null;
        }
        if (request.hasContent()) {
            metadata.hash = request.getContent();
            if (metadata.hash.length != 32) {
                throw new InstantiationException("Hash is corrupted or not set.");
            }
        } else {
            // The lookup may give null when nothing is cached; fillHash can fill it in later.
            metadata.hash = HashCacheHolder.getCache().getFullHash(metadata.key);
        }
        metadata.path = request.getPath();
        metadata.label = request.getLabel();
        if (request.hasFile()) {
            metadata.filePath = request.getFile().getAbsolutePath();
            metadata.fileSize = request.getFile().length();
        } else {
            metadata.filePath = null;
            metadata.fileSize = -1;
        }
        metadata.fingerprint = request.getResponse();
        metadata.priority = request.getPriority();
        metadata.size = request.getSize();
        metadata.certificates = getCertificates(request.getStream().getFile());
        return metadata;
    }

    /**
     * Returns null rather than throwing when the archive has no digest. Archive-based records have
     * no request path, label, size or fingerprint, and priority -1.
     */
    public static ApkMetadata fromZip(ApkArchive archive) throws InstantiationException {
        ApkMetadata metadata = new ApkMetadata();
        if ((metadata.key = archive.getDigest()) == null) {
            return null;
        }
        metadata.hash = HashCacheHolder.getCache().getFullHash(metadata.key);
        metadata.path = null;
        metadata.label = null;
        metadata.filePath = archive.getPath();
        metadata.fileSize = archive.getFile().length();
        metadata.priority = -1;
        metadata.size = null;
        metadata.fingerprint = null;
        metadata.certificates = getCertificates(archive.getFile());
        return metadata;
    }

    /**
     * Returns null when the archive cannot be opened, is not an APK, or fromZip fails or returns
     * null. An opened archive is closed in finally, and close errors are ignored because the
     * result is already built.
     */
    public static ApkMetadata fromPath(String filePath) {
        ApkMetadata apkMetadata = null;
        ApkArchive apkArchive = null;
        try {
            try {
                apkArchive = new ApkArchive(filePath);
            } catch (IOException e) {
                EngineLog.verboseException(e, "Zip preparation failed: %s", filePath);
                apkArchive = null;
            }
            if (apkArchive != null && apkArchive.isApk()) {
                try {
                    EngineLog.warning("Provided file seems like an apk: %s", filePath);
                    apkMetadata = fromZip(apkArchive);
                } catch (InstantiationException e) {
                    EngineLog.warningException(e, "Metadata cannot be added for file: %s", filePath);
                }
            }
        } finally {
            if (apkArchive != null) {
                try {
                    apkArchive.close();
                } catch (IOException ignored) {
                }
            }
        }
        return apkMetadata;
    }

    /**
     * Pairs each certificate from ApkCertificateReader with the digest of its encoded form, made
     * by ByteUtils.newSha1Digest. A null reader result gives an empty list; if digest creation or
     * encoding fails, certificates handled before the failure stay in the list and the error is
     * logged.
     */
    public static List getCertificates(File file) {
        List<SignatureInfo> certificates = new ArrayList<>(1);
        ApkCertificateReader reader = new ApkCertificateReader();
        reader.setDirectory(file);
        List<X509Certificate> list = reader.getCertificates();
        if (list != null) {
            try {
                MessageDigest digest = ByteUtils.newSha1Digest();
                for (X509Certificate x509Certificate : list) {
                    final byte[] sha1hash = digest.digest(x509Certificate.getEncoded());
                    digest.reset();
                    certificates.add(new SignatureInfo(sha1hash, x509Certificate));
                }
            } catch (NoSuchAlgorithmException | CertificateEncodingException ex) {
                EngineLog.errorException(ex, "Failed to generate ApkCertMetadata.");
            }
        }
        return certificates;
    }

    /**
     * No-op when hash is already set. Otherwise tries the cache by key, then hashes the file at
     * filePath and stores that hash in the cache with 30-day validity. hash stays null when
     * neither source yields a value.
     */
    public static void fillHash(ApkMetadata metadata) {
        if (metadata.hash != null) {
            return;
        }
        byte[] hash;
        if (metadata.key != null) {
            hash = HashCacheHolder.getCache().getFullHash(metadata.key);
            if (hash != null) {
                metadata.hash = hash;
                return;
            }
        }
        if (metadata.filePath != null && (hash = ByteUtils.hashFile(new File(metadata.filePath))) != null) {
            HashCacheHolder.getCache().putFullHash(metadata.key, hash, FullHashCache.Validity.DAYS_30).commit();
            metadata.hash = hash;
        }
    }
}
