package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ApkFingerprint;

import java.util.List;

/**
 * What the cloud reputation lookup and the submit heuristics know of one APK: its quick hash
 * (key) and SHA-256 (hash), where it lies, its certificates and its parsed fingerprint.
 */
public class ApkMetadata {
    public byte[] key;
    public byte[] hash;
    public String path;
    public String label;
    public String filePath;
    public long fileSize;
    public ApkFingerprint fingerprint;
    public int priority;
    public Long size;
    public List<SignatureInfo> certificates;
    public String packageName;
    public String installer;
}
